/*
 * Callbacks TagsPresenter uses to open the menu and show tags with their added and deleted ids.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.view;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Tag;

public interface TagsView {

	void goToMenu();

	void showResult(ArrayList<Tag> tags, ArrayList<Integer> addedTags, ArrayList<Integer> deletedTags);
}
