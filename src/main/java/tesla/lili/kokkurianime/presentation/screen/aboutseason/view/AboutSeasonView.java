/*
 * Calls a season details screen answers: status change, season and studio display, messages, menu.
 */
package tesla.lili.kokkurianime.presentation.screen.aboutseason.view;

import tesla.lili.kokkurianime.data.Season;

public interface AboutSeasonView {
    void changeStatus(int status);

    void showSeason(Season season);

    void goToMenu();

    void showMessage(String message);

    void showStudio(String studio);

}
