/*
 * Operations a screen of this kind offers: showing a list of anime and going to the main menu.
 */
package tesla.lili.kokkurianime.presentation.screen.author.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Anime;

public interface AuthorView {

    void showList(List<Anime> authors);

    void goToMenu();
}
