/*
 * Callbacks through which TypesPresenter drives its screen.
 */
package tesla.lili.kokkurianime.presentation.screen.types.view;

public interface TypesView {
    void showRandomAnime(int id);
    void showNothing();
    void goToMenu();
}
