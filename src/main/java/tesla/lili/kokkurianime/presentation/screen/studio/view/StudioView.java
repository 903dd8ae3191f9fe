/*
 * Contract a studio screen implements to show seasons and toggle a loader.
 */
package tesla.lili.kokkurianime.presentation.screen.studio.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Season;

public interface StudioView {
	void showList(List<Season> seasonList);

	void showLoader(boolean isShow);
}
