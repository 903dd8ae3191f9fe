/*
 * Callback that LinkedActivity implements by starting MainActivity, returning to the main menu.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view;

public interface LinkedView {

    void goToMenu();
}
