/*
 * Callbacks the presenter uses to drive this view: show the Base and Status options, go on with
 * the chosen id lists, return to the menu, or report no result with those ids.
 */
package tesla.lili.kokkurianime.presentation.screen.age.view;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.data.Status;

public interface AgeView {
    void goNext(ArrayList<Integer> bases, ArrayList<Integer> statuses);

    void goToMenu();

    void showAges(List<Base> bases, List<Status> statuses);

    void showNothing(ArrayList<Integer> bases, ArrayList<Integer> statuses);
}
