/*
 * Does for seasons what the anime presenter does for anime: makeSort filters App.getAllSeasons()
 * by text and user status, sorts the result and passes it to the view. Unlike the anime list, only
 * seasons whose user status is above STATUS_NOT_SELECTED are kept; favorites play no part. The
 * filtered list is pre-sorted by rating, highest first. setSeasonStatus only sends a status change
 * to the user-profile repository; this class does not update the cached Season.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.lists.view.SeasonsListsView;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class SeasonsListsPresenter extends BasePresenter<SeasonsListsView> {

    private Sorting<Season> rusNameSorting = new SeasonRusSorting();
    private Sorting<Season> japNameSorting = new SeasonJapSorting();
    private Sorting<Season> yearSorting = new SeasonYearSorting();
    private Sorting<Season> raitingSorting = new SeasonRaitingSorting();

    private ArrayList<Season> seasonsList;

    /**
     * The parameter named animeList here and below holds seasons; each helper sorts the passed
     * list in place and returns that same list.
     */
    private List<Season> sortedNameRusAYA(List<Season> animeList){
        Collections.sort(animeList, rusNameSorting);
        return animeList;
    }

    private List<Season> sortedNameRusYAA(List<Season> animeList){
        Collections.sort(animeList, rusNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Season> sortedNameJapAZ(List<Season> animeList){
        Collections.sort(animeList, japNameSorting);
        return animeList;
    }

    private List<Season> sortedNameJapZA(List<Season> animeList){
        Collections.sort(animeList, japNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Season> sortedYearDown(List<Season> animeList){
        Collections.sort(animeList, yearSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Season> sortedYearUp(List<Season> animeList){
        Collections.sort(animeList, yearSorting);
        return animeList;
    }

    private List<Season> sortedRaitingDown(List<Season> seasonList){
        Collections.sort(seasonList, raitingSorting);
        Collections.reverse(seasonList);
        return seasonList;
    }

    private List<Season> sortedRaitingUp(List<Season> seasonList){
        Collections.sort(seasonList, raitingSorting);
        return seasonList;
    }

    public void makeSort(int sortType, String filter){
        getSeasonsList(filter);
        sortList(sortType);
        showList();
    }

    /**
     * There is no SORT_ID case, so SORT_ID and any other unmatched sortType keep the
     * rating-descending order that getSeasonsList set.
     */
    private void sortList(int sortType){
        switch(sortType){
            case Constants.SORT_RAIT_DOWN:{
                sortedRaitingDown(seasonsList);
                break;
            }
            case Constants.SORT_RAIT_UP:{
                sortedRaitingUp(seasonsList);
                break;
            }
            case Constants.SORT_NAME_RUS_AYA:{
                sortedNameRusAYA(seasonsList);
                break;
            }
            case Constants.SORT_NAME_RUS_YAA:{
                sortedNameRusYAA(seasonsList);
                break;
            }
            case Constants.SORT_NAME_JAP_AZ:{
                sortedNameJapAZ(seasonsList);
                break;
            }
            case Constants.SORT_NAME_JAP_ZA:{
                sortedNameJapZA(seasonsList);
                break;
            }
            case Constants.SORT_YEAR_DOWN:{
                sortedYearDown(seasonsList);
                break;
            }
            case Constants.SORT_YEAR_UP:{
                sortedYearUp(seasonsList);
                break;
            }
        }
    }

    public void getSeasonsList(String filter){
        // Same normalization as the anime presenter: the text is lower-cased, characters outside
        // A-z, А-ё and 0-9 are removed, and ё and э become е. An empty result keeps every season
        // with a chosen status.
        filter = filter.toLowerCase().replaceAll("[^A-zА-ё0-9]+","").replaceAll("ё","е").replaceAll("э","е");

        ArrayList<Season> seasonsTemp = new ArrayList<>();

        for (Season season : App.Companion.getAllSeasons().values()) {

            if(season.getUserStatus() > Constants.STATUS_NOT_SELECTED)
                if (filter.equals("")
                        || season.getNormalName().toLowerCase().contains(filter)
                        || season.getNormalJapan().toLowerCase().contains(filter)
                        || season.getNormalAlter().toLowerCase().contains(filter)
                ) {
                    seasonsTemp.add(season);
                }
        }
        // This pre-sort sets the fallback order; a later rating sort repeats it, while other sort
        // types replace it.
        sortedRaitingDown(seasonsTemp);
        seasonsList = seasonsTemp;
    }

    public void showList(){
        mView.showList(seasonsList);
    }

    public void setSeasonStatus(int seasonId, int buttonState) {
        // A watched status also sends the season's series count, read from the cached season, so
        // seasonId must be present in getAllSeasons(); other statuses send only the status. Both
        // requests time out after 2 seconds and ignore errors.
        if(buttonState == Constants.STATUS_WATCHED){
            int seriesCount = App.Companion.getAllSeasons().get(seasonId).getSeriesCount();
            connect(App.Companion.getUserProfileRepo().setSeasonWatched(seasonId, buttonState, seriesCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> { },
                            e -> {})
            );
        }else {
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, buttonState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> { },
                            e -> {})
            );
        }
    }
}
