/*
 * Contract the presenter calls to show a result list and toggle the loader.
 */
package tesla.lili.kokkurianime.presentation.screen.search.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Anime;

public interface SearchView {

    void showList(List<Anime> items);

    void showLoader(boolean b);

}
