/*
 * Comparator for Anime that hands the whole ordering to Anime.compareRaiting, unchanged.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import tesla.lili.kokkurianime.data.Anime;

public class AnimeRaitingSorting implements Sorting<Anime> {

    @Override
    public int compare(Anime a, Anime b) {
        return a.compareRaiting(b);
    }
}
