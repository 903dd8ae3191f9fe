/*
 * Comparator for Season that hands the whole ordering to Season.compareStatus, unchanged.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import tesla.lili.kokkurianime.data.Season;

public class SeasonStatusSorting implements Sorting<Season> {

    @Override
    public int compare(Season a, Season b) {
        return a.compareStatus(b);
    }
}
