/*
 * Builds the result lists of a tag search and keeps them sorted for FoundView. On the first
 * showList call with filter arguments, it scans the app-wide age map once and splits the kept
 * entries into anime that match every added tag and anime that match only some. Later calls reuse
 * those two lists, and makeSort re-sorts both in place and pushes them again. Status and favorite
 * changes are written to the app-wide anime map at once and then sent to the user profile
 * repository in the background, with failures ignored.
 */
package tesla.lili.kokkurianime.presentation.screen.found.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.found.view.FoundView;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeCountSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeIdSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class FoundPresenter extends BasePresenter<FoundView> {

    /**
     * Null until getNewList runs; the null check in showList depends on this, so the scan happens
     * once per presenter.
     */
    private List<AnimeTags> allAnimeList;
    /**
     * Anime with some but not all of the added tags. Both lists stay the same instances for the
     * presenter's life: they are cleared and refilled, sorted in place, and handed to the view by
     * reference.
     */
    private List<Anime> partTagAnimeList = new ArrayList<>();
    private List<Anime> allTagAnimeList = new ArrayList<>();

    private Sorting<Anime> countSorting = new AnimeCountSorting();
    private Sorting<Anime> raitingSorting = new AnimeRaitingSorting();
    private Sorting<Anime> rusNameSorting = new AnimeRusSorting();
    private Sorting<Anime> japNameSorting = new AnimeJapSorting();
    private Sorting<Anime> yearSorting = new AnimeYearSorting();
    private Sorting<Anime> idSorting = new AnimeIdSorting();

    public FoundPresenter() {
    }

    /**
     * Each helper sorts the given list in place and returns that same list. Helpers that reverse
     * after sorting give the comparator's order backwards, and because Collections.sort is stable,
     * entries that compare equal also end up in the reverse of their earlier relative order.
     */
    private List<Anime> sortedCount(List<Anime> animeList) {
        Collections.sort(animeList, countSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedRaitingDown(List<Anime> animeList) {
        Collections.sort(animeList, raitingSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedRaitingUp(List<Anime> animeList) {
        Collections.sort(animeList, raitingSorting);
        return animeList;
    }

    private List<Anime> sortedNameRusAYA(List<Anime> animeList) {
        Collections.sort(animeList, rusNameSorting);
        return animeList;
    }

    private List<Anime> sortedNameRusYAA(List<Anime> animeList) {
        Collections.sort(animeList, rusNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedNameJapAZ(List<Anime> animeList) {
        Collections.sort(animeList, japNameSorting);
        return animeList;
    }

    private List<Anime> sortedNameJapZA(List<Anime> animeList) {
        Collections.sort(animeList, japNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedYearDown(List<Anime> animeList) {
        Collections.sort(animeList, yearSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedYearUp(List<Anime> animeList) {
        Collections.sort(animeList, yearSorting);
        return animeList;
    }

    private List<Anime> sortedId(List<Anime> animeList) {
        Collections.sort(animeList, idSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    /**
     * Receives the sort dialog's item index, sorts both lists, then pushes them to the view, which
     * also hides the loader.
     */
    public void makeSort(int position) {
        sortList(position);
        showList();
    }

    /**
     * Both lists get the same ordering, so the two result groups stay consistent. A value that
     * matches no case leaves both lists in their current order, and makeSort still redraws them.
     */
    private void sortList(int sorting) {
        switch (sorting) {
            case Constants.SORT_RAIT_DOWN:
                sortedRaitingDown(allTagAnimeList);
                sortedRaitingDown(partTagAnimeList);
                break;
            case Constants.SORT_RAIT_UP:
                sortedRaitingUp(allTagAnimeList);
                sortedRaitingUp(partTagAnimeList);
                break;
            case Constants.SORT_NAME_RUS_AYA:
                sortedNameRusAYA(allTagAnimeList);
                sortedNameRusAYA(partTagAnimeList);
                break;
            case Constants.SORT_NAME_RUS_YAA:
                sortedNameRusYAA(allTagAnimeList);
                sortedNameRusYAA(partTagAnimeList);
                break;
            case Constants.SORT_NAME_JAP_AZ:
                sortedNameJapAZ(allTagAnimeList);
                sortedNameJapAZ(partTagAnimeList);
                break;
            case Constants.SORT_NAME_JAP_ZA:
                sortedNameJapZA(allTagAnimeList);
                sortedNameJapZA(partTagAnimeList);
                break;
            case Constants.SORT_YEAR_DOWN:
                sortedYearDown(allTagAnimeList);
                sortedYearDown(partTagAnimeList);
                break;
            case Constants.SORT_YEAR_UP:
                sortedYearUp(allTagAnimeList);
                sortedYearUp(partTagAnimeList);
                break;
            case Constants.SORT_ID:
                sortedId(allTagAnimeList);
                sortedId(partTagAnimeList);
                break;
            case Constants.SORT_COUNT:
                sortedCount(allTagAnimeList);
                sortedCount(partTagAnimeList);
                break;
        }
    }

    /**
     * Shows the loader, builds the lists only if none exist yet, then shows them. On later calls,
     * such as each onResume of the activity, the cached lists appear again in whatever order the
     * last sort left them.
     */
    public void showList(int yearStart, int yearEnd, double raitStart, double raitEnd, ArrayList<Integer> addedTags, ArrayList<Integer> deletedTags,
                         Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        mView.showLoader(true);

        if(allAnimeList == null){
            getNewList(yearStart, yearEnd, raitStart, raitEnd, addedTags,
                    deletedTags, series, ages, bases, statuses);
        }
        showList();
    }

    private void getNewList(int yearStart, int yearEnd, double raitStart, double raitEnd, ArrayList<Integer> addedTags, ArrayList<Integer> deletedTags,
                            Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        // A fresh list, so the null check in showList fails from now on even if no entry matches.
        allAnimeList = new ArrayList<>();
        // An entry is skipped when countTags reports anything for the deleted tags. It is kept
        // only when countTags gives a positive value for the added tags, and that value becomes
        // its count.
        for (AnimeTags tags : App.Companion.getAgeAnime().values()) {
            if(tags.countTags(deletedTags) != 0){
                continue;
            }
            int addedTag = tags.countTags(addedTags);
            if(addedTag > 0){
                tags.getAnime().setCount(addedTag*1.);
                allAnimeList.add(tags);
            }
        }
        // Cleared before refilling, so the shared lists never carry an entry twice.
        allTagAnimeList.clear();
        partTagAnimeList.clear();
        // Splits by comparing each stored count with the number of added tags. With three added
        // tags, an entry counted 3 goes to allTagAnimeList and one counted 1 or 2 goes to
        // partTagAnimeList; both sides are whole numbers held as doubles, so the equality test is
        // exact.
        for(int c = 0; c < allAnimeList.size(); c++){
            Anime anime = allAnimeList.get(c).getAnime();
            if(anime.getCount() ==  addedTags.size() * 1.){
                allTagAnimeList.add(anime);
            } else {
                partTagAnimeList.add(anime);
            }
        }
        // The initial order is the count ordering, which matches the activity's default SORT_COUNT
        // selection.
        sortedCount(allTagAnimeList);
        sortedCount(partTagAnimeList);
    }

    public void showList() {
        mView.showList(allTagAnimeList, partTagAnimeList);
        mView.showLoader(false);
    }

    /**
     * Empties the app-wide year and age maps before the view navigates; this presenter's own
     * cached lists are left as they are.
     */
    public void goToMenu() {
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    /**
     * Sets the new status on the in-memory anime first, so the screen reflects it at once, then
     * sends it to the repository on an io thread with a two-second timeout. Only a successful
     * response goes on to changeSeasonStatus; any error, including a timeout, is swallowed and the
     * local change stays.
     */
    public void setAnimeStatus(int animeId, int mode) {
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(mode);
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2L, TimeUnit.SECONDS)
                .doOnError(err -> {})
                .subscribe(response -> changeSeasonStatus(animeId, mode), err -> {
                }));
    }

    /**
     * Copies the anime's status to its season only when that season is in the app-wide season map
     * and still has no status of its own, so a status already given to the season is never
     * overwritten. The local value is set before the repository call, and errors from that call
     * are ignored.
     */
    private void changeSeasonStatus(int animeId, int mode) {
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season season = App.Companion.getAllSeasons().get(seasonId);
        if(season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED){
            season.setUserStatus(mode);
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, mode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2L, TimeUnit.SECONDS)
                    .subscribe(response -> {}, err -> {}));
        }
    }

    /**
     * Follows the same pattern as setAnimeStatus: the in-memory anime is updated first, then the
     * repository call runs with a two-second timeout, with no follow-up step and every error
     * ignored.
     */
    public void setAnimeFavorite(int animeId, boolean favorite) {
        App.Companion.getAllAnime().get(animeId).getAnime().setFavorite(favorite);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, favorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2L, TimeUnit.SECONDS)
                .doOnError(err -> {})
                .subscribe(response -> {}, err -> {}));
    }
}
