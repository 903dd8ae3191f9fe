/*
 * Comparator for Base that hands its whole ordering to Base.compareText.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import tesla.lili.kokkurianime.data.Base;

public class BaseSorting implements Sorting<Base> {

    @Override
    public int compare(Base a, Base b) {
        return a.compareText(b);
    }
}
