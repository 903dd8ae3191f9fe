/*
 * Comparator for Season that hands the whole ordering to Season.compareId, unchanged.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import tesla.lili.kokkurianime.data.Season;

public class SeasonIdSorting implements Sorting<Season> {

    @Override
    public int compare(Season a, Season b) {
        return a.compareId(b);
    }
}
