/*
 * Contract for a view that receives a list of Anime to display.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Anime;

public interface LinkedAnimeView {
    void showList(ArrayList<Anime> animeList);
}
