/*
 * Holds the tag selection state for the tags screen. getTags collects the distinct tag ids of
 * every entry in the shared age-anime map, loads those tags from the database and sorts them. The
 * check and delete callbacks then set each Tag's flags and keep two duplicate-free id lists, added
 * and deleted. showTags and chooseAll push the tags and both lists to the view. getTags must run
 * before any setTag call, since an id not in the list makes findInTag return -1 and get throws.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Tag;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.screen.tags.view.TagsView;

public class TagsPresenter extends BasePresenter<TagsView> {

    private ArrayList<Tag> tags = new ArrayList<>();

    /**
     * Ids of ticked tags, each at most once, in the order they were ticked.
     */
    private ArrayList<Integer> addedTags = new ArrayList<>();

    private ArrayList<Integer> deletedTags = new ArrayList<>();

    private Sorting<Tag> nameSorting = new NameSorting();

    /**
     * Sorts in place and then reverses, so the final order is the opposite of NameSorting's; the
     * same list object is returned.
     */
    private List<Tag> sorted(List<Tag> list) {
        Collections.sort(list, nameSorting);
        Collections.reverse(list);
        return list;
    }

    public void setTagChecked(int tagId, boolean isChecked) {
        if (isChecked) {
            // Throws IndexOutOfBoundsException when tagId is not among the loaded tags, because
            // findInTag then returns -1.
            tags.get(findInTag(tags, tagId)).setChecked(true);
            if (findTag(addedTags, tagId) < 0) {
                addedTags.add(tagId);
            }
        } else {
            tags.get(findInTag(tags, tagId)).setChecked(false);
            int index = findTag(addedTags, tagId);
            if (index >= 0) {
                // index is an int, so remove() drops by index, not by value. That is why the index
                // is looked up first.
                addedTags.remove(index);
            }
        }
    }

    public void setTagDeleted(int tagId, boolean isDeleted) {
        if (isDeleted) {
            tags.get(findInTag(tags, tagId)).setDeleted(true);
            if (findTag(deletedTags, tagId) < 0) {
                deletedTags.add(tagId);
            }
        } else {
            tags.get(findInTag(tags, tagId)).setDeleted(false);
            int index = findTag(deletedTags, tagId);
            if (index >= 0) {
                deletedTags.remove(index);
            }
        }
    }

    public void goToMenu() {
        // Both shared maps are emptied before the menu opens, so the next search starts from
        // nothing.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    public void getTags() {
        ArrayList<Integer> tagIds = new ArrayList<>();
        // Example: two entries with tag ids [1, 2] and [2, 3] give tagIds [1, 2, 3].
        for (AnimeTags animeTags : App.Companion.getAgeAnime().values()) {
            for (int i = 0; i < animeTags.getTags().size(); i++) {
                if (!tagIds.contains(animeTags.getTags().get(i))) {
                    tagIds.add(animeTags.getTags().get(i));
                }
            }
        }

        tags = App.Companion.getDatabaseAccess().getAllTagsNames(tagIds);
        // The result is not used; the list stored in tags is sorted in place.
        sorted(tags);
    }

    private int findTag(ArrayList<Integer> tagIds, int tagId) {
        for (int i = 0; i < tagIds.size(); i++) {
            // The Integer element is unboxed for ==, so values are compared, not object identity.
            if (tagIds.get(i) == tagId) {
                return i;
            }
        }

        return -1;
    }

    private int findInTag(ArrayList<Tag> tags, int tagId) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getId() == tagId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The presenter's own list is returned, so the caller sees later changes.
     */
    public ArrayList<Integer> getAddedTags() {
        return addedTags;
    }

    public ArrayList<Integer> getDeletedTags() {
        return deletedTags;
    }

    public void showTags() {
        mView.showResult(tags, addedTags, deletedTags);
    }

    /**
     * Deleted tags are skipped, so choose-all never ticks a tag the user has struck out;
     * setTagChecked keeps the added list in step.
     */
    public void chooseAll(boolean isChecked) {
        for (int i = 0; i < tags.size(); i++) {
            if (!tags.get(i).isDeleted()) {
                tags.get(i).setChecked(isChecked);
                setTagChecked(tags.get(i).getId(), isChecked);
            }
        }
        mView.showResult(tags, addedTags, deletedTags);
    }
}
