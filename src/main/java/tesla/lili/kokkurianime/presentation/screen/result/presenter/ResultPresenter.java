/*
 * Drives the result cards. It loads each chosen anime from the database into animeList, then
 * applies the user's status, score and favourite changes to that list and to the shared App caches
 * before sending them through UserProfileRepo. Local state changes first and request errors are
 * ignored, so the screen keeps the change even when a request fails. Requests other than sendReply
 * are registered with connect.
 */
package tesla.lili.kokkurianime.presentation.screen.result.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultView;
import tesla.lili.kokkurianime.presentation.utils.Constants;

/**
 * The result cards, each doing what AboutPresenter does for one anime: showResult must run first,
 * because the other methods read the list it builds. index is the card's position in that list.
 */
public class ResultPresenter extends BasePresenter<ResultView> {

    private ArrayList<Anime> animeList = new ArrayList<>();

    /**
     * The anime are read from the database, not from the cache, so that they carry authors,
     * producers, base and score. Unknown ids are skipped.
     */
    public void showResult(ArrayList<Integer> animeIds, WordClickListener wordClickListener) {
        // A fresh list replaces the old one, so indexes taken from an earlier call no longer
        // apply.
        animeList = new ArrayList<>();
        for (int id : animeIds) {
            Anime anime = App.Companion.getDatabaseAccess().getAnime(id);
            if (anime != null) {
                anime.setTags(App.Companion.getDatabaseAccess().getStringAnimeTags(id, wordClickListener));
                animeList.add(anime);
            }
        }
        mView.showResult(animeList);
    }

    public void changeStatus(int animeId, int newStatus, int index) {
        // The App cache may not hold this anime, so it is updated only when present; the shown
        // list is updated in every case.
        AnimeTags cached = App.Companion.getAllAnime().get(animeId);
        if (cached != null) {
            cached.getAnime().setStatus(newStatus);
        }
        // The index must fall within the list built by the last showResult, or get throws
        // IndexOutOfBoundsException.
        animeList.get(index).setStatus(newStatus);
        mView.showResult(animeList);
        // A successful reply also passes the status on to the season. A failure, or no reply
        // within 2 seconds, is dropped and the local change stays.
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, newStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(response -> changeSeasonStatus(animeId, newStatus), throwable -> {
                }));
    }

    /**
     * Only a main season whose status is still 0 takes the anime's status.
     */
    private void changeSeasonStatus(int animeId, int newStatus) {
        // With a new status of 3, a season still at 0 moves to 3, while a season already at 2
        // keeps 2.
        int seasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        // An id that is not in the cache gives null, and nothing changes.
        Season season = App.Companion.getAllSeasons().get(seasonId);
        if (season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
            season.setUserStatus(newStatus);
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, newStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> {
                    }, throwable -> {
                    }));
        }
    }

    public void changeScore(int animeId, int newScore, int index) {
        AnimeTags cached = App.Companion.getAllAnime().get(animeId);
        cached.getAnime().setScore(newScore);
        animeList.get(index).setScore(newScore);
        mView.showResult(animeList);
        // This request has no timeout, unlike the status and favourite requests.
        connect(App.Companion.getUserProfileRepo().setAnimeScore(animeId, newScore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> {
                }));
    }

    /**
     * The card has already changed its own checkbox, so the list is not pushed again.
     */
    public void setAnimeFavorite(int animeId, boolean favorite) {
        AnimeTags cached = App.Companion.getAllAnime().get(animeId);
        cached.getAnime().setFavorite(favorite);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, favorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(response -> {
                }, throwable -> {
                }));
    }

    /**
     * A matching producer wins over a matching author; a word that is neither is a tag.
     */
    public void setWord(String word, int index) {
        Anime anime = animeList.get(index);
        int author_or_producer_id = 0;
        // Commas and outer spaces are removed before matching, so " Drama, " becomes "Drama".
        String checkWord = word.replace(",", "").trim();
        // Names and ids are parallel lists: the id at position i belongs to the name at position
        // i.
        for (int i = 0; i < anime.getAuthors().size(); i++) {
            if (anime.getAuthors().get(i).trim().equals(checkWord)) {
                author_or_producer_id = anime.getAuthors_id().get(i);
                break;
            }
        }
        // Runs even after an author match. If a name is author 12 and also producer 40, the result
        // is 40.
        for (int i = 0; i < anime.getProducers().size(); i++) {
            if (anime.getProducers().get(i).trim().equals(checkWord)) {
                author_or_producer_id = anime.getProducers_id().get(i);
                break;
            }
        }
        // An id of 0 or less counts as no match, so the word falls back to a tag lookup by its
        // cleaned text.
        if (author_or_producer_id > 0) {
            mView.showAuthor(author_or_producer_id);
        } else {
            mView.showTag(App.Companion.getDatabaseAccess().getTagId(checkWord));
        }
    }

    public void goToMenu() {
        // Empties the yearAnime and ageAnime collections held in App before switching to the menu.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    public void sendReply(SendReplyRequest sendReplyRequest) {
        // The token is sent with a "Bearer " prefix. Success and failure both report through
        // showMessage, and a failure adds the throwable's message.
        App.Companion.getRestApi()
                .sendReply(sendReplyRequest, "Bearer " + App.Companion.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> mView.showMessage("Отправлено!"),
                        throwable -> mView.showMessage("Ошибка! " + throwable.getMessage()));
    }
}
