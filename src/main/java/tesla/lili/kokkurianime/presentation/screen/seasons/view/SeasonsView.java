/*
 * Callbacks the presenter uses to show a loader and open the main menu.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view;

public interface SeasonsView {
    void showLoader(boolean mode);
    void goToMenu();
}
