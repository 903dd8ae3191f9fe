/*
 * Narrows the shared year map down to the shared age map and picks one anime from it at random.
 * start clears the age map, then refills it with each entry of the year map whose anime lies in
 * both the given bases and the given statuses. showRandom copies the age map and hands a random
 * anime id to the view, and goToMenu empties both maps. start and showRandom both call showNothing
 * on the view when no entry is left.
 */
package tesla.lili.kokkurianime.presentation.screen.types.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.types.view.TypesView;

public class TypesPresenter extends BasePresenter<TypesView> {

    private List<AnimeTags> animeTags;

    final Random random = new Random();

    public void start(ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        App.Companion.getAgeAnime().clear();
        for (AnimeTags at : App.Companion.getYearAnime().values()) {
            if (at.getAnime().inBasesRange(bases) && at.getAnime().inStatusesRange(statuses)) {
                App.Companion.getAgeAnime().put(at.getAnime().getId(), at);

            }
        }
        if (App.Companion.getAgeAnime().size() == 0) {
            mView.showNothing();
        }
    }

    public void showRandom() {
        animeTags = new ArrayList<>();
        for (AnimeTags at : App.Companion.getAgeAnime().values()) {
            animeTags.add(at.clone());
        }
        // The age map is empty once it was cleared on the way to the menu; as in start, the view is
        // told there is nothing to pick from.
        if (animeTags.size() == 0) {
            mView.showNothing();
            return;
        }
        // nextInt returns a value from 0 up to size − 1, so with 3 entries the index is 0, 1 or 2.
        int index = random.nextInt(animeTags.size());
        mView.showRandomAnime(animeTags.get(index).getAnimeId());
    }

    public void goToMenu() {
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }
}
