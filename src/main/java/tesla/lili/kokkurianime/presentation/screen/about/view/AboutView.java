/*
 * Screen callbacks for showing an Anime, opening an author or tag by id, status and messages.
 */
package tesla.lili.kokkurianime.presentation.screen.about.view;

import tesla.lili.kokkurianime.data.Anime;

public interface AboutView {
  void showResult(Anime result);

  void goToMenu();
  void showAuthor(int id);
  void showTag(int id);

  void changeStatus(int status);
  void showMessage(String message);
}
