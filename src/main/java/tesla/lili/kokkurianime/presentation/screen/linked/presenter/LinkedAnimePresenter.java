/*
 * Holds the anime list for a linked-anime screen. It sorts that list in place by rating, Russian
 * name, Japanese name or year, in either direction, and filters it by a search string for the
 * view. It also records the user's status and favorite choices. setAnimeList has to come first: it
 * installs the working list and orders it by ascending year. makeAnimeSort then reorders that same
 * list, while showList only reads it. Status and favorite changes are written into the global
 * anime map at once and then sent to the user profile repository. When a status request succeeds,
 * the anime's season also takes that status if it has none yet.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedAnimeView;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class LinkedAnimePresenter extends BasePresenter<LinkedAnimeView> {
    /**
     * setAnimeList swaps in the caller's own list, so every sort here reorders the caller's list
     * too.
     */
    private ArrayList<Anime> animeList = new ArrayList<>();
    private Sorting<Anime> raitingAnimeSorting = new AnimeRaitingSorting();
    private Sorting<Anime> rusNameAnimeSorting = new AnimeRusSorting();
    private Sorting<Anime> japNameAnimeSorting = new AnimeJapSorting();
    private Sorting<Anime> yearAnimeSorting = new AnimeYearSorting();

    /**
     * Each helper sorts the given list in place and returns that same list. A descending variant
     * sorts ascending and then reverses, so items that compare equal also end up in reversed
     * relative order.
     */
    private List<Anime> sortedAnimeRaitingDown(List<Anime> animeList) {
        Collections.sort(animeList, raitingAnimeSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedAnimeRaitingUp(List<Anime> animeList) {
        Collections.sort(animeList, raitingAnimeSorting);
        return animeList;
    }

    private List<Anime> sortedAnimeNameRusAYA(List<Anime> animeList) {
        Collections.sort(animeList, rusNameAnimeSorting);
        return animeList;
    }

    private List<Anime> sortedAnimeNameRusYAA(List<Anime> animeList) {
        Collections.sort(animeList, rusNameAnimeSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedAnimeNameJapAZ(List<Anime> animeList) {
        Collections.sort(animeList, japNameAnimeSorting);
        return animeList;
    }

    private List<Anime> sortedAnimeNameJapZA(List<Anime> animeList) {
        Collections.sort(animeList, japNameAnimeSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedAnimeYearDown(List<Anime> animeList) {
        Collections.sort(animeList, yearAnimeSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedAnimeYearUp(List<Anime> animeList) {
        Collections.sort(animeList, yearAnimeSorting);
        return animeList;
    }

    public void makeAnimeSort(int sortType) {
        sortList(sortType);
    }

    // Sort types: rating, Russian name, Japanese name, year; each as a pair of directions
    private void sortList(int sortType) {
        // A sort type that matches no case leaves the order unchanged.
        switch (sortType) {
            case Constants.SORT_RAIT_DOWN :
                sortedAnimeRaitingDown(animeList);
                break;
            case Constants.SORT_RAIT_UP :
                sortedAnimeRaitingUp(animeList);
                break;
            case Constants.SORT_NAME_RUS_AYA :
                sortedAnimeNameRusAYA(animeList);
                break;
            case Constants.SORT_NAME_RUS_YAA :
                sortedAnimeNameRusYAA(animeList);
                break;
            case Constants.SORT_NAME_JAP_AZ :
                sortedAnimeNameJapAZ(animeList);
                break;
            case Constants.SORT_NAME_JAP_ZA :
                sortedAnimeNameJapZA(animeList);
                break;
            case Constants.SORT_YEAR_DOWN :
                sortedAnimeYearDown(animeList);
                break;
            case Constants.SORT_YEAR_UP :
                sortedAnimeYearUp(animeList);
                break;
        }
    }

    public void setAnimeList(ArrayList<Anime> animeList) {
        this.animeList = animeList;
        // The list is sorted in place and the return value is ignored, so a newly set list always
        // starts in ascending year order.
        sortedAnimeYearUp(this.animeList);
    }

    public void showList(String searchString) {
        // The search text is lowercased first. Every run of characters outside A-z, U+0410 to
        // U+0451 and digits is then removed, and ё and э become е. For example, "Ёлка-2" becomes
        // "ёлка-2", then "ёлка2", then "елка2".
        String search = searchString.toLowerCase()
                .replaceAll("[^A-z\u0410-\u04510-9]+", "")
                .replaceAll("ё", "е")
                .replaceAll("э", "е");

        ArrayList<Anime> searchAnimeList = new ArrayList<>();
        for(int i = 0; i < animeList.size(); i++) {
            // An empty normalized search keeps every anime. Otherwise an anime matches when its
            // getNormalName, getNormalJapan or getNormalAlter value contains the search as a
            // substring.
            if (search.equals("") || animeList.get(i).getNormalName().contains(search) ||
                    animeList.get(i).getNormalJapan().contains(search) || animeList.get(i).getNormalAlter().contains(search)) {
                searchAnimeList.add(animeList.get(i));
            }
        }

        // The view gets a new list, so a later sort of animeList does not reorder what it is
        // showing.
        mView.showList(searchAnimeList);
    }

    public void setAnimeStatusClick(int animeId, int status) {
        // The local anime changes before the request is sent, and it is not rolled back if the
        // request fails or times out. This line also fails if animeId has no entry in the global
        // map.
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(status);

        // The request runs on the io scheduler and its result arrives on the main thread. A reply
        // that takes longer than two seconds becomes a timeout error, and the empty handlers drop
        // all errors.
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(error -> {})
                .subscribe(ok -> {
                    // The season is touched only after the anime status request succeeds.
                    changeSeasonStatus(animeId, status);
                }, err -> {}));
    }

    private void changeSeasonStatus(int animeId, int status) {
        // The anime's season id comes from the database, and the Season object then comes from the
        // global season map; either lookup can miss, giving null.
        int animeSeasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season season = App.Companion.getAllSeasons().get(animeSeasonId);
        // The season takes the anime's status only while it has no status of its own
        if (season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
            // The local season changes before its request is sent and keeps the new status even if
            // that request fails.
            season.setUserStatus(status);
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(animeSeasonId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(ok -> {}, err -> {}));
        }
    }

    public void setAnimeFavorite(int animeId, boolean isFavorite) {
        // As with status, the local favorite flag is set first and is not reverted on error or
        // timeout.
        App.Companion.getAllAnime().get(animeId).getAnime().setFavorite(isFavorite);

        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, isFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(error -> {})
                .subscribe(ok -> {}, err -> {}));
    }
}
