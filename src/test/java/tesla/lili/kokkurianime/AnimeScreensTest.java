/*
 * Drives the anime screens end to end under Robolectric against the catalogue server. Each test
 * starts the app through the splash with startApp, takes each screen the app starts with next,
 * taps views, and then checks three things: what the screens show, what the app wrote to its
 * SQLite database (userAnime, userSeasonStatus) and what it sent to the server (calls). Lists are
 * read by laying their RecyclerView out in a large fixed area so that every row exists at once.
 * Background work is awaited by polling with waitFor, so an assertion only runs once the app's
 * writes have landed.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ZoomAdapter;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorActivity;
import tesla.lili.kokkurianime.presentation.screen.like.view.LikeActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.search.view.SearchActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.splash.view.SplashActivity;

/** Search, anime details, author and tag lists, similar anime, zoom, the report dialog and marks. */
public class AnimeScreensTest extends AppTest {

    /**
     * Overrides AppTest's offline default, so freshProcess points the app's client at the
     * catalogue server before every test here.
     */
    @Override
    protected String api() {
        return server().url();
    }

    @Test
    public void searchFiltersByAnyNameSortsAndOpensTheRows() {
        MainActivity main = startApp();
        click(main, R.id.menu_search);
        SearchActivity search = next(SearchActivity.class);
        View screen = content(search);
        // With an empty query, all seven catalogue titles are listed.
        assertEquals(Arrays.asList("Shizuka na Kawa", "Yoru no Ressha", "Tsuki no Neko", "Kami no Chouchin",
                "Hoshi no Niwa", "Aki no Kaze", "Hagane no Tsuru"), names(screen));
        EditText query = search.findViewById(R.id.search_guide);
        // The query is spelled with е, yet it finds the title whose Russian name is spelled with
        // ё.
        query.setText("Звездный");
        assertEquals(Collections.singletonList("Hoshi no Niwa"), names(screen));
        query.setText("moon cat");
        assertEquals(Collections.singletonList("Tsuki no Neko"), names(screen));
        query.setText("Ressha");
        assertEquals(Collections.singletonList("Yoru no Ressha"), names(screen));
        // The found counter follows the filtered list, and the view with id checkbox stays hidden
        // while the query narrows it.
        assertEquals("Найдено: 1", text(search, R.id.search_found_count));
        assertEquals(View.GONE, search.findViewById(R.id.checkbox).getVisibility());
        click(search, R.id.guide_search);
        // After guide_search, the count is back to all seven, so the typed query no longer
        // filters.
        assertEquals("Найдено: 7", text(search, R.id.search_found_count));

        // Without "show from lists" a title with a status is left out.
        row(screen, "Tsuki no Neko").findViewById(R.id.cb_will_watch).performClick();
        // Ticking "will watch" writes status 1 both for anime 1 and for its season 1. The test
        // polls because the writes land later.
        waitFor(() -> Arrays.equals(new int[]{1, 0, 0}, userAnime(1)) && userSeasonStatus(1) == 1);
        // Toggling show_from_lists leaves out the now-marked Tsuki no Neko. Option index 6 of the
        // sort dialog then gives the order checked below.
        click(search, R.id.show_from_lists);
        click(search, R.id.sort_main);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getChildAt(6).performClick();
        assertEquals(Arrays.asList("Yoru no Ressha", "Aki no Kaze", "Hoshi no Niwa", "Shizuka na Kawa",
                "Kami no Chouchin", "Hagane no Tsuru"), names(screen));
        assertEquals("Найдено: 6", text(search, R.id.search_found_count));

        // The play button opens the seasons screen for that row's anime, here with two seasons.
        row(screen, "Aki no Kaze").findViewById(R.id.play).performClick();
        assertEquals(Arrays.asList("Aki no Kaze", "Aki no Kaze: Fuyu"), seasons());
        row(screen, "Aki no Kaze").performClick();
        assertEquals("Aki no Kaze", text(next(AboutActivity.class), R.id.japan_name));

        // The like menu entry reuses SearchActivity. A tapped row there opens the similar-anime
        // screen instead of the details.
        click(main, R.id.menu_like);
        SearchActivity like = next(SearchActivity.class);
        row(content(like), "Aki no Kaze").performClick();
        assertEquals("Aki no Kaze", text(next(LikeActivity.class), R.id.text_japan_name));
    }

    /** Opened with no catalogue cached (a process restored past the splash), the box unticked while the list loads (it crashed). */
    @Test
    public void searchBoxUntickedWhileTheListLoads() {
        // Built directly, without the splash, so App's catalogue maps are still the empty ones
        // freshProcess put in and the screen has to load the list itself.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).create().start().get();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        // The box is toggled before the load ends. Hiding main_loader marks the end, after which
        // six rows must be shown.
        search.findViewById(R.id.show_from_lists).performClick();
        waitFor(() -> search.findViewById(R.id.main_loader).getVisibility() == View.GONE);
        assertEquals(6, names(content(search)).size());
    }

    @Test
    public void detailsShowTheAnimeAndItsActions() {
        AboutActivity.start(startApp(), 2);
        AboutActivity about = next(AboutActivity.class);
        // Values are read in the order of the ids given, and the tags line joins names with a
        // comma and two spaces.
        assertEquals(Arrays.asList("Hoshi no Niwa", "Звёздный сад", "Год: 2018", "7.9", "Возраст: 16+",
                        "Первоисточник: Ранобэ", "Автор: Мику Хосидзора", "Режиссёры: Рэн Кагаяма, Таро Ясумура",
                        "Драма,  Приключения,  Романтика", "Не выбрано"),
                texts(about, R.id.japan_name, R.id.rus_name, R.id.year, R.id.rait, R.id.age, R.id.base,
                        R.id.authors, R.id.producers, R.id.tags, R.id.status));
        // Anime 2's age line carries one colour span; anime 6 in the next test has none.
        assertEquals(1, spans(about.findViewById(R.id.age), ForegroundColorSpan.class).length);
        assertEquals(4, rows(about.findViewById(R.id.recycler_screenshots)).size());

        // The main season (3) takes the first status, and keeps it when the anime's changes.
        click(about, R.id.lists);
        // llWatch sets status 2 ("Смотрю") for the anime and for its main season 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.llWatch).performClick();
        assertEquals("Смотрю", text(about, R.id.status));
        waitFor(() -> Arrays.equals(new int[]{2, 0, 0}, userAnime(2)) && userSeasonStatus(3) == 2);
        click(about, R.id.lists);
        ShadowDialog.getLatestDialog().findViewById(R.id.llWatched).performClick();
        // After llWatched the anime has status 3. settle gives any season write time to run, and
        // the season still holds 2.
        waitFor(() -> Arrays.equals(new int[]{3, 0, 0}, userAnime(2)));
        settle();
        assertEquals(2, userSeasonStatus(3));
        click(about, R.id.favorite);
        // Favourite only sets the middle field to 1, and status 3 is kept.
        waitFor(() -> Arrays.equals(new int[]{3, 1, 0}, userAnime(2)));
        click(about, R.id.score);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_score)).setRating(3.5f);
        waitFor(() -> Arrays.equals(new int[]{3, 1, 7}, userAnime(2)));
        ShadowDialog.getLatestDialog().dismiss();

        click(about, R.id.seasons);
        assertEquals(Arrays.asList("Hoshi no Niwa", "Tsuki no Neko: Hoshi e"), seasons());
        click(about, R.id.find_like);
        assertEquals("Hoshi no Niwa", text(next(LikeActivity.class), R.id.text_japan_name));

        // The shared link opens the same anime through the splash.
        addShareTarget();
        // With a text/plain send target registered, the share intent is recorded and its
        // EXTRA_TEXT can be read.
        click(about, R.id.share);
        String shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(Intent.EXTRA_TEXT);
        // The text is the Russian name, a slash, the Japanese name, the year in brackets, a space
        // and newline, then a link whose data parameter is the anime id, 2.
        assertEquals("Звёздный сад/Hoshi no Niwa[2018] \nhttps://share.example/hoshi?data=2", shared);
        // The link line goes back to the splash as a VIEW intent. startApp takes the menu first,
        // and the next screen started is the details of anime 2.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(shared.split("\n")[1]))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        assertEquals("Hoshi no Niwa", text(next(AboutActivity.class), R.id.japan_name));
    }

    /** No base (6), no authors or producers: their lines hide; an unknown id goes back to the menu. */
    @Test
    public void detailsHideWhatTheAnimeLacksAndAnUnknownIdGoesBackToTheMenu() {
        MainActivity main = startApp();
        AboutActivity.start(main, 6);
        AboutActivity about = next(AboutActivity.class);
        for (int id : new int[]{R.id.base, R.id.authors, R.id.producers}) {
            // Each of the three lines that anime 6 lacks is GONE rather than shown empty.
            assertEquals(View.GONE, about.findViewById(id).getVisibility());
        }
        assertEquals(0, spans(about.findViewById(R.id.age), ForegroundColorSpan.class).length);

        // Id 99 is not in the catalogue. The details screen finishes at once, and the next screen
        // started is the menu.
        AboutActivity.start(main, 99);
        assertTrue(next(AboutActivity.class).isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void authorProducerAndTagWordsListTheirAnime() {
        AboutActivity.start(startApp(), 2);
        AboutActivity about = next(AboutActivity.class);
        // tapWord finds the clickable span covering the author's name and calls its onClick, which
        // opens the author list.
        tapWord(about.findViewById(R.id.authors), "Мику Хосидзора");
        AuthorActivity author = next(AuthorActivity.class);
        View screen = content(author);
        // Author 3 wrote anime 2 and 5 and produced 3; anime 4 is by author 13.
        assertEquals("Мику Хосидзора: 3", text(author, R.id.level_count));
        assertEquals(Arrays.asList("Shizuka na Kawa", "Hoshi no Niwa", "Hagane no Tsuru"), names(screen));
        ((EditText) author.findViewById(R.id.et_search)).setText("Стальной журавль");
        assertEquals("Мику Хосидзора: 1", text(author, R.id.level_count));
        assertEquals(Collections.singletonList("Hagane no Tsuru"), names(screen));
        // After the search button and sort option index 4, all three titles are back, in the
        // reverse of their first order.
        click(author, R.id.search);
        click(author, R.id.filter);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getChildAt(4).performClick();
        assertEquals(Arrays.asList("Hagane no Tsuru", "Hoshi no Niwa", "Shizuka na Kawa"), names(screen));
        row(screen, "Hagane no Tsuru").findViewById(R.id.favorite).performClick();
        // The row's favourite button changes only the favourite field of anime 5.
        waitFor(() -> Arrays.equals(new int[]{0, 1, 0}, userAnime(5)));
        row(screen, "Hagane no Tsuru").findViewById(R.id.play).performClick();
        assertEquals(Collections.singletonList("Hagane no Tsuru"), seasons());
        row(screen, "Hagane no Tsuru").performClick();
        assertEquals("Hagane no Tsuru", text(next(AboutActivity.class), R.id.japan_name));
        // Back on the list the chosen order stays.
        backTo(author);
        assertEquals(Arrays.asList("Hagane no Tsuru", "Hoshi no Niwa", "Shizuka na Kawa"), names(screen));

        // The details activity is still alive, so its producer and tag words can be tapped to open
        // further lists.
        tapWord(about.findViewById(R.id.producers), "Таро Ясумура");
        AuthorActivity producer = next(AuthorActivity.class);
        // The counter shows the name, a colon and the number of listed titles: two for this
        // producer, four for the tag.
        assertEquals("Таро Ясумура: 2", text(producer, R.id.level_count));
        assertEquals(Arrays.asList("Shizuka na Kawa", "Hoshi no Niwa"), names(content(producer)));
        tapWord(about.findViewById(R.id.tags), "Драма");
        AuthorActivity tag = next(AuthorActivity.class);
        assertEquals("Драма: 4", text(tag, R.id.level_count));
        assertEquals(Arrays.asList("Shizuka na Kawa", "Yoru no Ressha", "Hoshi no Niwa", "Hagane no Tsuru"),
                names(content(tag)));
    }

    @Test
    public void similarAnimeRankTheOthersByTagsAuthorsAndYears() {
        AboutActivity.start(startApp(), 1);
        click(next(AboutActivity.class), R.id.find_like);
        LikeActivity like = next(LikeActivity.class);
        // The similar screen is headed by the anime it was opened for, anime 1.
        assertEquals("Tsuki no Neko", text(like, R.id.text_japan_name));
        View list = like.findViewById(R.id.recyclerView);
        // Author 1 produced 7 and 5 (20 points), rating breaks the tie; 2 shares producer 2 (10) and
        // a tag; then two shared tags, then one. Every year is within 15 years (6 points).
        assertEquals(Arrays.asList("Yoru no Ressha", "Hagane no Tsuru", "Hoshi no Niwa", "Kami no Chouchin",
                "Aki no Kaze", "Shizuka na Kawa"), names(list));
        // Ticking watch on a row marks that row's anime 2 and its main season 3 with status 2, as
        // on the details screen.
        row(list, "Hoshi no Niwa").findViewById(R.id.cb_watch).performClick();
        waitFor(() -> Arrays.equals(new int[]{2, 0, 0}, userAnime(2)) && userSeasonStatus(3) == 2);
        // The screen's own favourite button marks the source anime 1, not a row.
        click(like, R.id.favorite);
        waitFor(() -> Arrays.equals(new int[]{0, 1, 0}, userAnime(1)));
        row(list, "Kami no Chouchin").findViewById(R.id.play).performClick();
        assertEquals(Collections.singletonList("Kami no Chouchin"), seasons());
        row(list, "Kami no Chouchin").performClick();
        assertEquals("Kami no Chouchin", text(next(AboutActivity.class), R.id.japan_name));
        backTo(like);
        // main opens the details of the source anime.
        click(like, R.id.main);
        assertEquals("Tsuki no Neko", text(next(AboutActivity.class), R.id.japan_name));
    }

    /**
     * With 20 more anime on tags 4 and 7, those tags weigh 1 and the rarer tag 1 weighs 8; the
     * newcomers, 210 years away, score below 1 and are left out. An anime with no authors shares
     * none with the others.
     */
    @Test
    public void similarAnimeWeighRarerTagsMoreAndDropScoresBelowOne() {
        // Twenty copies of anime 4's row, ids 100 to 119, all from year 1800 and only on tags 4
        // and 7, make those tags common.
        for (int id = 100; id < 120; id++) {
            JsonObject anime = server().row("anime", 4);
            anime.addProperty("_id", id);
            anime.addProperty("name_japan", "Robo " + id);
            anime.addProperty("year", 1800);
            anime.addProperty("tags", "4 7");
            server().put("anime", anime);
        }
        // The app starts only after the puts, so the splash syncs the enlarged catalogue.
        MainActivity main = startApp();
        LikeActivity.start(main, 1);
        // Compared with the previous test, Shizuka na Kawa and Aki no Kaze swap places, and none
        // of the twenty new rows is listed.
        assertEquals(Arrays.asList("Yoru no Ressha", "Hagane no Tsuru", "Hoshi no Niwa", "Kami no Chouchin",
                "Shizuka na Kawa", "Aki no Kaze"), names(next(LikeActivity.class).findViewById(R.id.recyclerView)));
        LikeActivity.start(main, 6);
        assertEquals(Arrays.asList("Tsuki no Neko", "Shizuka na Kawa", "Hagane no Tsuru", "Yoru no Ressha",
                "Aki no Kaze", "Hoshi no Niwa"), names(next(LikeActivity.class).findViewById(R.id.recyclerView)));
    }

    @Test
    public void zoomOpensAtTheTappedImageSwipesAndCloses() {
        AboutActivity.start(startApp(), 2);
        AboutActivity about = next(AboutActivity.class);
        View decor = about.getWindow().getDecorView();
        // Taps the third screenshot (index 2). frames then runs about a second of app time so the
        // zoom pager is attached.
        rows(about.findViewById(R.id.recycler_screenshots)).get(2).findViewById(R.id.image).performClick();
        frames();
        RecyclerView pager = decor.findViewById(R.id.zoomSwipe);
        List<String> urls = ((ZoomAdapter) pager.getAdapter()).getItems();
        assertEquals(4, urls.size());
        // The pager opens on the tapped image, 2-3.jpg, and one left swipe moves to 2-4.jpg.
        assertEquals("http://media.example/static/screenshots/2-3.jpg", urls.get(shown(pager)));
        swipeLeft(pager);
        assertEquals("http://media.example/static/screenshots/2-4.jpg", urls.get(shown(pager)));
        // A tap on the shade above the image closes it (the image once covered the whole shade).
        tap(decor, decor.getWidth() / 2f, 10);
        // The tap above the image removes the pager from the decor view.
        assertNull(decor.findViewById(R.id.zoomSwipe));

        click(about, R.id.image);
        frames();
        // The poster opens the zoom with its one image only.
        assertEquals(Collections.singletonList("http://media.example/static/posters/2.jpg"),
                ((ZoomAdapter) ((RecyclerView) decor.findViewById(R.id.zoomSwipe)).getAdapter()).getItems());
        // Back closes the zoom first and leaves the details screen running.
        about.onBackPressed();
        frames();
        assertNull(decor.findViewById(R.id.zoomSwipe));
        assertFalse(about.isFinishing());
    }

    @Test
    public void reportDialogAsksForAMessageThenSendsItWithItsContext() {
        AboutActivity.start(startApp(), 2);
        AboutActivity about = next(AboutActivity.class);
        click(about, R.id.tvSendReply);
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply instanceof ReplyDialog);
        // The dialog's name field comes filled in.
        assertEquals("ОЯШ", ((TextView) reply.findViewById(R.id.name)).getText().toString());
        // An empty message only shows a toast and keeps the dialog open.
        reply.findViewById(R.id.send).performClick();
        assertEquals("Поле сообщения не может быть пустым", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isShowing());

        ((EditText) reply.findViewById(R.id.email)).setText("lili@example.org");
        ((EditText) reply.findViewById(R.id.message)).setText("Опечатка в названии");
        reply.findViewById(R.id.send).performClick();
        // With a message, the dialog closes, and the confirmation text appears once the server has
        // answered.
        assertFalse(reply.isShowing());
        waitFor(() -> texts(about.getWindow().getDecorView()).contains("Отправлено!"));
        JsonObject sent = server().replies.get(0);
        // The server gets several fields. info starts with the screen, the anime id and name, and
        // the app version line. from joins the name and the email with a colon. The message is
        // sent as typed.
        assertTrue(sent.get("info").getAsString().startsWith("From about anime: 2 Hoshi no Niwa\nВерсия приложения: 19.0 (19)\n"));
        assertEquals("ОЯШ: lili@example.org", sent.get("from").getAsString());
        assertEquals("Опечатка в названии", sent.get("message").getAsString());
    }

    /** A report the backend doesn't take shows the error, and the app goes on (it crashed). */
    @Test
    public void aFailedReportShowsTheErrorOnBothDetailsScreens() {
        // Stands for Android's default handler, which ends the app on an uncaught error.
        List<Throwable> crashes = new ArrayList<>();
        // A recording handler takes the place of the default one, so an uncaught error on any
        // thread is collected instead of ending the run. The finally block puts the previous
        // handler back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity main = startApp();
            // The catalogue is already synced by the splash. From here the client points at a
            // closed port, so both reports fail.
            backend(OFFLINE);
            AboutActivity.start(main, 2);
            AboutActivity about = next(AboutActivity.class);
            click(about, R.id.tvSendReply);
            sendReport(about);
            AboutSeasonActivity.start(main, 3);
            AboutSeasonActivity season = next(AboutSeasonActivity.class);
            click(season, R.id.tvSendReply);
            sendReport(season);
            // Both screens must have shown the error without any uncaught throwable.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static void sendReport(Activity activity) {
        // Fills in only the message, sends, and waits until some visible text starts with "Ошибка!
        // ".
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.message)).setText("Опечатка");
        reply.findViewById(R.id.send).performClick();
        waitFor(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Ошибка! ")));
    }

    /** Signed in through the sign-in stand-in's API: each mark also goes to put-anime with that field alone. */
    @Test
    public void marksFromTheListsGoToTheDatabaseAndWhileSignedInToTheServer() {
        MainActivity main = startApp();
        click(main, R.id.menu_search);
        View search = content(next(SearchActivity.class));
        row(search, "Tsuki no Neko").findViewById(R.id.cb_watch).performClick();
        waitFor(() -> Arrays.equals(new int[]{2, 0, 0}, userAnime(1)) && userSeasonStatus(1) == 2);
        // While signed out, the mark reaches the database but sends nothing to the server.
        assertEquals(Collections.emptyList(), calls("PUT"));

        // Creating the account signs the user in, and its uid becomes the user_id of every later
        // PUT body.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword("anime.marks@example.org", "secret1")
                .getResult().getUid();
        String user = "{\"user_id\":\"" + uid + "\",";
        row(search, "Tsuki no Neko").findViewById(R.id.favorite).performClick();
        // A favourite click sends a single put-anime.
        waitFor(() -> calls("PUT").size() == 1);
        LikeActivity.start(main, 1);
        // Dropping Aki no Kaze (anime 4) sends two PUTs: one for the anime's status 4 and one for
        // its season 6.
        row(next(LikeActivity.class).findViewById(R.id.recyclerView), "Aki no Kaze").findViewById(R.id.cb_dropped).performClick();
        waitFor(() -> calls("PUT").size() == 3);
        AboutActivity.start(main, 3);
        click(next(AboutActivity.class), R.id.score);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_score)).setRating(3f);
        waitFor(() -> calls("PUT").size() == 4);
        // Each body carries user_id, the id as a string, and the one changed field as a number.
        // The 3-star rating travels as 6.
        assertEquals(Arrays.asList(
                "PUT /v1/put-anime " + user + "\"anime_id\":\"1\",\"anime_favorite\":1}",
                "PUT /v1/put-anime " + user + "\"anime_id\":\"4\",\"anime_status\":4}",
                "PUT /v1/put-season " + user + "\"season_id\":\"6\",\"season_status\":4}",
                "PUT /v1/put-anime " + user + "\"anime_id\":\"3\",\"anime_score\":6}"), calls("PUT"));
        // Anime 1 keeps its earlier status 2 next to favourite 1; only the favourite field went to
        // the server.
        assertArrayEquals(new int[]{2, 1, 0}, userAnime(1));
        assertArrayEquals(new int[]{4, 0, 0}, userAnime(4));
        assertArrayEquals(new int[]{0, 0, 6}, userAnime(3));
    }

    /**
     * Two quick marks both land (one write closed the database under the other); taking a mark back
     * clears that field alone, and the row goes with the last one (a scored anime kept its star).
     */
    @Test
    public void quickMarksBothLandAndAMarkTakenBackClearsItsField() {
        AboutActivity.start(startApp(), 3);
        AboutActivity about = next(AboutActivity.class);
        click(about, R.id.favorite);
        click(about, R.id.score);
        RatingBar stars = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_score);
        stars.setRating(3f);
        // Favourite and score both land in the row, as 1 and 6.
        waitFor(() -> Arrays.equals(new int[]{0, 1, 6}, userAnime(3)));
        click(about, R.id.favorite);
        // A second favourite click clears only that field and leaves the score 6.
        waitFor(() -> Arrays.equals(new int[]{0, 0, 6}, userAnime(3)));
        click(about, R.id.lists);
        ShadowDialog.getLatestDialog().findViewById(R.id.llWatch).performClick();
        waitFor(() -> Arrays.equals(new int[]{2, 0, 6}, userAnime(3)) && userSeasonStatus(4) == 2);
        stars.setRating(0f);
        // Rating 0 clears the score and keeps status 2.
        waitFor(() -> Arrays.equals(new int[]{2, 0, 0}, userAnime(3)));
        click(about, R.id.lists);
        // llNotSelected clears the status. With every field back to 0 the row is deleted, so
        // userAnime returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.llNotSelected).performClick();
        waitFor(() -> userAnime(3) == null);
    }

    // ---- helpers

    private static View content(Activity activity) {
        // android.R.id.content is the frame that holds the activity's layout, so lists and rows
        // are searched below it.
        return activity.findViewById(android.R.id.content);
    }

    /** The screen comes back to the front, as when the one opened over it closes. */
    private static void backTo(Activity activity) {
        // Pausing and resuming the same activity mimics the screen above it closing. settle lets
        // the work started on resume finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    /** The seasons the seasons screen the app opened lists first. */
    private static List<String> seasons() {
        // This takes the next started activity, so it must directly follow the click that opens
        // the seasons screen.
        return names(content(next(SeasonsActivity.class)).findViewById(R.id.rvList));
    }

    /** The server calls of this method so far, without their answers. */
    private static List<String> calls(String method) {
        // The stream runs over a copy of the log. Each entry is cut before its last " -> ", which
        // drops the answer and leaves method, path and body.
        return new ArrayList<>(server().log).stream().filter(call -> call.startsWith(method + " "))
                .map(call -> call.substring(0, call.lastIndexOf(" -> "))).collect(Collectors.toList());
    }

    /** Runs the main looper's frames and delayed work for a second of app time. */
    private static void frames() {
        // 60 steps of 17 ms, about one 60 Hz frame each, advance the main looper by 1020 ms.
        for (int i = 0; i < 60; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, make a tap. frames then lets the tap's
        // effects run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    /** A finger drags the pager leftwards over most of its width and lets go. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // Starting at 90% of the width, ten moves of 6% each bring the finger to 30%, where it
        // lifts 110 ms after the down.
        float y = view.getHeight() / 2f, w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.06f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.3f, y, 0));
        frames();
    }

    private static int shown(RecyclerView pager) {
        // This gives -1 when no item is fully visible, for example while the pager is still
        // between images.
        return ((LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** Lets some app take shared text. */
    private static void addShareTarget() {
        // Registering this component with a SEND filter for text/plain gives the package manager
        // an activity that resolves the share intent.
        ComponentName app = new ComponentName("org.example.notes", "org.example.notes.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception for a malformed type. With the fixed type
            // here, it is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Taps the clickable word of a text shown on screen. */
    private static void tapWord(TextView view, String word) {
        // The view is drawn once before its spans are read. The bitmap is at least 1x1 because
        // createBitmap rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only a span whose covered text equals word exactly is clicked, and the first such
            // span wins.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no word " + word);
    }

    private static <T> T[] spans(TextView view, Class<T> type) {
        // This returns an empty array when the text has no span of that type.
        return ((Spanned) view.getText()).getSpans(0, view.getText().length(), type);
    }

    /** The rows of the list (the screen's list, or the given one), all laid out at once. */
    private static List<View> rows(View root) {
        // A RecyclerView is used as it is; any other root is searched for the view with id
        // recyclerView.
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.recyclerView);
        return layOut(list);
    }

    /** The Japanese names of the rows, in order. */
    private static List<String> names(View root) {
        return namesOf(rows(root));
    }

    private static View row(View root, String name) {
        return rowOf(rows(root), name);
    }

    /** The user's status, favourite flag and score of an anime in the app's database, null without a row. */
    private static int[] userAnime(int animeId) {
        // Each query opens its own read-only handle and closes it with the cursor. The anime id is
        // bound as a string parameter.
        try (SQLiteDatabase db = db();
             Cursor c = db.rawQuery("SELECT status, favorite, score FROM user_anime WHERE anime_id = ?", new String[]{"" + animeId})) {
            // null marks a missing row, so a row with all three fields at 0 can still be told
            // apart.
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1), c.getInt(2)} : null;
        }
    }

    private static int userSeasonStatus(int seasonId) {
        try (SQLiteDatabase db = db();
             Cursor c = db.rawQuery("SELECT status FROM user_seasons WHERE season_id = ?", new String[]{"" + seasonId})) {
            // 0 covers both a missing row and a stored status of 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static SQLiteDatabase db() {
        // The file is read straight from the app's database path, so checks see what the app's own
        // writes left there.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("kokkuriDB.db").getPath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }
}
