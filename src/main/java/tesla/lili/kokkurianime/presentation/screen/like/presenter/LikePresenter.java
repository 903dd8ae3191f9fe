/*
 * Ranks other anime by likeness to one selected title, pushes the ranked list to a LikeView, and
 * forwards status and favorite changes to the user profile repository. On first use, showAnime
 * scores every other title in the app-wide map by shared tags (rarer tags weigh more), shared
 * authors and producers, and closeness of year. It keeps titles scoring above zero, sorts them
 * with AnimeCountSorting and reverses them. The result is cached in likeList for later calls.
 * Status and favorite changes update the in-memory Anime first, then go out on an io thread with a
 * two-second timeout.
 */
package tesla.lili.kokkurianime.presentation.screen.like.presenter;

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
import tesla.lili.kokkurianime.presentation.screen.like.view.LikeView;
import tesla.lili.kokkurianime.presentation.screen.sorting.AnimeCountSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class LikePresenter extends BasePresenter<LikeView>{
    private AnimeTags animeTag;
    private ArrayList<Integer> animeAuthors;
    private ArrayList<Integer> animeProducers;
    private List<Integer> animeTags;
    private List<Anime> likeList;
    private Sorting<Anime> countSorting = new AnimeCountSorting();

    private List<Anime> sorted(List<Anime> likeList){
        Collections.sort(likeList, countSorting);
        Collections.reverse(likeList);
        return likeList;
    }

    public void showAnime(int animeId){
        // The lookup happens only once; later calls, such as one on each resume of the activity,
        // reuse this title and its cached list.
        if (animeTag == null){
            animeTag = App.Companion.getAllAnime().get(animeId);
        }

        // If the id is missing from the map, nothing is shown and the loader is never turned on.
        if (animeTag != null) {
            mView.showAnime(animeTag.getAnime());
            showResultList();
        }
    }

    private void showResultList(){
        mView.showLoader(true);
        // likeList doubles as the cache: it is built once and only redisplayed afterwards.
        if (likeList == null){
            getNewLikeList();
        } else {
            showResult();
        }
    }

    public void goToMenu() {
        // Clears the app-wide year and age collections before the view navigates.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    private void getNewLikeList(){

        final List<AnimeTags> simpleList = new ArrayList<>();
        for (AnimeTags item : App.Companion.getAllAnime().values()) {
            if (item.getAnimeId() != animeTag.getAnimeId())
                simpleList.add(item);
        }

        // setTagsCount must run first, because scoring reads animeTags, animeAuthors,
        // animeProducers and the per-tag counts it fills in.
        setTagsCount();
        findAnimeTagsCounts(simpleList);
        sortLikeList(simpleList);
        showResult();
    }

    private void setTagsCount() {
        List<Integer> tagCounts = new ArrayList<>();
        for (int i = 0; i < animeTag.getTags().size(); i++){
            // One database query per tag of the selected title. Counts are stored in the same
            // order as the tags, which getTagsCount relies on through indexOf.
            int count = App.Companion.getDatabaseAccess().getCountTag(animeTag.getTags().get(i));
            tagCounts.add(count);
        }
        animeTag.setCounts(tagCounts);
        animeAuthors = animeTag.getAnime().getAuthors_id();
        animeProducers = animeTag.getAnime().getProducers_id();
        animeTags = animeTag.getTags();
    }

    private void findAnimeTagsCounts(final List<AnimeTags> simpleList) {
        for (int i = 0; i < simpleList.size(); i++) {
            AnimeTags tags = simpleList.get(i);
            // The number of candidate titles sets the step size used in getCountForTag.
            findAnimeTagsCount(tags, simpleList.size());
        }
    }

    private void findAnimeTagsCount(AnimeTags tags, int listSize) {
        if (tags.getAnimeId() == animeTag.getAnimeId()) return;
        double count = 0;
        count += getCountForAnime(tags, listSize);
        tags.setCount(count);
        tags.getAnime().setCount(count);
    }

    private double getCountForAnime(AnimeTags tags, int listSize) {
        double count = 0;
        count += getTagsCount(tags.getTags(), listSize);
        // The candidate's authors and producers are compared against the selected title's lists,
        // which setTagsCount cached.
        count += getAuthorsCount(tags.getAnime().getAuthors_id(), tags.getAnime().getProducers_id());
        count += getYearsCount(tags.getAnime().getYear(), animeTag.getAnime().getYear());
        return count;
    }

    private double getTagsCount(List<Integer> tags, int listSize) {
        double count = 0;
        for (int i = 0 ; i  < tags.size(); i++){
            // Each candidate tag also held by the selected title adds 1 to 11 points, depending on
            // how often that tag occurs in the database.
            if (animeTags.contains(tags.get(i))) {
                int tagIndex = animeTags.indexOf(tags.get(i));
                int tagCount = animeTag.getCounts().get(tagIndex);
                int countForTag = getCountForTag(tagCount, listSize);
                count += countForTag;
            }
        }
        return count;
    }

    /**
     * The weights are: selected author as candidate author 30, as candidate producer 20; selected
     * producer as candidate author 20, as candidate producer 10. For example, one shared author
     * and one shared producer give 40.
     */
    private double getAuthorsCount(ArrayList<Integer> animeAuthorsId, ArrayList<Integer> animeProducersId) {
        double count = 0;
        for (int i = 0 ; i < animeAuthors.size(); i++){
            if (animeAuthorsId.contains(animeAuthors.get(i)))
                count += 30;
            if (animeProducersId.contains(animeAuthors.get(i)))
                count += 20;
        }
        for (int i = 0 ; i < animeProducers.size(); i++){
            if (animeAuthorsId.contains(animeProducers.get(i)))
                count += 20;
            if (animeProducersId.contains(animeProducers.get(i)))
                count += 10;
        }
        return count;
    }

    private double getYearsCount(Integer animeYear, Integer selectedYear) {
        // The result is integer division, truncated toward zero. Year gaps of 0 and 10 both give
        // 6, a gap of 40 gives 4, a gap of 100 gives 0, and a gap of 130 gives -2. Any gap up to
        // 85 alone scores at least 1.
        int count = (100 - Math.abs(animeYear - selectedYear)) / 15;
        return count;
    }

    private void sortLikeList(List<AnimeTags> simpleList) {
        likeList = new ArrayList<>();
        for (int i = 0; i < simpleList.size(); i++) {
            AnimeTags tag = simpleList.get(i);
            // Only positive scores are kept. Because of the year term, a title within 85 years
            // passes even with no shared tags or people.
            if (tag.getCount() > 0)
                likeList.add(tag.getAnime());
        }
        // The list is sorted in place, so the returned reference is not needed.
        sorted(likeList);
    }

    private void showResult(){
        // Any exception from the view is logged and dropped. If showResultList throws,
        // showLoader(false) is skipped and the loader stays visible.
        try {
            mView.showResultList(likeList);
            mView.showLoader(false);
        }catch (Exception e){
            Log.e("Tags", "Like thread is interrupted");
        }
    }

    private int getCountForTag(int tagCount, int listSize) {
        // The step is listSize/20, and thresholds run 0, step, 2*step and so on through 9*step.
        // Each one that tagCount exceeds removes a point from 11. With 400 candidates the step is
        // 20, so tagCount 50 exceeds 0, 20 and 40, giving 8; tagCount 0 gives 11; tagCount 500
        // gives 1. Below 20 candidates the step is 0, so any tagCount above 0 gives 1.
        int count = listSize / 20;

        int start = 0;
        int num = 11;
        for (int i = 0; i < 10; i++){
            if (tagCount > start) {
                num--;
            }
            start += count;
        }
        return num;
    }

    public void setAnimeStatus(int animeId, int animeStatus) {
        // The local status changes before the request and is not rolled back if the request fails
        // or times out, because errors are ignored.
        App.Companion.getAllAnime().get(animeId).getAnime().setStatus(animeStatus);
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, animeStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(throwable -> {

                })
                .subscribe(simpleResponse -> {
                    // The season update runs only after the server accepts the anime status.
                    changeSeasonStatus(animeId, animeStatus);
                }, throwable -> {

                }));
    }

    private void changeSeasonStatus(int animeId, int animeStatus) {
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        Season season = App.Companion.getAllSeasons().get(seasonId);

        // A season takes the status of the first anime marked in it; a season whose status is
        // already set stays unchanged.
        if (season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
            season.setUserStatus(animeStatus);
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, animeStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(simpleResponse -> {
                    }, throwable -> {
                    }));
        }
    }

    public void setAnimeFavorite(int animeId, boolean isFavorite) {
        // As with status, the local favorite flag is set first and kept whatever the request
        // outcome.
        App.Companion.getAllAnime().get(animeId).getAnime().setFavorite(isFavorite);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, isFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .doOnError(throwable -> {

                })
                .subscribe(simpleResponse -> {
                }, throwable -> {

                }));
    }
}
