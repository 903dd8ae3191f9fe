/*
 * Builds the user's anime list from the cached App.getAllAnime() map, sorts it, passes it to the
 * view, and writes status and favorite changes back. makeSort runs three steps in order:
 * getAnimeList filters by text and keeps only anime the user has marked or favorited, sortList
 * reorders that same list in place, and showList hands it to the view. Status and favorite updates
 * change the cached Anime first and then send the change to the user-profile repository. A
 * successful status update may also give the anime's season the same status.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.presenter;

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
import tesla.lili.kokkurianime.presentation.screen.lists.view.AnimeListsView;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class AnimeListsPresenter extends BasePresenter<AnimeListsView> {

    private Sorting<Anime> raitingSorting = new AnimeRaitingSorting();
    private Sorting<Anime> rusNameSorting = new AnimeRusSorting();
    private Sorting<Anime> japNameSorting = new AnimeJapSorting();
    private Sorting<Anime> yearSorting = new AnimeYearSorting();

    private ArrayList<Anime> animeList;

    /**
     * Each descending order here is the ascending sort reversed; because Collections.sort is
     * stable, items that compare equal also end up in reversed input order.
     */
    private List<Anime> sortedRaitingDown(List<Anime> animeList){
        Collections.sort(animeList, raitingSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedRaitingUp(List<Anime> animeList){
        Collections.sort(animeList, raitingSorting);
        return animeList;
    }

    private List<Anime> sortedNameRusAYA(List<Anime> animeList){
        Collections.sort(animeList, rusNameSorting);
        return animeList;
    }

    private List<Anime> sortedNameRusYAA(List<Anime> animeList){
        Collections.sort(animeList, rusNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedNameJapAZ(List<Anime> animeList){
        Collections.sort(animeList, japNameSorting);
        return animeList;
    }

    private List<Anime> sortedNameJapZA(List<Anime> animeList){
        Collections.sort(animeList, japNameSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedYearDown(List<Anime> animeList){
        Collections.sort(animeList, yearSorting);
        Collections.reverse(animeList);
        return animeList;
    }

    private List<Anime> sortedYearUp(List<Anime> animeList){
        Collections.sort(animeList, yearSorting);
        return animeList;
    }

    public void makeSort(int sortType, String filter){
        // Order matters: sortList and showList both use the animeList field that getAnimeList
        // replaces, and sortList would fail on a null list if nothing had filled it yet.
        getAnimeList(filter);
        sortList(sortType);
        showList();
    }

    private void sortList(int sortType){
        switch(sortType){
            case Constants.SORT_RAIT_DOWN:{
                sortedRaitingDown(animeList);
                break;
            }
            case Constants.SORT_RAIT_UP:{
                sortedRaitingUp(animeList);
                break;
            }
            case Constants.SORT_NAME_RUS_AYA:{
                sortedNameRusAYA(animeList);
                break;
            }
            case Constants.SORT_NAME_RUS_YAA:{
                sortedNameRusYAA(animeList);
                break;
            }
            case Constants.SORT_NAME_JAP_AZ:{
                sortedNameJapAZ(animeList);
                break;
            }
            case Constants.SORT_NAME_JAP_ZA:{
                sortedNameJapZA(animeList);
                break;
            }
            case Constants.SORT_YEAR_DOWN:{
                sortedYearDown(animeList);
                break;
            }
            case Constants.SORT_YEAR_UP:{
                sortedYearUp(animeList);
                break;
            }
            // Leaves the list in the iteration order of the getAllAnime() map; any sortType that
            // matches no case does the same.
            case Constants.SORT_ID:{
                break;
            }
        }
    }

    public void getAnimeList(String filter){
        // Lower-cases the filter, removes every run of characters outside the ranges A-z, А-ё and
        // 0-9, then maps ё and э to е. For example, "Наруто: Шиппуден!" becomes "нарутошиппуден".
        // The filter must not be null.
        filter = filter.toLowerCase().replaceAll("[^A-zА-ё0-9]+","").replaceAll("ё","е").replaceAll("э","е");

        ArrayList<Anime> animeTemp = new ArrayList<>();

        for (AnimeTags animeTags : App.Companion.getAllAnime().values()) {

            Anime anime = animeTags.getAnime();

            // An anime qualifies if its status is above STATUS_NOT_SELECTED or it is a favorite.
            // An empty normalized filter then keeps every qualifying anime; otherwise one of the
            // three lower-cased names must contain the filter as a substring.
            if(anime.getStatus() > Constants.STATUS_NOT_SELECTED || anime.getFavorite())
                if (filter.equals("")
                        || anime.getNormalName().toLowerCase().contains(filter)
                        || anime.getNormalJapan().toLowerCase().contains(filter)
                        || anime.getNormalAlter().toLowerCase().contains(filter)
                ) {
                    animeTemp.add(anime);
                }
        }
        // The field is replaced only after the loop, so each makeSort hands the view a new list
        // object.
        animeList = animeTemp;
    }

    public void showList(){
        mView.showList(animeList);
    }

    public void setAnimeStatus(int animeId, int status){

        // The cached anime is changed before the request and is not restored if the request fails
        // or passes the 2-second timeout, since both error handlers do nothing. animeId must be a
        // key present in getAllAnime().
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(status);
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(2, TimeUnit.SECONDS)
            .doOnError(e->{})
            .subscribe(response -> { changeSeasonStatus(animeId, status); },
            e -> {})
        );
    }

    private void changeSeasonStatus(int animeId, int status){
        // Only a season still at STATUS_NOT_SELECTED takes the anime's status, both locally and in
        // the repository, so a season the user already marked keeps its own status; a season
        // missing from the cache is skipped.
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season s = App.Companion.getAllSeasons().get(seasonId);
        if(s!=null) {
            if(s.getUserStatus() == Constants.STATUS_NOT_SELECTED){
                s.setUserStatus(status);
                connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, status)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .timeout(2, TimeUnit.SECONDS)
                        .subscribe(response -> { },
                                e -> {})
                );
            }
        }
    }

    public void setAnimeFavorite(int animeId, boolean isFavorite) {

        // Follows the same pattern as setAnimeStatus: the local favorite flag is set first, then
        // the repository is called, failures are ignored and success has no follow-up.
        App.Companion.getAllAnime().get(animeId).getAnime().setFavorite(isFavorite);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, isFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(e->{})
                .subscribe(response ->{},
                        e -> {})
        );
    }
}
