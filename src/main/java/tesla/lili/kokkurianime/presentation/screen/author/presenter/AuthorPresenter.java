/*
 * Loads the anime of one author, tag or season into a shared list, reorders that list in place on
 * request and shows the entries whose normalized names contain a search filter. Each setter stores
 * an id, and the author and tag setters also fetch a name. A setter must run before its matching
 * getAll...AnimeList call, which rebuilds animeList from database ids looked up in App's anime
 * collection; makeSort and getAnimeList then work on that list. Status and favorite changes are
 * written to the in-memory anime at once and sent through the user profile repository in the
 * background, and a saved status can also set the season status.
 */
package tesla.lili.kokkurianime.presentation.screen.author.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorView;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeIdSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeJapSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRaitingSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeRusSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeYearSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class AuthorPresenter extends BasePresenter<AuthorView> {
    /**
     * Shared by all three loaders and sorted in place. Each loader clears it first, so it holds
     * only the most recently loaded author, tag or season list.
     */
    private List<Anime> animeList = new ArrayList<>();
    /**
     * Comparators used with Collections.sort. Each descending order sorts ascending and then
     * reverses the whole list.
     */
    private Sorting<Anime> raitingSorting = new AnimeRaitingSorting();
    private Sorting<Anime> rusNameSorting = new AnimeRusSorting();
    private Sorting<Anime> japNameSorting = new AnimeJapSorting();
    private Sorting<Anime> yearSorting = new AnimeYearSorting();
    private Sorting<Anime> idSorting = new AnimeIdSorting();

    private int authorId;
    public int seasonId, tagId;
    public String authorName, tagName;


    /**
     * Sorts in place and returns the same list. Collections.sort is stable, so reversing
     * afterwards also flips the order of equal elements.
     */
    private List<Anime> sortedRaitingDown(List<Anime> anime) {
        Collections.sort(anime, raitingSorting);
        Collections.reverse(anime);
        return anime;
    }

    private List<Anime> sortedRaitingUp(List<Anime> anime) {
        Collections.sort(anime, raitingSorting);
        return anime;
    }

    private List<Anime> sortedNameRusAYA(List<Anime> anime) {
        Collections.sort(anime, rusNameSorting);
        return anime;
    }

    private List<Anime> sortedNameRusYAA(List<Anime> anime) {
        Collections.sort(anime, rusNameSorting);
        Collections.reverse(anime);
        return anime;
    }

    private List<Anime> sortedNameJapAZ(List<Anime> anime) {
        Collections.sort(anime, japNameSorting);
        return anime;
    }

    private List<Anime> sortedNameJapZA(List<Anime> anime) {
        Collections.sort(anime, japNameSorting);
        Collections.reverse(anime);
        return anime;
    }

    private List<Anime> sortedYearDown(List<Anime> anime) {
        Collections.sort(anime, yearSorting);
        Collections.reverse(anime);
        return anime;
    }

    private List<Anime> sortedYearUp(List<Anime> anime) {
        Collections.sort(anime, yearSorting);
        return anime;
    }

    /**
     * The only id order offered, and it is the reverse of idSorting's order.
     */
    private List<Anime> sortedId(List<Anime> anime) {
        Collections.sort(anime, idSorting);
        Collections.reverse(anime);
        return anime;
    }

    /**
     * Sorts first and then redraws through getAnimeList, so the filter is applied to the newly
     * ordered list.
     */
    public void makeSort(int position, String filter){
        sortList(position);
        getAnimeList(filter);
    }

    private void sortList(int position) {
        // A position that matches none of these constants falls through and leaves animeList in
        // its current order.
        switch (position) {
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
        }

    }

    /**
     * Fetches the author name at once, so authorName follows authorId. Call this before
     * getAllAuthorAnimeList, which reads authorId.
     */
    public void setAuthorId(int authorId) {
        this.authorId = authorId;
        getAuthorName();
    }
    public void setTagId(int tagId) {
        this.tagId = tagId;
        getTagName();
    }
    /**
     * Unlike the author and tag setters, this one fetches no name.
     */
    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }
    public void getAuthorName() {
        authorName = App.Companion.getDatabaseAccess().getAuthor(authorId);
    }
    public void getTagName() {
        tagName = App.Companion.getDatabaseAccess().getTag(tagId);
    }

    public void getAllAuthorAnimeList() {
        // Each database id is used to look up an entry in App's shared anime collection, and its
        // Anime is added in the order the database returned.
        List<Integer> animes = App.Companion.getDatabaseAccess().getAuthorAnimeIdList(authorId);
        // Cleared after the query, so zero ids leave animeList empty and the view shows nothing.
        animeList.clear();
        for (int i = 0; i < animes.size(); i++) {
            animeList.add(App.Companion.getAllAnime().get(animes.get(i)).getAnime());
        }
    }

    public void getAllTagAnimeList() {
        List<Integer> animes = App.Companion.getDatabaseAccess().getTagAnimeIdList(tagId);
        animeList.clear();
        for (int i = 0; i < animes.size(); i++) {
            animeList.add(App.Companion.getAllAnime().get(animes.get(i)).getAnime());
        }
    }

    public void getAllSeasonAnimeList() {
        List<Integer> animes = App.Companion.getDatabaseAccess().getSeasonAnimeIdList(seasonId);
        animeList.clear();
        for (int i = 0; i < animes.size(); i++) {
            animeList.add(App.Companion.getAllAnime().get(animes.get(i)).getAnime());
        }
    }
    public void getAnimeList(String filter){
        // Lowercases the filter, strips runs of characters outside the listed ranges and turns ё
        // and э into е. For example, "Naruto: Shippuden!" becomes "narutoshippuden". It is matched
        // against the names' normal forms, made the same way.
        filter = filter.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        List<Anime> curList = new ArrayList<>();
        // A filter that normalizes to empty, for example one made only of punctuation, shows
        // everything. curList is then animeList itself, not a copy.
        if(filter.equals("")){
            curList = animeList;
        } else {
            for (int i = 0; i < animeList.size(); i++) {
                // Each anime is added at most once, even if several names match, and curList keeps
                // animeList's current sorted order.
                if (animeList.get(i).getNormalName().contains(filter) || animeList.get(i).getNormalJapan().contains(filter) || animeList.get(i).getNormalAlter().contains(filter)) {
                    curList.add(animeList.get(i));
                }
            }
        }
        mView.showList(curList);
    }

    /**
     * The in-memory anime changes first, so the screen reflects the new status even if the save
     * fails or times out. Nothing rolls it back.
     */
    public void setAnimeStatus(int animeId, int status){
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(status);
        // Work runs on the io scheduler and results arrive on the main thread. No response within
        // 2 seconds becomes an error, which both doOnError and the error handler ignore. Only a
        // success goes on to changeSeasonStatus.
        Disposable disposable = App.Companion.getUserProfileRepo().setAnimeStatus(animeId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(e -> {})
                .subscribe(
                        simpleResponse -> changeSeasonStatus(animeId, status),
                        throwable -> {

                        });
        connect(disposable);
    }

    /**
     * Copies the anime's status to its season only while the season is STATUS_NOT_SELECTED, so a
     * status already chosen for the season is kept. The local seasonId shadows the field, so the
     * screen's own season id is not changed.
     */
    private void changeSeasonStatus(int animeId, int status){
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season season = App.Companion.getAllSeasons().get(seasonId);
        // A null season is skipped, so nothing is saved for it.
        if(season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
            // Set locally before the request, as in setAnimeStatus; both success and failure of
            // the save are ignored.
            season.setUserStatus(status);
            Disposable disposable = App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(
                            simpleResponse -> {
                            },
                            throwable -> {

                            });
            connect(disposable);
        }
    }

    /**
     * Same local-first pattern as setAnimeStatus, except that nothing follows a successful save.
     */
    public void setAnimeFavorite(int animeId, boolean favorite){
        App.Companion.getAllAnime().get(animeId).getAnime().setFavorite(favorite);
        Disposable disposable = App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, favorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(e -> {})
                .subscribe(
                        simpleResponse -> {
                        },
                        throwable -> {

                        });
        connect(disposable);
    }

    /**
     * Empties App's shared year and age anime collections before the view moves to the menu, so
     * they hold nothing after this call.
     */
    public void goToMenu(){
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }
}
