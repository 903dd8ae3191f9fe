/*
 * Drives the anime detail screen. It loads an anime, its linked season id and clickable tags from
 * the local database. It sends user changes to status, score and favorite both to the in-memory
 * caches held by App and to the user-profile repository. showAnime must run first, because later
 * methods read the animeId, linkedSeasonId and anime it stores. Network calls run on the io
 * scheduler and report on the main thread. Their failures are discarded, so the cache and the view
 * keep the new value even if the request fails.
 */
package tesla.lili.kokkurianime.presentation.screen.about.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutView;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class AboutPresenter extends BasePresenter<AboutView> {

    private int animeId;
    private int linkedSeasonId;

    private Anime anime;

    public void showAnime(int animeId, WordClickListener wordClickListener) {
        this.animeId = animeId;
        // anime is null when the id is not found; showResult still receives it, null or not.
        anime = App.Companion.getDatabaseAccess().getAnime(animeId);
        linkedSeasonId = App.Companion.getDatabaseAccess().getSeasonIdByAnime(animeId);
        if (anime != null) {
            // Tags are built with the given listener attached, so tapping a word reports it to
            // that listener.
            anime.setTags(App.Companion.getDatabaseAccess().getStringAnimeTags(anime.getId(), wordClickListener));
        }
        mView.showResult(anime);
    }

    public String getAnimeImage() {
        // Requires a prior showAnime that found the anime.
        return anime.getImage();
    }

    public ArrayList<String> getAnimeImageList() {
        ArrayList<String> image = new ArrayList<>();
        image.add(anime.getImage());
        return image;
    }


    public void changeStatus(int newStatus) {
        // The cached entry is changed before the request is sent, so readers of the cache see the
        // new status at once; a missing entry is skipped.
        AnimeTags cachedAnime = App.Companion.getAllAnime().get(this.animeId);
        if (cachedAnime != null) {
            cachedAnime.getAnime().setStatus(newStatus);
        }
        connect(App.Companion.getUserProfileRepo().setAnimeStatus(animeId, newStatus).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(2, TimeUnit.SECONDS)
                .doOnError(throwable -> {
                })
                .subscribe(response -> {
                    // The season is only updated after the server accepts the anime status; an
                    // error or the 2-second timeout skips it.
                    changeSeasonStatus(newStatus);
                }, throwable -> {
                }));
        // The view changes right away, without waiting for the request.
        mView.changeStatus(newStatus);
    }

    private void changeSeasonStatus(int newStatus) {
        Season season = App.Companion.getAllSeasons().get(this.linkedSeasonId);
        // A season takes the anime's status only while it has none of its own: a season at
        // STATUS_NOT_SELECTED takes the new status, while one already set keeps it.
        if (season != null && season.getUserStatus() == Constants.STATUS_NOT_SELECTED) {
            season.setUserStatus(newStatus);
            connect(App.Companion.getUserProfileRepo().setSeasonStatus(linkedSeasonId, newStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(response -> {
                    }, throwable -> {
                    }));
        }
    }

    public void changeScore(int newScore) {
        AnimeTags cachedAnime = App.Companion.getAllAnime().get(this.animeId);
        // The anime must already be in App's cache, since its entry is used without a null check;
        // this request has no timeout.
        cachedAnime.getAnime().setScore(newScore);
        connect(App.Companion.getUserProfileRepo().setAnimeScore(animeId, newScore).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
        }).subscribe(response -> {
        }, throwable -> {
        }));
    }

    public void setAnimeFavorite(boolean favorite) {
        AnimeTags cachedAnime = App.Companion.getAllAnime().get(this.animeId);
        cachedAnime.getAnime().setFavorite(favorite);
        connect(App.Companion.getUserProfileRepo().setAnimeFavorite(animeId, favorite).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(2, TimeUnit.SECONDS).doOnError(throwable -> {
        }).subscribe(response -> {
        }, throwable -> {
        }));
    }

    public void setWord(String word) {
        int author_or_producer_id = 0;
        // Commas and outer spaces are dropped, so a tapped "Name, " matches a list entry "Name".
        String checkWord = word.replace(",", "").trim();
        // Names and ids are parallel lists; the id is taken at the index of the first matching
        // name.
        for (int i = 0; i < anime.getAuthors().size(); i++) {
            if (anime.getAuthors().get(i).trim().equals(checkWord)) {
                author_or_producer_id = anime.getAuthors_id().get(i);
                break;
            }
        }
        // A matching producer takes precedence over a matching author
        for (int i = 0; i < anime.getProducers().size(); i++) {
            if (anime.getProducers().get(i).trim().equals(checkWord)) {
                author_or_producer_id = anime.getProducers_id().get(i);
                break;
            }
        }
        // An id above zero means a person matched; otherwise the word is taken as a tag name and
        // its id is looked up in the database.
        if (author_or_producer_id > 0) {
            mView.showAuthor(author_or_producer_id);
        } else {
            mView.showTag(App.Companion.getDatabaseAccess().getTagId(checkWord));
        }
    }

    public void goToMenu() {
        // The year and age lists held by App are emptied before the view navigates away.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    public void sendReply(SendReplyRequest sendReplyRequest) {
        // Sends the reply with the stored token as a Bearer header. On failure the view shows an
        // error message with the throwable's text, and on completion a confirmation.
        App.Companion.getRestApi()
                .sendReply(sendReplyRequest, "Bearer " + App.Companion.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> mView.showMessage("Ошибка! " + throwable.getMessage()))
                .doOnComplete(() -> mView.showMessage("Отправлено!"))
                .subscribe(() -> {}, throwable -> {});
    }
}
