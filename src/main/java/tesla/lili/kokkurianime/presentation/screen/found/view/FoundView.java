/*
 * Display operations a screen offers: return to menu, show full and partial anime lists, toggle a
 * loader.
 */
package tesla.lili.kokkurianime.presentation.screen.found.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Anime;

public interface FoundView {
  void goToMenu();

  void showList(List<Anime> allAnime, List<Anime> partAnime);

  void showLoader(boolean show);
}
