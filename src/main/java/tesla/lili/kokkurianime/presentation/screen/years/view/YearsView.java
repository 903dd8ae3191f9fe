/*
 * Callbacks the presenter uses to drive the years screen: set slider bounds, with showYears and
 * showRaiting, or selected ranges, with the Range variants, refresh the age list or the whole
 * model, and move on to the next, result or menu screen.
 */
package tesla.lili.kokkurianime.presentation.screen.years.view;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Age;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.screen.years.model.YearsModel;

public interface YearsView {

    void showAges(ArrayList<Age> ages);

    void goNext(int startYear, int endYear, double raitingStart, double raitingEnd, Series series, ArrayList<Integer> ages);

    void showYears(int startYear, int endYear);

    void showYearsRange(int startYear, int endYear);

    void showRaiting(double raitingStart, double raitingEnd);

    void showRaitingRange(double raitingStart, double raitingEnd);

    /**
     * Starts the result screen with an empty list.
     */
    void showNothing(int yearStart, int yearEnd, double raitingStart, double raitingEnd,
                            Series series, ArrayList<Integer> ages);

    void goToMenu();

    void updateUi(YearsModel model);
}
