/*
 * Callbacks ChoosePresenter uses to show questions and results, leave, or open the menu.
 */
package tesla.lili.kokkurianime.presentation.screen.choose.view;

import java.util.ArrayList;

public interface ChooseView {
    void showQuestion(String question);
    void showResult(ArrayList<Integer> animeId);
    void backToYears();

    void goToMenu();
}
