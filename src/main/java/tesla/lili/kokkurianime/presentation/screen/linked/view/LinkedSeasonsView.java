/*
 * Contract for a view that receives a list of Season to display.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Season;

public interface LinkedSeasonsView {
    void showList(ArrayList<Season> seasonList);
}
