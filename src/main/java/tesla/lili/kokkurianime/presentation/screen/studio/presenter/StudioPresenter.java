/*
 * Keeps the list of seasons for a studio screen, or all seasons when the studio id is empty. It
 * sorts that list in place in one of several orders, filters it by search text and pushes the
 * result to StudioView.showList. getSeasonsList has to run before makeSort, updateAdapter's
 * filtering and getStudioName, because it sets seasonsList and studioId. It loads the list only
 * once per presenter, so later calls keep the current order. Status changes go to the user profile
 * repository on an IO thread with a two-second timeout, and both the results and the errors are
 * dropped.
 */
package tesla.lili.kokkurianime.presentation.screen.studio.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonIdSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.SeasonYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.screen.studio.view.StudioView;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class StudioPresenter extends BasePresenter<StudioView> {

    /**
     * One comparator per key. Each descending order reuses the ascending comparator and then
     * reverses the list.
     */
    private Sorting<Season> rusNameSorting = new SeasonRusSorting();
    private Sorting<Season> japNameSorting = new SeasonJapSorting();
    private Sorting<Season> yearSorting = new SeasonYearSorting();
    private Sorting<Season> raitingSorting = new SeasonRaitingSorting();
    private Sorting<Season> idSorting = new SeasonIdSorting();
    private List<Season> seasonsList;
    private String studioId;

    /**
     * Every sort helper works on the list in place and returns that same list; sortList ignores
     * the return value.
     */
    private List<Season> sortedNameRusAYA(List<Season> itemList) {
        Collections.sort(itemList, rusNameSorting);
        return itemList;
    }

    private List<Season> sortedNameRusYAA(List<Season> itemList) {
        Collections.sort(itemList, rusNameSorting);
        // Reversing after a stable sort also reverses the order of equal items, so ties come out
        // in the opposite order from the ascending sort.
        Collections.reverse(itemList);
        return itemList;
    }

    private List<Season> sortedNameJapAZ(List<Season> itemList) {
        Collections.sort(itemList, japNameSorting);
        return itemList;
    }

    private List<Season> sortedNameJapZA(List<Season> itemList) {
        Collections.sort(itemList, japNameSorting);
        Collections.reverse(itemList);
        return itemList;
    }

    private List<Season> sortedYearDown(List<Season> itemList) {
        Collections.sort(itemList, yearSorting);
        Collections.reverse(itemList);
        return itemList;
    }

    private List<Season> sortedYearUp(List<Season> itemList) {
        Collections.sort(itemList, yearSorting);
        return itemList;
    }

    private List<Season> sortedRaitingDown(List<Season> itemList) {
        Collections.sort(itemList, raitingSorting);
        Collections.reverse(itemList);
        return itemList;
    }

    private List<Season> sortedRaitingUp(List<Season> itemList) {
        Collections.sort(itemList, raitingSorting);
        return itemList;
    }

    /**
     * The only order for idSorting: its result is always reversed.
     */
    private List<Season> sortedId(List<Season> itemList) {
        Collections.sort(itemList, idSorting);
        Collections.reverse(itemList);
        return itemList;
    }

    public void makeSort(int sortType) {
        sortList(sortType);
    }

    /**
     * A sortType that matches no case leaves the list unchanged.
     */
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
        }
    }

    /**
     * Watched sends the season's series count along with the status; every other status goes
     * through setSeasonStatus. Both requests are handed to connect from BasePresenter.
     */
    public void setSeasonsStatus(int sId, int status) {
        // Status 3 marks the whole season as watched
        if (status == Constants.STATUS_WATCHED) {
            // The series count is read from the global seasons map by season id.
            int count = App.Companion.getAllSeasons().get(sId).getSeriesCount();
            // If no response comes within two seconds, the timeout turns it into an error, and the
            // empty error handler swallows it like any other failure.
            connect(App.Companion.getUserProfileRepo().setSeasonWatched(sId, status, count).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> {
                    }, error -> {
                    }));
        } else {
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(sId, status).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> {
                    }, error -> {
                    }));
        }

    }

    /**
     * studioId is stored on every call, but the list is built only while seasonsList is null.
     * Later calls, such as those from each onResume, keep the existing list and its current sort.
     */
    public void getSeasonsList(String studioId) {
        this.studioId = studioId;
        if (seasonsList == null) {
            if (studioId.equals("")) {
                // The map's values are copied into a new ArrayList, so sorting in place never
                // reorders the map's own collection.
                seasonsList = new ArrayList<>();
                seasonsList.addAll(App.Companion.getAllSeasons().values());
                // A list of 0 or 1 items skips the initial rating-descending sort.
                if (seasonsList != null && seasonsList.size() > 1)
                    sortedRaitingDown(seasonsList);
            } else {
                // The season ids come from the database for this studio and are resolved against
                // the global map.
                List<Integer> seasonIdList = App.Companion.getDatabaseAccess().getStudioSeasonsIdList(studioId);
                seasonsList = new ArrayList<>();
                for (Integer id : seasonIdList) {
                    // A season missing from the global seasons map is left out.
                    if (App.Companion.getAllSeasons().get(id) != null)
                        seasonsList.add(App.Companion.getAllSeasons().get(id));
                }
                if (seasonsList != null && seasonsList.size() > 1)
                    sortedRaitingDown(seasonsList);
            }

        }

    }

    /**
     * Search text is normalized: it is lowercased, every character outside the regex ranges is
     * removed, and ё and э are folded into е. For example, "Ёжик-2" becomes "ежик2".
     */
    public void updateAdapter(String search) {
        String query = search.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "")
                .replaceAll("ё", "е")
                .replaceAll("э", "е");
        List<Season> searchSeasonsList = new ArrayList<>();
        List<Season> result;

        // The empty test uses the raw text, not the normalized query. Input such as "!!!"
        // normalizes to "", and contains("") is true for every name, so every season is copied.
        if (search.equals("")) {
            // With no search text the view gets seasonsList itself, not a copy. A null list
            // becomes an empty one.
            result = seasonsList != null ? seasonsList : searchSeasonsList;
        } else {
            if (seasonsList != null) {
                for (int i = 0; i < seasonsList.size(); i++) {
                    if (seasonsList.get(i).getNormalName().contains(query) ||
                            seasonsList.get(i).getNormalJapan().contains(query) ||
                            seasonsList.get(i).getNormalAlter().contains(query))
                        searchSeasonsList.add(seasonsList.get(i));
                }
            }
            // A search result is a new list, so filtering never changes seasonsList or its sort
            // order.
            result = searchSeasonsList;
        }
        mView.showList(result);

    }

    /**
     * Passes the current list, which may still be null; StudioActivity.showList turns null into an
     * empty list.
     */
    public void showList() {
        mView.showList(seasonsList);
    }

    /**
     * Uses the studio id stored by the last getSeasonsList call.
     */
    public String getStudioName(){
        return App.Companion.getDatabaseAccess().getStudio(studioId);
    }

}
