/*
 * Keeps the season list for a linked-seasons screen. It sorts that list in place by Russian name,
 * Japanese name, year or rating, in either direction, and filters it by a search string for the
 * view. It also sends season status changes to the user profile repository. setSeasonsList
 * installs the caller's list and orders it by ascending year. makeSeasonsSort reorders that same
 * list, and showList builds a new filtered list from it. A watched status also sends the season's
 * series count; any other status sends only the status. Both requests ignore failures.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedSeasonsView;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class LinkedSeasonsPresenter extends BasePresenter<LinkedSeasonsView>  {
    /**
     * This is the same object passed to setSeasonsList, so sorting here reorders the caller's list
     * as well.
     */
    private ArrayList<Season> seasonsList = new ArrayList<>();
    private Sorting<Season> rusNameSeasonSorting = new SeasonRusSorting();
    private Sorting<Season> japNameSeasonSorting = new SeasonJapSorting();
    private Sorting<Season> yearSeasonSorting = new SeasonYearSorting();
    private Sorting<Season> raitingSeasonSorting = new SeasonRaitingSorting();

    /**
     * Each helper sorts in place and returns the same list. A descending variant sorts ascending
     * and then reverses, which also reverses the order of equal items.
     */
    private List<Season> sortedSeasonsNameRusAYA(List<Season> seasonsList) {
        Collections.sort(seasonsList, rusNameSeasonSorting);
        return seasonsList;
    }

    private List<Season> sortedSeasonsNameRusYAA(List<Season> seasonsList) {
        Collections.sort(seasonsList, rusNameSeasonSorting);
        Collections.reverse(seasonsList);
        return seasonsList;
    }

    private List<Season> sortedSeasonsNameJapAZ(List<Season> seasonsList) {
        Collections.sort(seasonsList, japNameSeasonSorting);
        return seasonsList;
    }

    private List<Season> sortedSeasonsNameJapZA(List<Season> seasonsList) {
        Collections.sort(seasonsList, japNameSeasonSorting);
        Collections.reverse(seasonsList);
        return seasonsList;
    }

    private List<Season> sortedSeasonsYearDown(List<Season> seasonsList) {
        Collections.sort(seasonsList, yearSeasonSorting);
        Collections.reverse(seasonsList);
        return seasonsList;
    }

    private List<Season> sortedSeasonsYearUp(List<Season> seasonsList) {
        Collections.sort(seasonsList, yearSeasonSorting);
        return seasonsList;
    }

    private List<Season> sortedSeasonsRaitingDown(List<Season> seasonsList) {
        Collections.sort(seasonsList, raitingSeasonSorting);
        Collections.reverse(seasonsList);
        return seasonsList;
    }

    private List<Season> sortedSeasonsRaitingUp(List<Season> seasonsList) {
        Collections.sort(seasonsList, raitingSeasonSorting);
        return seasonsList;
    }

    public void makeSeasonsSort(int sortingType) {
        sortSeasonsList(sortingType);
    }

    // Sort types: rating, Russian name, Japanese name, year; each as a pair of directions
    private void sortSeasonsList(int sortingType) {
        // A sort type that matches no case leaves the order unchanged.
        switch (sortingType) {
            case Constants.SORT_RAIT_DOWN :
                sortedSeasonsRaitingDown(seasonsList);
                break;
            case Constants.SORT_RAIT_UP :
                sortedSeasonsRaitingUp(seasonsList);
                break;
            case Constants.SORT_NAME_RUS_AYA :
                sortedSeasonsNameRusAYA(seasonsList);
                break;
            case Constants.SORT_NAME_RUS_YAA :
                sortedSeasonsNameRusYAA(seasonsList);
                break;
            case Constants.SORT_NAME_JAP_AZ :
                sortedSeasonsNameJapAZ(seasonsList);
                break;
            case Constants.SORT_NAME_JAP_ZA :
                sortedSeasonsNameJapZA(seasonsList);
                break;
            case Constants.SORT_YEAR_DOWN :
                sortedSeasonsYearDown(seasonsList);
                break;
            case Constants.SORT_YEAR_UP :
                sortedSeasonsYearUp(seasonsList);
                break;
        }
    }

    public void setSeasonsList(ArrayList<Season> seasonsList) {
        this.seasonsList = seasonsList;
        // The list is sorted in place, so the return value is not needed.
        sortedSeasonsYearUp(this.seasonsList);
    }

    public void showList(String searchString) {
        // Normalized as the season names are; an empty string matches every season and null throws.
        searchString = searchString.replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        // The search is not lowercased here, so case matters against the normalized names. For
        // example, "эра-2" becomes "ера2".
        ArrayList<Season> searchSeasonsList = new ArrayList<>();
        for (int i = 0; i < seasonsList.size(); i++) {
            // An empty search keeps every season. Otherwise a season matches when its
            // getNormalName, getNormalJapan or getNormalAlter value contains the search.
            if (searchString.equals("") || seasonsList.get(i).getNormalName().contains(searchString) ||
                    seasonsList.get(i).getNormalJapan().contains(searchString) || seasonsList.get(i).getNormalAlter().contains(searchString)) {
                searchSeasonsList.add(seasonsList.get(i));
            }
        }

        // The view gets a new list, so a later sort of seasonsList does not reorder what it is
        // showing.
        mView.showList(searchSeasonsList);
    }

    public void setSeasonStatus(int seasonId, int status) {
        // Status 3 marks the season as watched, which also sends its series count
        if (status == Constants.STATUS_WATCHED) {
            // The series count is read from the global season map; this fails if seasonId has no
            // entry there.
            int seriesCount = App.Companion.getAllSeasons().get(seasonId).getSeriesCount();
            // The request runs on the io scheduler with a two-second timeout, and both the result
            // and any error are discarded. No local Season object is updated in this method.
            connect(App.Companion.getUserProfileRepo().setSeasonWatched(seasonId, status, seriesCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(ok -> {}, err -> {}));
        } else {
            // For any other status, only the season id and the status are sent.
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(ok -> {}, err -> {}));
        }
    }
}
