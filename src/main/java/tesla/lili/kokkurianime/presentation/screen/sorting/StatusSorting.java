/*
 * Comparator for Status that hands the whole ordering to Status.compareId, unchanged.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import tesla.lili.kokkurianime.data.Status;

public class StatusSorting implements Sorting<Status> {

    @Override
    public int compare(Status a, Status b) {
        return a.compareId(b);
    }
}
