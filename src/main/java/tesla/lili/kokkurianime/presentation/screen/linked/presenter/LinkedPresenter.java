/*
 * Builds two lists for one season: the anime in it, and the other seasons that share any of those
 * anime. setSeasonId drives both. It reads the season's anime ids from the database and keeps
 * those present in the global anime map, then gathers every other season those anime belong to.
 * The anime list must be filled first, because the season search walks it. goToMenu clears the
 * global year and age anime collections before the view leaves.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedView;

public class LinkedPresenter extends BasePresenter<LinkedView> {
    private int seasonId = 0;
    /**
     * getAnimeList returns this object itself, not a copy. Each setSeasonId clears and refills it,
     * so callers holding it see the change.
     */
    private ArrayList<Anime> animeList = new ArrayList<>();
    private ArrayList<Season> seasonsList = new ArrayList<>();

    public void setSeasonId(int id) {
        seasonId = id;

        setAnimeList();
        setSeasonsList();
    }

    private void setAnimeList() {
        List<Integer> animeIdList = App.Companion.getDatabaseAccess().getSeasonAnimeIdList(seasonId);

        animeList.clear();
        for(int i = 0; i < animeIdList.size(); i++) {
            // Ids with no entry in the global anime map are skipped.
            AnimeTags animeTags = App.Companion.getAllAnime().get(animeIdList.get(i));
            if (animeTags != null) {
                animeList.add(animeTags.getAnime());
            }
        }
    }

    // Collects the other seasons that share anime with the current one, without duplicates
    private void setSeasonsList() {
        ArrayList<Integer> seasonsIdList = new ArrayList<Integer>();
        seasonsList.clear();

        for(int i = 0; i < animeList.size(); i++) {
            // The keys of the returned map are used as season ids; its values are ignored.
            Map<Integer, ?> map = App.Companion.getDatabaseAccess().getAllSeasonsIdList(animeList.get(i).getId());
            for(int key : map.keySet()) {
                // Leaves out the current season, and any season missing from the global seasons
                // map; contains() on a list makes each check linear in the number of ids collected.
                if (!seasonsIdList.contains(key) && key != seasonId) {
                    seasonsIdList.add(key);
                    // The id is recorded even when its season is missing, so the same missing
                    // season is not looked up again.
                    if (App.Companion.getAllSeasons().get(key) != null)
                        seasonsList.add(App.Companion.getAllSeasons().get(key));
                }
            }
        }
    }

    public void goToMenu() {
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    public ArrayList<Anime> getAnimeList() {
        return animeList;
    }

    public ArrayList<Season> getSeasonsList() {
        return seasonsList;
    }
}
