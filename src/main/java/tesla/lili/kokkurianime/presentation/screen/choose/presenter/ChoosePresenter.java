/*
 * Runs a yes/no/unknown question game that narrows a list of anime by tags until no question can
 * split them, then hands the remaining anime ids to the view. start copies the shared age-filtered
 * anime. Each answer first pushes a snapshot of the list onto a history stack, then filters the
 * list or strips the current tag, then asks findMaxCountTag for the next tag. back pops that stack
 * to undo one answer. A chosen tag of 0 means no useful question is left, so the result is shown
 * instead of a question.
 */
package tesla.lili.kokkurianime.presentation.screen.choose.presenter;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.choose.view.ChooseView;

public class ChoosePresenter extends BasePresenter<ChooseView> {

    /**
     * Tag the current question is about; 0 means there is no question.
     */
    private int choosedTag;
    private List<AnimeTags> animeTags;
    /**
     * History stack of list snapshots, one per answer, newest last; back pops from it.
     */
    private List<List<AnimeTags>> allAnimeTags;

    public void start(){
        animeTags = new ArrayList<>();
        allAnimeTags = new ArrayList<>();
        // Entries are cloned because removeTag is later called on them, so those calls act on the
        // clones rather than on the map's entries.
        for (AnimeTags tags: App.Companion.getAgeAnime().values()) {
            animeTags.add(tags.clone());
        }
        choosedTag = findMaxCountTag();
        if(choosedTag == 0) showResult();
        else {
            mView.showQuestion(App.Companion.getDatabaseAccess().getTagQuestion(choosedTag));
        }
    }

    public void back(){
        // With no answers recorded, back leaves this screen instead of undoing.
        if(allAnimeTags.size() == 0) mView.backToYears();
        else {
            List<AnimeTags> cloned = new ArrayList<>();
            cloned.addAll(allAnimeTags.get(allAnimeTags.size() - 1));
            animeTags = cloned;
            // The restored snapshot is popped so the next answer pushes a new one; the tag is
            // recomputed from the list rather than stored.
            allAnimeTags.remove(allAnimeTags.size() - 1);
            choosedTag = findMaxCountTag();
            if (choosedTag == 0) showResult();
            else mView.showQuestion(App.Companion.getDatabaseAccess().getTagQuestion(choosedTag));
        }
    }

    public void yesClick(){
        // Snapshot before changing the list so back can restore it as it was before this answer.
        cloneAnimeTagsList();
        // Yes keeps only anime with the tag and strips the tag from them so it is not asked again.
        for(int i = 0; i < animeTags.size(); i ++){
            if(animeTags.get(i).getTags().contains(choosedTag)) animeTags.get(i).removeTag(choosedTag);
            else {
                animeTags.remove(animeTags.get(i));
                // Step back because the removal shifts the next item into index i; without this,
                // that item would be skipped.
                i--;
            }
        }
        choosedTag = findMaxCountTag();
        if(choosedTag == 0) showResult();
        else mView.showQuestion(App.Companion.getDatabaseAccess().getTagQuestion(choosedTag));
    }

    public void noClick(){
        cloneAnimeTagsList();
        // No drops every anime that has the tag and leaves the others unchanged.
        for(int i = 0; i < animeTags.size(); i ++){
            if(animeTags.get(i).getTags().contains(choosedTag)) {
                animeTags.remove(animeTags.get(i));
                i--;
            }
        }
        choosedTag = findMaxCountTag();
        if(choosedTag == 0) showResult();
        else mView.showQuestion(App.Companion.getDatabaseAccess().getTagQuestion(choosedTag));
    }

    public void unknownClick(){
        cloneAnimeTagsList();
        // Unknown keeps every anime and only strips the tag, so the same question is not repeated.
        for(int i = 0; i < animeTags.size(); i ++){
            if(animeTags.get(i).getTags().contains(choosedTag))
                animeTags.get(i).removeTag(choosedTag);
        }
        choosedTag = findMaxCountTag();
        if(choosedTag == 0) showResult();
        else mView.showQuestion(App.Companion.getDatabaseAccess().getTagQuestion(choosedTag));
    }

    private void showResult(){
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < animeTags.size(); i++) {
            ids.add(animeTags.get(i).getAnimeId());
        }
        mView.showResult(ids);
    }

    // Returns the most frequent tag that splits the remaining anime, or 0 if none is left;
    // tags shared by every anime are dropped since they cannot narrow the choice.
    private int findMaxCountTag(){
        // Tag n is counted at index n-1, so counted tags run from 1 to getMaxTag(); the range
        // check below ignores any other value.
        int[] tagsCount = new int[App.Companion.getDatabaseAccess().getMaxTag()];
        while (true) {
            int maxCount = 0;
            int maxTag = 0;
            int allTags = 0;
            for (int i = 0; i < tagsCount.length; i++) {
                tagsCount[i] = 0;
            }
            for (int i = 0; i < animeTags.size(); i++) {
                for (int j = 0; j < animeTags.get(i).getTags().size(); j++) {
                    if (animeTags.get(i).getTags().get(j) - 1 >= 0 && animeTags.get(i).getTags().get(j) - 1 < tagsCount.length)
                        tagsCount[animeTags.get(i).getTags().get(j) - 1]++;
                }
            }
            for (int i = 0; i < tagsCount.length; i++) {
                // The strict comparison keeps the lowest tag number on ties.
                if (maxCount < tagsCount[i]) {
                    maxCount = tagsCount[i];
                    maxTag = i + 1;
                }
                if (tagsCount[i] > 0) allTags++;
            }
            // Stops when no tag appears in at least two anime, or fewer than two distinct tags
            // remain.
            if (maxCount < 2 || allTags < 2) {
                return 0;
            }
            // Example: with A[1,2] and B[1,3], tag 1 counts 2 and both have it, so it is stripped
            // and the loop recounts; tags 2 and 3 then count 1 each, so 0 is returned. With
            // A[1,2], B[1,3], C[2], tag 1 wins its tie with tag 2 and C lacks it, so 1 is
            // returned.
            if (isAllAnimeHasTag(maxTag)) {
                for (int i = 0; i < animeTags.size(); i++) {
                    animeTags.get(i).removeTag(maxTag);
                }
            } else {
                return maxTag;
            }
        }
    }

    private boolean isAllAnimeHasTag(int tag) {
        for (int i = 0; i < animeTags.size(); i++) {
            if (!(animeTags.get(i).getTags().contains(tag))) {
                return false;
            }
        }
        return true;
    }

    private void cloneAnimeTagsList(){
        List<AnimeTags> animeTagsList = new ArrayList<>();
        for (AnimeTags animeTag : animeTags) {
            animeTagsList.add(animeTag.clone());
        }
        allAnimeTags.add(animeTagsList);
    }

    public void goToMenu() {
        // Empties the shared year and age maps so a new game started from the menu does not see
        // this session's data.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }
}
