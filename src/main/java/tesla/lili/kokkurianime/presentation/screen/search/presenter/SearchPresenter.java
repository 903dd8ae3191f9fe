/*
 * Holds the full anime list for the search screen, sorts it in place and filters it into what the
 * view shows. getAnimeList either uses anime already cached in App or first runs getAllAnimeMap to
 * fill those caches. Both paths end in updateAdapter, which picks a filter from the showFromLists
 * flag and answers through the view's showList and showLoader. The animeList field is shared by
 * sorting and filtering. Status and favorite changes go into the App cache at once and are then
 * sent to the user profile repository in the background.
 */
package tesla.lili.kokkurianime.presentation.screen.search.presenter;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.search.view.SearchView;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeIdSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class SearchPresenter extends BasePresenter<SearchView> {

    /**
     * Each sort helper reorders the given list in place and returns that same list. The Down, YAA,
     * ZA and Id variants sort by their comparator and then reverse, which gives the opposite of
     * that comparator's order.
     */
    private List<Anime> sortedRaitingDown(List<Anime> list){
        Collections.sort(list, raitingSorting);
        Collections.reverse(list);
        return list;
    }

    private List<Anime> sortedRaitingUp(List<Anime> list){
        Collections.sort(list, raitingSorting);
        return list;
    }

    private List<Anime> sortedNameRusAYA(List<Anime> list){
        Collections.sort(list, rusNameSorting);
        return list;
    }

    private List<Anime> sortedNameRusYAA(List<Anime> list){
        Collections.sort(list, rusNameSorting);
        Collections.reverse(list);
        return list;
    }

    private List<Anime> sortedNameJapAZ(List<Anime> list){
        Collections.sort(list, japNameSorting);
        return list;
    }

    private List<Anime> sortedNameJapZA(List<Anime> list){
        Collections.sort(list, japNameSorting);
        Collections.reverse(list);
        return list;
    }

    private List<Anime> sortedYearDown(List<Anime> list){
        Collections.sort(list, yearSorting);
        Collections.reverse(list);
        return list;
    }

    private List<Anime> sortedYearUp(List<Anime> list){
        Collections.sort(list, yearSorting);
        return list;
    }

    private List<Anime> sortedId(List<Anime> list){
        Collections.sort(list, idSorting);
        Collections.reverse(list);
        return list;
    }

    /**
     * Reorders animeList in place, then refilters it with the current checkbox state and query, so
     * the view gets the new order with its filter kept.
     */
    public void makeSort(int i, boolean showFromLists, String query){
        sortList(i);
        updateAdapter(animeList, showFromLists, query);
    }

    /**
     * Maps a Constants sort code to a helper, and any other code leaves the order as it is. The
     * helpers work on animeList itself, so their return values are not needed here.
     */
    private void sortList(int i){
        switch (i){
            case Constants.SORT_RAIT_DOWN:
                sortedRaitingDown(animeList);
                break;
            case Constants.SORT_RAIT_UP:
                sortedRaitingUp(animeList);
                break;
            case Constants.SORT_NAME_RUS_AYA:
                sortedNameRusAYA(animeList);
                break;
            case Constants.SORT_NAME_RUS_YAA:
                sortedNameRusYAA(animeList);
                break;
            case Constants.SORT_NAME_JAP_AZ:
                sortedNameJapAZ(animeList);
                break;
            case Constants.SORT_NAME_JAP_ZA:
                sortedNameJapZA(animeList);
                break;
            case Constants.SORT_YEAR_DOWN:
                sortedYearDown(animeList);
                break;
            case Constants.SORT_YEAR_UP:
                sortedYearUp(animeList);
                break;
            case Constants.SORT_ID:
                sortedId(animeList);
                break;
            default:
                break;
        }
    }

    /**
     * The comparators are created once with the presenter and shared by every sort helper.
     */
    private Sorting<Anime> raitingSorting = new AnimeRaitingSorting();
    private Sorting<Anime> rusNameSorting = new AnimeRusSorting();
    private Sorting<Anime> japNameSorting = new AnimeJapSorting();
    private Sorting<Anime> yearSorting = new AnimeYearSorting();
    private Sorting<Anime> idSorting = new AnimeIdSorting();

    /**
     * Every cached anime in the current sort order. It is null until getAllAnimeList first runs;
     * after that, getAnimeList reuses it with whatever order it has.
     */
    private List<Anime> animeList;

    /**
     * Shows the loader, then either builds from the App cache when it already holds anime or loads
     * the caches first. Both branches reach updateAdapter, which hides the loader again.
     */
    public void getAnimeList(boolean showFromLists, String query){
        mView.showLoader(true);
        if(App.Companion.getAllAnime().size() > 0){
            if(animeList == null) getAllAnimeList();
            updateAdapter(animeList, showFromLists, query);
        }else{
            getAllAnimeMap(showFromLists, query);
        }
    }

    // Loads replacements, anime and seasons into the App caches one after another, then shows the
    // list. The load is connected, so closing the screen disposes of it.
    public void getAllAnimeMap(boolean showFromLists, String query){
        // Each map stores one result and returns true only so that the next flatMap can start.
        // Work runs on the computation scheduler and results come back on the main thread. The
        // error handler does the same as the success handler, so the screen still shows whatever
        // the caches hold after a failed load.
        connect(App.databaseAccess.getReplacementsObservable()
                .map(map -> {
                    App.Companion.setReplacements(map);
                    return true;
                })
                .flatMap(aBoolean -> App.databaseAccess.getAllAnimeObservable())
                .map(map -> {
                    App.Companion.setAllAnime(map);
                    return true;
                })
                .flatMap(aBoolean -> App.databaseAccess.getAllSeasonsObservable())
                .map(map -> {
                    App.Companion.setAllSeasons(map);
                    return true;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uBoolean -> {
                    if(animeList == null) getAllAnimeList();
                    updateAdapter(animeList, showFromLists, query);
                }, throwable -> {
                    if(animeList == null) getAllAnimeList();
                    updateAdapter(animeList, showFromLists, query);
                }));

    }

    /**
     * Copies the Anime out of every cached AnimeTags entry into a new list. It then applies the
     * reversed raitingSorting order, which matches the activity's initial sortType of
     * SORT_RAIT_DOWN.
     */
    private void getAllAnimeList(){
        animeList = new ArrayList<>();
        for(AnimeTags a : App.Companion.getAllAnime().values()){
            animeList.add(a.getAnime());
        }
        sortedRaitingDown(animeList);
    }

    /**
     * Stores the list, then shows either the query matches or only anime with no status. Any
     * exception during filtering is logged, and the loader is hidden on both paths.
     */
    private void updateAdapter(List<Anime> list, boolean showFromLists, String query){
        animeList = list;
        try{
            if(showFromLists) showAllAnime(query);
            else showAllAnimeWithoutMine();
            mView.showLoader(false);
        }catch(Exception e){
            Log.e("Tags", "Search thread is interrupted");
            mView.showLoader(false);
        }
    }

    /**
     * An empty query shows animeList itself rather than a copy. Otherwise each anime is kept when
     * getNormalName, getNormalJapan or getNormalAlter contains the normalized query.
     */
    public void showAllAnime(String query){
        // Keep only letters and digits and fold ё and э into е
        String search = query.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        List<Anime> animeList = new ArrayList<>();
        if(query.equals("")){
            if(this.animeList != null) animeList = this.animeList;
        }
        else{
            if(this.animeList != null){
                for (int i = 0; i < this.animeList.size(); i++) {
                    // Matches are added in animeList order, so the results keep the current sort.
                    if (this.animeList.get(i).getNormalName().contains(search)
                            || this.animeList.get(i).getNormalJapan().contains(search)
                            || this.animeList.get(i).getNormalAlter().contains(search))
                        animeList.add(this.animeList.get(i));
                }
            }
        }
        mView.showList(animeList);
    }

    /**
     * Keeps only anime whose status is 0. Like showAllAnime, it shows an empty list while
     * animeList is not built yet, as when the box is unticked during the first load.
     */
    public void showAllAnimeWithoutMine(){
        List<Anime> animeList = new ArrayList<>();
        if(this.animeList != null){
            for (int j = 0; j < this.animeList.size(); j++){
                if(this.animeList.get(j).getStatus() == Constants.STATUS_NOT_SELECTED) animeList.add(this.animeList.get(j));
            }
        }
        mView.showList(animeList);
    }

    /**
     * Updates the cached anime first, so the list reflects the change at once. It then saves the
     * change on the io scheduler with a 2 second timeout. Only a success goes on to
     * changeSeasonStatus; errors and timeouts are dropped, and the cached change stays.
     */
    public void setAnimeStatus(final int animeId, int status){
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(status);
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(throwable -> {})
                .subscribe(sr -> changeSeasonStatus(animeId, status), throwable -> {}));
    }

    /**
     * Gives the anime's season the same status only while that season has no user status yet, so a
     * season that is already set keeps its status. A season missing from the cache is skipped. The
     * cache is updated before the save request is sent.
     */
    private void changeSeasonStatus(int animeId, int status){
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season season = App.Companion.getAllSeasons().get(seasonId);
        if(season != null) {
            if (season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
                season.setUserStatus(status);
                connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, status)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .timeout(2, TimeUnit.SECONDS)
                        .subscribe(sr -> {
                        }, throwable -> {
                        }));
            }
        }
    }

    /**
     * Follows the same pattern as setAnimeStatus: the cache is updated first, then saved in the
     * background, and the result and errors are ignored.
     */
    public void setAnimeFavorite(int id, boolean f){
        App.Companion.getAllAnime().get(id).getAnime().setFavorite(f);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(id, f)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(throwable -> {})
                .subscribe(sr -> {}, throwable -> {}));
    }
}
