package tesla.lili.kokkurianime.presentation.screen.age.view;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.data.Status;

/**
 * Screen contract for picking ages and statuses. The presenter calls these methods to fill the
 * lists and to navigate.
 */
public interface AgeView {
    void goNext(ArrayList<Integer> listId, ArrayList<Integer> listAge);

    void goToMenu();

    void showAges(List<Base> ageList, List<Status> statuses);

    void showNothing(ArrayList<Integer> listId, ArrayList<Integer> listAge);
}
