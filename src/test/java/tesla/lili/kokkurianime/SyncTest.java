/*
 * Runs the app against a test server that api() points it at. The server keeps rows per table and
 * records each call in log as one line with its path, body, code and reply. Each test edits rows
 * with row and put, starts or resumes the app, then checks the in-memory caches, the saved
 * settings or the database. The tests cover the sync at start, offline start, the menu's update
 * button and share links that open through the splash.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.api.RestApi;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.splash.view.SplashActivity;

/** The catalogue sync with the server: at start, offline, by the menu's update button, deep links. */
public class SyncTest extends AppTest {

    @Override
    protected String api() {
        // Every call of the app goes to the test server's address.
        return server().url();
    }

    @Test
    public void startupSyncBringsTheCatalogueThenOnlyWhatIsNewer() {
        // The first start syncs the whole catalogue into the caches.
        startApp();
        // Anime 7 and its season 9 are on the server only.
        assertEquals("Ночной поезд", App.Companion.getAllAnime().get(7).getAnime().getName());
        assertEquals("Ночной поезд", App.Companion.getAllSeasons().get(9).getName());
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("animesettings", Context.MODE_PRIVATE);
        String token = "{\"token\":\"" + settings.getString("token", "") + "\"}";
        // Some call's line ends with the saved token as its JSON body, so the token was sent.
        assertTrue(new ArrayList<>(server().log).stream().anyMatch(call -> call.endsWith(token)));
        String animeStamp = server().row("anime", 7).get("timestamp").getAsString();
        // After the sync the saved anime stamp equals that of anime 7, a row the app had only from
        // the server.
        assertEquals(animeStamp, settings.getString("timestamp_anime", ""));

        JsonObject anime = server().row("anime", 3);
        anime.addProperty("name", "Тихая река: Новая версия");
        server().put("anime", anime);
        // Clearing the log leaves only the second start's calls.
        server().log.clear();
        startApp();
        List<String> calls = new ArrayList<>(server().log);
        // Check calls are dropped so the list holds only the downloads.
        calls.removeIf(call -> call.startsWith("POST /v5/check"));
        // The one anime call sends the saved stamp and receives only anime 3, the single row put
        // after that stamp.
        assertEquals(Collections.singletonList("POST /v1/animelist {\"timestamp\":\"" + animeStamp + "\"} -> 200 [" + anime + "]"), calls);
        assertEquals("Тихая река: Новая версия", App.Companion.getAllAnime().get(3).getAnime().getName());
    }

    /** An anime without tags once broke the whole anime load; a season id above the count was left out. */
    @Test
    public void anAnimeWithoutTagsAndASeasonWithAHighIdLoad() {
        JsonObject anime = server().row("anime", 7);
        // Anime 7 is copied as anime 8 with an empty tags value.
        anime.addProperty("_id", 8);
        anime.addProperty("tags", "");
        server().put("anime", anime);
        JsonObject season = server().row("seasons", 9);
        // Season 9 is copied as season 600.
        season.addProperty("_id", 600);
        server().put("seasons", season);
        startApp();
        assertEquals("Ночной поезд", App.Companion.getAllAnime().get(8).getAnime().getName());
        assertTrue(App.Companion.getAllAnime().get(8).getTags().isEmpty());
        // Anime 7 keeps its tags 2, 3 and 5, so the empty tags row does not spoil the others.
        assertEquals(Arrays.asList(2, 3, 5), App.Companion.getAllAnime().get(7).getTags());
        assertEquals("Ночной поезд", App.Companion.getAllSeasons().get(600).getName());
    }

    /** The splash's limits count from the start of the sync: a 1 s one once cut off the tables after a slow list. */
    @Test
    public void aSlowAnimeListStillLetsTheLaterTablesUpdate() {
        RestApi api = App.Companion.getRestApi();
        // The proxy delays the anime list by 2 s and forwards every other method unchanged to the
        // saved API.
        App.Companion.setRestApi((RestApi) Proxy.newProxyInstance(RestApi.class.getClassLoader(), new Class<?>[]{RestApi.class},
                (proxy, method, args) -> method.getName().equals("getAnimeList")
                        ? ((Observable<?>) method.invoke(api, args)).delay(2, TimeUnit.SECONDS) : method.invoke(api, args)));
        startApp();
        assertEquals("Ночной поезд", App.Companion.getAllAnime().get(7).getAnime().getName());
        assertEquals("Ночной поезд", App.Companion.getAllSeasons().get(9).getName());
        // Season 9 is linked to anime 7 after the slow list, so the later tables were written.
        assertEquals(Collections.singletonList(7), App.Companion.getDatabaseAccess().getSeasonAnimeIdList(9));
    }

    @Test
    public void offlineStartUsesTheLocalDatabase() {
        startApp();
        // The second start reaches no server.
        backend(OFFLINE);
        // The emptied cache can be filled again only from the database saved by the first start.
        App.Companion.setAllAnime(new HashMap<>());
        startApp();
        assertEquals("Ночной поезд", App.Companion.getAllAnime().get(7).getAnime().getName());
    }

    @Test
    public void updateButtonDownloadsWhatIsNew() {
        MainActivity main = startApp();
        // The menu's own check found nothing newer than the splash's sync.
        waitFor(() -> new ArrayList<>(server().log).stream().filter(call -> call.startsWith("POST /v5/check")).count() == 2);
        // settle lets the menu apply the result of its check before the button is read.
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.update).getVisibility());

        JsonObject anime = server().row("anime", 7);
        anime.addProperty("name", "Ночной поезд: Экспресс");
        // Anime 7 is renamed on the server after the menu's check, so only a new check finds it.
        server().put("anime", anime);
        updateFromMenu(main);
        assertEquals("Ночной поезд: Экспресс", App.Companion.getAllAnime().get(7).getAnime().getName());
    }

    /** The menu's check once sent no studios stamp and left the studios flag out of its button. */
    @Test
    public void changedStudioAloneShowsTheUpdateButton() {
        MainActivity main = startApp();
        // Only the studios table changes, with studio 4 renamed.
        JsonObject studio = server().row("studious", 4);
        studio.addProperty("name", "Студия Рассвет");
        server().put("studious", studio);
        updateFromMenu(main);
        // The studio name is read back from the local database.
        assertEquals("Студия Рассвет", App.Companion.getDatabaseAccess().getStudio("4"));
    }

    @Test
    public void shareLinkOpensTheAnimeOrSaysItIsUnknown() {
        // The share intent goes through the splash, which opens anime 7's page.
        MainActivity main = startApp(link(7));
        AboutActivity about = next(AboutActivity.class);
        assertTrue(texts(about.findViewById(android.R.id.content)).contains("Ночной поезд"));

        startApp(link(99));
        // An id with no anime shows a toast instead of a page.
        assertEquals(main.getString(R.string.anime_not_found), ShadowToast.getTextOfLatestToast());

        // More parameters after the id once crashed the start, as did a link without an id.
        startApp(link(7).setData(Uri.parse("https://share.example/yoru?data=7&utm_source=share")));
        // Extra parameters after the id still open anime 7.
        next(AboutActivity.class);
        startApp(link(7).setData(Uri.parse("https://share.example/yoru")));
        settle();
        // A link without the data parameter opens no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The share link AboutActivity builds for the anime. */
    private static Intent link(int animeId) {
        // The intent names SplashActivity, so the link always starts at the splash with its URI as
        // data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/yoru?data=" + animeId))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    /** Back on the menu, the update button shows; its tap downloads and the button hides. */
    private static void updateFromMenu(MainActivity main) {
        // A new menu runs its own check, which shows the button when the server has newer rows.
        MainActivity.start(main);
        View update = next(MainActivity.class).findViewById(R.id.update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        // The button hides once the download has finished.
        waitFor(() -> update.getVisibility() == View.GONE);
    }
}
