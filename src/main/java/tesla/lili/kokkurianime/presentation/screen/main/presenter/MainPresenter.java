/*
 * Checks the server for newer data and copies it into the local database, one table at a time.
 * start must run first: it opens the preferences and loads a saved token into static fields that
 * every later step reads. findUpdate gets a token if none is stored; getIsUpdate then sends the
 * nine stored timestamps and shows the update button if the server marks any table as changed.
 * updateDB downloads each flagged table, saves it and stores the date the save returns.
 * finishUpdate then reloads replacements, anime and seasons into App before notifying the view.
 */
package tesla.lili.kokkurianime.presentation.screen.main.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.api.model.TimestampRequest;
import tesla.lili.kokkurianime.data.api.model.TokenRequest;
import tesla.lili.kokkurianime.data.api.model.TokenResponse;
import tesla.lili.kokkurianime.data.api.model.UpdateRequest;
import tesla.lili.kokkurianime.data.api.model.UpdateResponse;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainView;

public class MainPresenter extends BasePresenter<MainView> {

    //local data shared preferences
    private static final String APP_PREFERENCES = "animesettings";
    /**
     * Each key holds the last change date for one table, as returned by that table's database
     * save. It is sent back in the update check and in that table's download request.
     */
    private static final String TIMESTAMP_TAG_KEY = "timestamp_tag";
    private static final String TIMESTAMP_ANIME_KEY = "timestamp_anime";
    private static final String TIMESTAMP_AUTHORS_KEY = "timestamp_authors";
    private static final String TIMESTAMP_STUDIOUS_KEY = "timestamp_studious";
    private static final String TIMESTAMP_ANIME_EXTRA_KEY = "timestamp_anime_extra";
    private static final String TIMESTAMP_SEASONS_KEY = "timestamp_seasons";
    private static final String TIMESTAMP_REPLACES_KEY = "timestamp_replaces";
    private static final String TIMESTAMP_ANIME_SEASONS_KEY = "timestamp_anime_seasons";
    private static final String TIMESTAMP_FRANCHISE_KEY = "timestamp_anime_franchise";
    private static final String TOKEN_KEY = "token";
    /**
     * Static, so this field, the timestamps and the token are shared by every presenter instance;
     * each start call replaces it.
     */
    private static SharedPreferences mSettings;

    /**
     * Sent for any table whose timestamp has never been saved.
     */
    private static final String defaultTimeStamp = "2019-10-1 00:00:00";
    //local date
    private static String timestampTag = defaultTimeStamp;
    private static String timestampAnime = defaultTimeStamp;
    private static String timestampAuthors = defaultTimeStamp;
    private static String timestampStudious = defaultTimeStamp;
    private static String timestampAnimeExtra = defaultTimeStamp;
    private static String timestampSeasons = defaultTimeStamp;
    private static String timestampReplaces = defaultTimeStamp;
    private static String timestampAnimeSeasons = defaultTimeStamp;
    private static String timestampFranchise = defaultTimeStamp;

    /**
     * Set by a successful getIsUpdate and read by updateDB for the per-table flags; it is null
     * until then.
     */
    private UpdateResponse mUpdateResponse;

    // token need because we update by token
    private static String token = "";

    /**
     * getIsUpdate needs this for its connection check.
     */
    private Context context;

    public void start(Context context) {
        this.context = context;
        // Must run before findUpdate, which reads mSettings and token.
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.contains(TOKEN_KEY)) {
            token = mSettings.getString(TOKEN_KEY, "");
        }
    }

    public void findUpdate() {
        // An empty token counts as missing, so a blank saved value also causes a new token
        // request.
        if (token == null || token.length() <= 0) {
            getToken();
        } else {
            // The token is copied into App because every request builds its Bearer header from
            // App's copy, not from this field.
            App.Companion.setToken(token);
            getIsUpdate();
        }
    }

    /**
     * Requests a new token. On success the token goes into preferences and this static field, and
     * only then does the update check run.
     */
    private void getToken() {
        TokenRequest tokenRequest = new TokenRequest();
        // No observeOn is set, so onNext, onComplete and the getIsUpdate call that follows all run
        // on an io thread.
        App.Companion.getRestApi().getToken(tokenRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse response) {
                        // Saved right away so that later launches skip this request; the update
                        // check waits for onComplete, after the token is stored.
                        token = response.token;
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString(TOKEN_KEY, token);
                        editor.apply();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        App.Companion.setToken(token);
                        getIsUpdate();
                    }
                });
    }

    private void getIsUpdate() {
        // Without a network nothing is requested and the view gets no call.
        if(!hasConnection(context))
            return;

        // Each cached timestamp is refreshed from preferences, so dates saved by an earlier
        // updateDB are used here.
        if (mSettings.contains(TIMESTAMP_TAG_KEY)) {
            timestampTag = mSettings.getString(TIMESTAMP_TAG_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_ANIME_KEY)) {
            timestampAnime = mSettings.getString(TIMESTAMP_ANIME_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_AUTHORS_KEY)) {
            timestampAuthors = mSettings.getString(TIMESTAMP_AUTHORS_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_STUDIOUS_KEY)) {
            timestampStudious = mSettings.getString(TIMESTAMP_STUDIOUS_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_ANIME_EXTRA_KEY)) {
            timestampAnimeExtra = mSettings.getString(TIMESTAMP_ANIME_EXTRA_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_SEASONS_KEY)) {
            timestampSeasons = mSettings.getString(TIMESTAMP_SEASONS_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_REPLACES_KEY)) {
            timestampReplaces = mSettings.getString(TIMESTAMP_REPLACES_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_ANIME_SEASONS_KEY)) {
            timestampAnimeSeasons = mSettings.getString(TIMESTAMP_ANIME_SEASONS_KEY, defaultTimeStamp);
        }
        if (mSettings.contains(TIMESTAMP_FRANCHISE_KEY)) {
            timestampFranchise = mSettings.getString(TIMESTAMP_FRANCHISE_KEY, defaultTimeStamp);
        }

        // All nine timestamps go in one request, and the response has one flag per table.
        connect(App.Companion.getRestApi()
                .getCheck(new UpdateRequest(timestampTag, timestampAnime, timestampAuthors, timestampStudious,
                        timestampAnimeExtra, timestampSeasons, timestampReplaces, timestampAnimeSeasons,
                        timestampFranchise), "Bearer " + App.Companion.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(mUpdateResponse -> {
                            // The lambda parameter hides the field of the same name, so this. is
                            // needed to keep the response for updateDB.
                            this.mUpdateResponse = mUpdateResponse;

                            // One set flag is enough to offer the update; if no flag is set, the
                            // view gets no call from here.
                            if (this.mUpdateResponse.animeUpdate || this.mUpdateResponse.tagUpdate ||
                                    this.mUpdateResponse.authorsUpdate || this.mUpdateResponse.studiousUpdate ||
                                    this.mUpdateResponse.animeExtraUpdate ||
                                    this.mUpdateResponse.seasonsUpdate || this.mUpdateResponse.replacesUpdate ||
                                    this.mUpdateResponse.animeSeasonsUpdate || this.mUpdateResponse.franchiseUpdate) {
                                mView.showUpdateBtn();
                            }
                        }, e -> {
                            // A failed request, including one that hits the two-second timeout,
                            // goes straight to the view's finishUpdate(true) and skips the data
                            // reload done by this class's finishUpdate.
                            Log.e("errroror", "" + e.getMessage());
                            mView.finishUpdate(true);
                        }
                )
        );
    }

    /**
     * mUpdateResponse must already be set by a completed getIsUpdate. Tables are handled in this
     * order: tags, anime, authors, studios, anime extra, seasons, replaces, anime seasons,
     * franchise. In each step, flatMap fetches the table only if its flag is set, and otherwise
     * emits an empty list. The following map saves the list and returns the next table's flag.
     * Each timeout counts from subscription until its upstream emits its one item, so it bounds
     * the combined time of every earlier step, and none is shorter than one before it. For
     * example, the 300-second one before replaces covers tags through seasons.
     */
    public void updateDB() {
        // Subscription happens on the io thread set by subscribeOn near the end of the chain, and
        // the final result reaches the subscriber on the main thread.
        connect(Observable.just(mUpdateResponse.tagUpdate)
                .timeout(100, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        // Read again just before the request, so the latest saved date for this
                        // table is the one sent.
                        if (mSettings.contains(TIMESTAMP_TAG_KEY)) {
                            timestampTag = mSettings.getString(TIMESTAMP_TAG_KEY, defaultTimeStamp);
                        }
                        TimestampRequest tagsRequest = new TimestampRequest(timestampTag);
                        return App.Companion.getRestApi().getTagsList(tagsRequest, "Bearer " + App.Companion.getToken());
                    }
                    // If the flag is false, an empty list is emitted, so the map below saves
                    // nothing and the chain still moves on to the next table.
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);

                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        // The save returns the table's new date. An empty result keeps the old
                        // timestamp, so the next check sends the earlier date again.
                        String newDate = App.Companion.getDatabaseAccess().saveTagsList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_TAG_KEY, newDate);
                        }
                    }
                    // The flag returned here goes to the next flatMap, which decides whether anime
                    // is downloaded.
                    return mUpdateResponse.animeUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_ANIME_KEY)) {
                            timestampAnime = mSettings.getString(TIMESTAMP_ANIME_KEY, defaultTimeStamp);
                        }
                        TimestampRequest animeRequest = new TimestampRequest(timestampAnime);
                        return App.Companion.getRestApi().getAnimeList(animeRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveAnimeList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_ANIME_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.authorsUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_AUTHORS_KEY)) {
                            timestampAuthors = mSettings.getString(TIMESTAMP_AUTHORS_KEY, defaultTimeStamp);
                        }
                        TimestampRequest authorsRequest = new TimestampRequest(timestampAuthors);
                        return App.Companion.getRestApi().getAuthorsList(authorsRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveAuthorsList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_AUTHORS_KEY, newDate);
                        }
                    }
                    // An error in any step, a timeout included, stops the rest of the chain and
                    // goes to finishUpdate(false). Dates saved by earlier steps are kept, so a
                    // later run requests those tables from the newer dates.
                    return mUpdateResponse.studiousUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_STUDIOUS_KEY)) {
                            timestampStudious = mSettings.getString(TIMESTAMP_STUDIOUS_KEY, defaultTimeStamp);
                        }
                        TimestampRequest studiousRequest = new TimestampRequest(timestampStudious);
                        return App.Companion.getRestApi().getStudiousList(studiousRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveStudiousList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_STUDIOUS_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.animeExtraUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_ANIME_EXTRA_KEY)) {
                            timestampAnimeExtra = mSettings.getString(TIMESTAMP_ANIME_EXTRA_KEY, defaultTimeStamp);
                        }
                        TimestampRequest animeExtraRequest = new TimestampRequest(timestampAnimeExtra);
                        return App.Companion.getRestApi().getAnimeExtraList(animeExtraRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveAnimeExtraList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_ANIME_EXTRA_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.seasonsUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_SEASONS_KEY)) {
                            timestampSeasons = mSettings.getString(TIMESTAMP_SEASONS_KEY, defaultTimeStamp);
                        }
                        TimestampRequest seasonsRequest = new TimestampRequest(timestampSeasons);
                        return App.Companion.getRestApi().getSeasonsList(seasonsRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveSeasonList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_SEASONS_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.replacesUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_REPLACES_KEY)) {
                            timestampReplaces = mSettings.getString(TIMESTAMP_REPLACES_KEY, defaultTimeStamp);
                        }
                        TimestampRequest replacesRequest = new TimestampRequest(timestampReplaces);
                        return App.Companion.getRestApi().getReplacesList(replacesRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveReplaceList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_REPLACES_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.animeSeasonsUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_ANIME_SEASONS_KEY)) {
                            timestampAnimeSeasons = mSettings.getString(TIMESTAMP_ANIME_SEASONS_KEY, defaultTimeStamp);
                        }
                        TimestampRequest animeSeasonsRequest = new TimestampRequest(timestampAnimeSeasons);
                        return App.Companion.getRestApi().getAnimeSeasonsList(animeSeasonsRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveAnimeSeasonsList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_ANIME_SEASONS_KEY, newDate);
                        }
                    }
                    return mUpdateResponse.franchiseUpdate;
                })
                .timeout(300, TimeUnit.SECONDS)
                .flatMap(t -> {
                    if (t) {
                        if (mSettings.contains(TIMESTAMP_FRANCHISE_KEY)) {
                            timestampFranchise = mSettings.getString(TIMESTAMP_FRANCHISE_KEY, defaultTimeStamp);
                        }
                        TimestampRequest franchiseRequest = new TimestampRequest(timestampFranchise);
                        return App.Companion.getRestApi().getFranchiseList(franchiseRequest, "Bearer " + App.Companion.getToken());
                    }
                    List emptyList = new ArrayList();
                    return Observable.just(emptyList);
                })
                .map(list -> {
                    if (!list.isEmpty()) {
                        String newDate = App.Companion.getDatabaseAccess().saveFranchiseList(list);
                        if (newDate.length() > 0) {
                            saveNewTimeStamp(TIMESTAMP_FRANCHISE_KEY, newDate);
                        }
                    }
                    // The last step has no next flag to pass, and the subscriber ignores this
                    // value.
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // Both outcomes reload the cached lists; only the flag passed on to the view
                    // differs.
                    finishUpdate(true);
                }, e -> {
                    finishUpdate(false);
                }));
    }

    private static void saveNewTimeStamp(String timestampKey, String newDate) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next mSettings.getString for this key already returns newDate.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(timestampKey, newDate);
        editor.apply();
    }

    private void finishUpdate(boolean isOk) {
        // Loads replacements, then all anime, then all seasons, one after another. Each result is
        // stored in App before the next query starts, and the queries start on the computation
        // scheduler.
        connect(
                App.Companion.getDatabaseAccess().getReplacementsObservable()
                        .map(replaces -> {
                            App.Companion.setReplacements(replaces);
                            return true;
                        })
                        .flatMap(x -> App.Companion.getDatabaseAccess().getAllAnimeObservable())
                        .map(animeList -> {
                            // When called from updateDB, this query runs after all of updateDB's
                            // saves, so App's anime list includes the rows just downloaded.
                            App.Companion.setAllAnime(animeList);
                            return true;
                        })
                        .flatMap(x -> App.Companion.getDatabaseAccess().getAllSeasonsObservable())
                        .map(seasonsList -> {
                            App.Companion.setAllSeasons(seasonsList);
                            return true;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    // The view gets isOk whether or not this reload succeeds, so a
                                    // failed reload is not reported on its own.
                                    mView.finishUpdate(isOk);
                                },
                                e -> {
                                    mView.finishUpdate(isOk);
                                }));
    }

    private static boolean hasConnection(final Context context)
    {
        // Any connected network passes. Wifi is checked first, then mobile, then the active
        // network, which covers any other network type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public void goToAnimeFromVk(int animeId) {
        // The view gets the id together with whether the local database already has an anime with
        // that id.
        mView.goToAnimeFromVk(animeId, App.Companion.getDatabaseAccess().hasAnimeId(animeId));
    }
}
