/*
 * Operations the like screen's view offers: show or hide the loader, show one anime or a result
 * list, and return to the menu.
 */
package tesla.lili.kokkurianime.presentation.screen.like.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Anime;

public interface LikeView {

  void showLoader(boolean isShow);
  void showAnime(Anime anime);
  void showResultList(List<Anime> animeList);
  void goToMenu();
}
