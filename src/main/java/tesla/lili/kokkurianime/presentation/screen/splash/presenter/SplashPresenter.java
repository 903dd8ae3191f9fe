/*
 * Runs the splash screen's startup sync. It reuses or fetches an API token, then asks the server
 * which of nine data kinds changed since the timestamps kept in preferences. It downloads and
 * saves each changed kind in a fixed sequence, and finally getAllAnime loads replacements, anime
 * and seasons from the local database into App and tells the view to finish. Every error, timeout
 * or missing network falls through to getAllAnime, so finishSplash is reached on each path. The
 * preferences handle, token and timestamps are static and shared by all instances, and start must
 * run before findUpdate.
 */
package tesla.lili.kokkurianime.presentation.screen.splash.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.api.model.TimestampRequest;
import tesla.lili.kokkurianime.data.api.model.TokenRequest;
import tesla.lili.kokkurianime.data.api.model.UpdateRequest;
import tesla.lili.kokkurianime.data.api.model.UpdateResponse;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.splash.view.SplashView;

public class SplashPresenter extends BasePresenter<SplashView> {
    /**
     * Fallback for any data kind whose timestamp key is not yet in preferences; it is sent as-is
     * in the update check and list requests.
     */
    final static private String defaultTimeStamp = "2019-10-1 00:00:00";

    /**
     * Set by getIsUpdate's success handler and read by every stage of updateDB, which is only
     * started from that handler, so the flags are always present when the chain runs.
     */
    private UpdateResponse mUpdateResponse;

    /**
     * Kept from start only so getIsUpdate can pass it to hasConnection.
     */
    private Context context;

    /**
     * Null until start runs; getToken, getIsUpdate and saveNewTimeStamp all dereference it, so
     * calling findUpdate before start would throw.
     */
    static private SharedPreferences mSettings;

    /**
     * Each TIMESTAMP key holds the last stamp returned by the matching save method for one data
     * kind, and TOKEN_KEY holds the API token.
     */
    static private final String APP_PREFERENCES = "animesettings";
    static private final String TIMESTAMP_TAG_KEY = "timestamp_tag";
    static private final String TIMESTAMP_ANIME_KEY = "timestamp_anime";
    static private final String TIMESTAMP_AUTHORS_KEY = "timestamp_authors";
    static private final String TIMESTAMP_STUDIOUS_KEY = "timestamp_studious";
    static private final String TIMESTAMP_ANIME_EXTRA_KEY = "timestamp_anime_extra";
    static private final String TIMESTAMP_SEASONS_KEY = "timestamp_seasons";
    static private final String TIMESTAMP_REPLACES_KEY = "timestamp_replaces";
    static private final String TIMESTAMP_ANIME_SEASONS_KEY = "timestamp_anime_seasons";
    static private final String TIMESTAMP_FRANCHISE_KEY = "timestamp_anime_franchise";
    static private final String TOKEN_KEY = "token";

    /**
     * In-memory copies of the stored stamps, refreshed from preferences only inside getIsUpdate
     * and only for keys that exist; saveNewTimeStamp writes preferences but not these fields.
     */
    static private String timestampTag = defaultTimeStamp;
    static private String timestampAnime = defaultTimeStamp;
    static private String timestampAuthors = defaultTimeStamp;
    static private String timestampStudious = defaultTimeStamp;
    static private String timestampAnimeExtra = defaultTimeStamp;
    static private String timestampSeasons = defaultTimeStamp;
    static private String timestampReplaces = defaultTimeStamp;
    static private String timestampAnimeSeasons = defaultTimeStamp;
    static private String timestampFranchise = defaultTimeStamp;
    /**
     * An empty token means none is known, which makes findUpdate request a new one.
     */
    static private String token = "";

    public SplashPresenter() {

    }

    /**
     * Stores the context and opens the private preferences file; if no token is saved, the static
     * token keeps whatever value it already had.
     */
    public void start(Context context) {

        this.context = context;
        mSettings = this.context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        if (mSettings.contains(TOKEN_KEY))
            token = mSettings.getString(TOKEN_KEY, "");
    }

    /**
     * Loads three lists from the local database one after another, storing each in App before the
     * next query starts. Work runs on the computation scheduler and results arrive on the main
     * thread, where finishSplash is called on success and on error alike, so the splash closes
     * even when loading fails.
     */
    public void getAllAnime() {

        App.databaseAccess.getReplacementsObservable()
                .map(replacements -> {
                    App.Companion.setReplacements(replacements);
                    return true;
                })
                .flatMap(aBoolean -> App.databaseAccess.getAllAnimeObservable())
                .map(allAnime -> {
                    App.Companion.setAllAnime(allAnime);
                    return true;
                })
                .flatMap(aBoolean -> App.databaseAccess.getAllSeasonsObservable())
                .map(seasons -> {
                    App.Companion.setAllSeasons(seasons);
                    return true;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            mView.finishSplash();
                        },
                        error -> mView.finishSplash()
                );
    }

    /**
     * Entry point of the update flow: a non-null, non-empty token is published to App and reused,
     * otherwise a new one is requested first.
     */
    public void findUpdate() {
        if (token != null && token.length() > 0) {
            App.Companion.setToken(token);
            getIsUpdate();
        } else
            getToken();
    }

    /**
     * Requests a token with a 2 second limit. On success it is saved to preferences and App before
     * the update check; on failure or timeout the check is skipped and local data is loaded. There
     * is no observeOn here, so these callbacks run off the main thread.
     */
    private void getToken() {
        connect(App.Companion.getRestApi().getToken(new TokenRequest())
                .subscribeOn(Schedulers.io())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(
                        tokenResponse -> {
                            token = tokenResponse.token;
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString(TOKEN_KEY, token);
                            editor.apply();
                            App.Companion.setToken(token);
                            getIsUpdate();
                        },
                        error -> getAllAnime()
                )
        );
    }

    /**
     * Without Wi-Fi, mobile or an active connection, the check is skipped and local data is loaded
     * straight away.
     */
    private void getIsUpdate() {

        if (hasConnection(context)) {
            if (mSettings.contains(TIMESTAMP_TAG_KEY))
                timestampTag = mSettings.getString(TIMESTAMP_TAG_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_ANIME_KEY))
                timestampAnime = mSettings.getString(TIMESTAMP_ANIME_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_AUTHORS_KEY))
                timestampAuthors = mSettings.getString(TIMESTAMP_AUTHORS_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_STUDIOUS_KEY))
                timestampStudious = mSettings.getString(TIMESTAMP_STUDIOUS_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_ANIME_EXTRA_KEY))
                timestampAnimeExtra = mSettings.getString(TIMESTAMP_ANIME_EXTRA_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_SEASONS_KEY))
                timestampSeasons = mSettings.getString(TIMESTAMP_SEASONS_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_REPLACES_KEY))
                timestampReplaces = mSettings.getString(TIMESTAMP_REPLACES_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_ANIME_SEASONS_KEY))
                timestampAnimeSeasons = mSettings.getString(TIMESTAMP_ANIME_SEASONS_KEY, defaultTimeStamp);

            if (mSettings.contains(TIMESTAMP_FRANCHISE_KEY))
                timestampFranchise = mSettings.getString(TIMESTAMP_FRANCHISE_KEY, defaultTimeStamp);

            // The nine stamps must be passed in the order of the UpdateRequest constructor, and
            // the token is sent as a Bearer authorization value.
            connect(App.Companion.getRestApi().getCheck(
                    new UpdateRequest(
                            timestampTag,
                            timestampAnime,
                            timestampAuthors,
                            timestampStudious,
                            timestampAnimeExtra,
                            timestampSeasons,
                            timestampReplaces,
                            timestampAnimeSeasons,
                            timestampFranchise),
                    "Bearer " + App.Companion.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(
                            response -> {
                                // Kept in a field because updateDB reads the per-kind flags from
                                // it.
                                mUpdateResponse = response;

                                // Any single true flag starts the full update chain; if all nine
                                // are false, local data loads directly. For example, with only
                                // seasonsUpdate true, updateDB fetches only seasons and every
                                // other stage passes an empty list.
                                if (mUpdateResponse.animeUpdate || mUpdateResponse.tagUpdate ||
                                        mUpdateResponse.authorsUpdate || mUpdateResponse.studiousUpdate ||
                                        mUpdateResponse.animeExtraUpdate || mUpdateResponse.seasonsUpdate ||
                                        mUpdateResponse.replacesUpdate || mUpdateResponse.animeSeasonsUpdate ||
                                        mUpdateResponse.franchiseUpdate) {
                                    updateDB();
                                } else {
                                    getAllAnime();
                                }
                            },
                            error -> getAllAnime()
                    )
            );
        } else
            getAllAnime();
    }

    /**
     * Runs nine stages in a fixed order: tags, anime, authors, studious, anime extra, seasons,
     * replaces, anime seasons, franchise. Each flatMap gets that kind's flag and either calls the
     * matching list endpoint with the kind's current stamp or emits an empty list. Each map saves
     * a non-empty list, stores the stamp returned by the save, and emits the next kind's flag. An
     * error ends the remaining stages, but stamps already stored stay in preferences, so the next
     * check sends those newer values.
     */
    private void updateDB() {

        // Every timeout starts counting when the chain is subscribed, so each limit covers all
        // stages above it, and none is shorter than one above it: the fetches and saves from tags
        // through anime seasons share 10 s in all.
        connect(Observable.just(mUpdateResponse.tagUpdate)
                .timeout(1, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    // Both branches return a raw List so flatMap sees one type; the same pattern
                    // repeats in every stage below.
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getTagsList(
                                        new TimestampRequest(timestampTag),
                                        "Bearer " + App.Companion.getToken());
                    else
                    return Observable.just((List) new ArrayList<>());
                })
                .map(tags -> {
                    // An empty list, whether the flag was false or the server returned nothing,
                    // skips the save and leaves the stored stamp unchanged.
                    if (!tags.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveTagsList(tags);

                        // An empty stamp from the save is not stored, so the previous stamp is
                        // sent again next time.
                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_TAG_KEY, newStamp);
                    }
                    // The value returned here decides whether the next stage fetches, so
                    // reordering stages means changing which flag each map returns.
                    return mUpdateResponse.animeUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getAnimeList(
                                        new TimestampRequest(timestampAnime),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(animes -> {
                    // Same rule as for tags: anime are saved only when the fetched list is
                    // non-empty.
                    if (!animes.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveAnimeList(animes);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_ANIME_KEY, newStamp);
                    }
                    // Hands the authors flag to the next stage.
                    return mUpdateResponse.authorsUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getAuthorsList(
                                        new TimestampRequest(timestampAuthors),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(authors -> {
                    if (!authors.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveAuthorsList(authors);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_AUTHORS_KEY, newStamp);
                    }
                    // Hands the studious flag to the next stage.
                    return mUpdateResponse.studiousUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getStudiousList(
                                        new TimestampRequest(timestampStudious),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(studious -> {
                    if (!studious.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveStudiousList(studious);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_STUDIOUS_KEY, newStamp);
                    }
                    // Hands the anime extra flag to the next stage.
                    return mUpdateResponse.animeExtraUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getAnimeExtraList(
                                        new TimestampRequest(timestampAnimeExtra),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(animeExtras -> {
                    if (!animeExtras.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveAnimeExtraList(animeExtras);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_ANIME_EXTRA_KEY, newStamp);
                    }
                    // Hands the seasons flag to the next stage.
                    return mUpdateResponse.seasonsUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getSeasonsList(
                                        new TimestampRequest(timestampSeasons),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(seasons -> {
                    if (!seasons.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveSeasonList(seasons);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_SEASONS_KEY, newStamp);
                    }
                    // Hands the replaces flag to the next stage.
                    return mUpdateResponse.replacesUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getReplacesList(
                                        new TimestampRequest(timestampReplaces),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(replacements -> {
                    if (!replacements.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveReplaceList(replacements);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_REPLACES_KEY, newStamp);
                    }
                    // Hands the anime seasons flag to the next stage.
                    return mUpdateResponse.animeSeasonsUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getAnimeSeasonsList(
                                        new TimestampRequest(timestampAnimeSeasons),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(animeSeasons -> {
                    if (!animeSeasons.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveAnimeSeasonsList(animeSeasons);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_ANIME_SEASONS_KEY, newStamp);
                    }
                    // Hands the franchise flag to the last stage.
                    return mUpdateResponse.franchiseUpdate;
                })

                .timeout(10, TimeUnit.SECONDS)
                .flatMap(aBoolean -> {
                    if (aBoolean)
                        return App.Companion.getRestApi()
                                .getFranchiseList(
                                        new TimestampRequest(timestampFranchise),
                                        "Bearer " + App.Companion.getToken());
                    else
                        return Observable.just((List) new ArrayList<>());
                })
                .map(franchise -> {
                    if (!franchise.isEmpty()) {
                        String newStamp = App.Companion.getDatabaseAccess().saveFranchiseList(franchise);

                        if (newStamp.length() > 0)
                            saveNewTimeStamp(TIMESTAMP_FRANCHISE_KEY, newStamp);
                    }
                    // Last stage; the empty string only marks completion and the subscriber
                    // ignores it.
                    return "";
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            // After the update, local data is loaded whether the chain succeeded
                            // or failed.
                            getAllAnime();
                        },
                        error -> getAllAnime()
                ));
    }

    /**
     * Writes one stamp asynchronously through apply. The static timestamp fields are not touched,
     * so they keep their old values until getIsUpdate reads preferences again.
     */
    static private void saveNewTimeStamp(final String key, final String newStamp) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(key, newStamp);
        editor.apply();
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true on the first one
     * that is connected; a null info for any of them counts as not connected.
     */
    static private boolean hasConnection(final Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected())
            return true;
        wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null && wifiInfo.isConnected())
            return true;
        wifiInfo = cm.getActiveNetworkInfo();
        return wifiInfo != null && wifiInfo.isConnected();

    }
}
