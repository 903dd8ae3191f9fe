/*
 * Loads, orders, searches and updates the season list behind the seasons screens. setAnimeId must
 * come first: it records which screen and anime are shown and fills seasonsList from the app-wide
 * season map. For one anime that list holds its linked seasons ordered by year; otherwise it holds
 * every season ordered by rating, highest first. makeSort later reorders that same list in place,
 * getSeasonsList returns a filtered copy of it for a search string, and setSeasonsStatus sends a
 * status change in the background through the user profile repository.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsView;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonIdSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class SeasonsPresenter extends BasePresenter<SeasonsView> {
    private List<Season> seasonsList;
    private int screenId;
    private int animeId;
    /**
     * Set to true during loading when any linked season is flagged as franchise; it is never reset
     * to false, and the activity reads it right after setAnimeId to decide whether to add a
     * franchise tab.
     */
    public boolean hasFranchise = false;
    /**
     * Comparators shared by the sort helpers below; each helper sorts the given list in place and
     * returns that same list, and the descending variants sort ascending and then reverse.
     */
    private Sorting<Season> rusNameSorting = new SeasonRusSorting();
    private Sorting<Season> japNameSorting = new SeasonJapSorting();
    private Sorting<Season> yearSorting = new SeasonYearSorting();
    private Sorting<Season> raitingSorting = new SeasonRaitingSorting();
    private Sorting<Season> idSorting = new SeasonIdSorting();

    /**
     * Sorted by alphabet RUS A->Z
     */
    private List<Season> sortedNameRusAYA(List<Season> list) {
        Collections.sort(list, rusNameSorting);
        return list;
    }

    /**
     * Sorted by alphabet RUS Z->A
     */
    private List<Season> sortedNameRusYAA(List<Season> list) {
        Collections.sort(list, rusNameSorting);
        // Reversing after the ascending sort gives descending order, so seasons that compare equal
        // also end up in reverse of their sorted order.
        Collections.reverse(list);
        return list;
    }

    /**
     * Sorted by alphabet JAP A->Z
     */
    private List<Season> sortedNameJapAZ(List<Season> list) {
        Collections.sort(list, japNameSorting);
        return list;
    }

    /**
     * Sorted by alphabet JAP Z->A
     */
    private List<Season> sortedNameJapZA(List<Season> list) {
        Collections.sort(list, japNameSorting);
        Collections.reverse(list);
        return list;
    }

    /**
     * Sorted by release DOWN
     */
    private List<Season> sortedYearDown(List<Season> list) {
        Collections.sort(list, yearSorting);
        Collections.reverse(list);
        return list;
    }

    /**
     * Sorted by release UP
     */
    private List<Season> sortedYearUp(List<Season> list) {
        Collections.sort(list, yearSorting);
        return list;
    }

    /**
     * Sorted by rating DOWN
     */
    private List<Season> sortedRaitingDown(List<Season> list) {
        Collections.sort(list, raitingSorting);
        Collections.reverse(list);
        return list;
    }

    /**
     * Sorted by Raiting UP
     */
    private List<Season> sortedRaitingUp(List<Season> list) {
        Collections.sort(list, raitingSorting);
        return list;
    }

    /**
     * Sorted by ID DOWN
     */
    private List<Season> sortedId(List<Season> list) {
        // Only a descending id order exists; there is no ascending counterpart.
        Collections.sort(list, idSorting);
        Collections.reverse(list);
        return list;
    }

    /**
     * Reorders seasonsList in place, so later getSeasonsList calls return the new order;
     * seasonsList must already have been loaded through setAnimeId.
     */
    public void makeSort(int sortType) {
        sortList(sortType);
    }

    private void sortList(int sortType) {
        switch (sortType) {
            case Constants.SORT_RAIT_DOWN:
                sortedRaitingDown(seasonsList);
                break;
            case Constants.SORT_RAIT_UP:
                sortedRaitingUp(seasonsList);
                break;
            case Constants.SORT_NAME_RUS_AYA:
                sortedNameRusAYA(seasonsList);
                break;
            case Constants.SORT_NAME_RUS_YAA:
                sortedNameRusYAA(seasonsList);
                break;
            case Constants.SORT_NAME_JAP_AZ:
                sortedNameJapAZ(seasonsList);
                break;
            case Constants.SORT_NAME_JAP_ZA:
                sortedNameJapZA(seasonsList);
                break;
            case Constants.SORT_YEAR_DOWN:
                sortedYearDown(seasonsList);
                break;
            case Constants.SORT_YEAR_UP:
                sortedYearUp(seasonsList);
                break;
            case Constants.SORT_ID:
                sortedId(seasonsList);
                break;
            // An unknown sort type leaves the current order untouched.
            default:
                break;
        }
    }

    /**
     * Ascending by year; used only when loading one anime's seasons.
     */
    private List<Season> sorted(List<Season> list) {
        Collections.sort(list, yearSorting);
        return list;
    }



    /**
     * Must be called before the other methods: it stores both ids and loads seasonsList
     * synchronously, which also sets hasFranchise.
     */
    public void setAnimeId(int screenId, int animeId) {
        this.screenId = screenId;
        this.animeId = animeId;
        getNewSeasonsList();
    }

    public ArrayList<Season> getSeasonsList(String search) {
        // The query is lowercased, every run of characters outside the listed letter and digit
        // ranges is removed, and ё and э become е, so "Naruto: Shippuden" becomes
        // "narutoshippuden".
        search = search.toLowerCase()
                .replaceAll("[^A-zА-ё0-9]+", "")
                .replaceAll("ё", "е")
                .replaceAll("э", "е");

        if (seasonsList == null) {
            getNewSeasonsList();
        }

        // The result is a new list holding the same Season objects, so changing its order leaves
        // seasonsList as it is.
        ArrayList<Season> output = new ArrayList<>();
        for (int i = 0; i < seasonsList.size(); i++) {
            // An empty query, including one made only of stripped characters such as "!!", matches
            // every season; otherwise a season is kept when its normalized Japanese, main or
            // alternative name contains the query.
            if (search.equals("") ||
                    seasonsList.get(i).getNormalJapan().contains(search) ||
                    seasonsList.get(i).getNormalName().contains(search) ||
                    seasonsList.get(i).getNormalAlter().contains(search))
                output.add(seasonsList.get(i));
        }
        return output;
    }

    public void goToMenu() {
        // Clears the app-wide year and age selections before the view returns to the main menu.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    private void getNewSeasonsList() {
        if (screenId == Constants.SCREEN_SEASONS) {
            // Maps each season id linked to this anime to its franchise flag; a null flag counts
            // as false.
            HashMap<Integer, Boolean> franchiseBySeasonId = App.Companion.getDatabaseAccess().getAllSeasonsIdList(animeId);
            List<Season> toSort = new ArrayList<>();

            for (Integer key : franchiseBySeasonId.keySet()){
                Season season = App.Companion.getAllSeasons().get(key);
                Boolean isFranchise = false;
                if(franchiseBySeasonId.get(key)!= null){
                    isFranchise = franchiseBySeasonId.get(key);
                }
                if(season!=null){
                    // The flag is written onto the Season object taken from the app-wide map, so
                    // every other holder of that object sees it too.
                    season.setFranchise(isFranchise);
                }
                if(isFranchise){
                    hasFranchise = true;
                }
                // A season missing from the global seasons map is left out of the list.
                if(season!=null){
                    toSort.add(season);
                }
            }

            // HashMap keys come back in no fixed order, so the year sort is what gives the list
            // its chronological order; a list of zero or one seasons needs no sort.
            if(toSort.size()>1){
                sorted(toSort);
            }
            seasonsList = toSort;
        }

        if (screenId == Constants.SCREEN_ALL_SEASONS) {
            // Copies the map values into a new list so that sorting does not touch the app-wide
            // map.
            seasonsList = new ArrayList<>();
            seasonsList.addAll(App.Companion.getAllSeasons().values());
            if(seasonsList.size()>1){
                sortedRaitingDown(seasonsList);
            }
        }
    }

    /**
     * Fire-and-forget update: both branches run the request on the io scheduler, deliver on the
     * main thread, fail after 2 seconds without a reply, and ignore both the response and any
     * error; the subscription is handed to connect from the base presenter.
     */
    public void setSeasonsStatus(int id, int status){
        // Marking a season watched also sends its series count, read from the app-wide season map
        // by id.
        if(status == Constants.STATUS_WATCHED){
            int count = App.Companion.getAllSeasons().get(id).getSeriesCount();
            connect(App.Companion.getUserProfileRepo().setSeasonWatched(id, status, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2L, TimeUnit.SECONDS)
                    .subscribe(
                            response -> {
                            },
                            e -> {
                            }
                    ));
        }else{
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(id, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2L, TimeUnit.SECONDS)
                    .subscribe(
                            response -> {
                            },
                            e -> {
                            }
                    ));
        }
    }
}
