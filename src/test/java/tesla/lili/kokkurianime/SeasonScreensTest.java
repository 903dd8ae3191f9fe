/*
 * Drives the season screens end to end under the Russian locale. Each test starts at the menu or a
 * start method, picks up the screen that opened with next(...), and checks its tabs, rows,
 * captions and dialogs. Row lookups go through rows(), which finds the screen's RecyclerView and
 * lays out every row, so names() and row() see the whole list and not only the rows on screen.
 * User marks are read from the app's SQLite file by userSeason() inside waitFor, so a test waits
 * for the write instead of assuming it is done when the tap returns. Link tests register a browser
 * with addBrowser(), read the site captions with sites() and read the opened link back with
 * openedLink().
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.studio.view.StudioActivity;

/** Seasons of an anime, all seasons, season details, studio, linked anime and video site links. */
@Config(qualifiers = "ru")
public class SeasonScreensTest extends AppTest {

    @Test
    public void seasonsOfAnAnimeShowItsChronologyAndFranchiseTabs() {
        // The returned menu activity is the context that the later start calls launch from.
        MainActivity main = startApp();
        AboutActivity.start(main, 1);
        // The seasons button on anime 1's page opens the list of that anime's seasons.
        click(next(AboutActivity.class), R.id.seasons);
        SeasonsActivity seasons = next(SeasonsActivity.class);
        // Tab index 0 is the chronology and index 1 is the franchise, which is why select(seasons,
        // 1) below switches to the franchise.
        assertEquals(Arrays.asList("Хронология", "Франшиза"), tabs(seasons));
        // Season 2 belongs to anime 1 and to its franchise sibling 2: it stays in the chronology.
        assertEquals(Arrays.asList("Tsuki no Neko", "Tsuki no Neko: Hoshi e"), names(page(seasons)));
        // The caption counts the rows of the chronology tab and uses the Russian plural for two.
        assertEquals("Найдено 2 сезона", text(page(seasons), R.id.count));

        // The franchise adds Hoshi no Niwa, a season of the sibling anime, between the two
        // chronology seasons.
        select(seasons, 1);
        assertEquals(Arrays.asList("Tsuki no Neko", "Hoshi no Niwa", "Tsuki no Neko: Hoshi e"), names(page(seasons)));
        // userSeason returns {status, series}, so {3, 12} is status 3 with all 12 episodes of
        // season 1, the count its details screen shows further down.
        row(page(seasons), "Tsuki no Neko").findViewById(R.id.cb_watched).performClick();
        waitFor(() -> Arrays.equals(new int[]{3, 12}, userSeason(1)));
        row(page(seasons), "Hoshi no Niwa").findViewById(R.id.image).performClick();
        // settle lets the dialog fragment be added before the fragment manager is searched for it.
        settle();
        assertTrue(seasons.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ZoomImageDialog));

        // A tap on the row itself, rather than on its image or checkbox, opens that season's
        // details.
        row(page(seasons), "Hoshi no Niwa").performClick();
        assertEquals("Hoshi no Niwa", text(next(AboutSeasonActivity.class), R.id.japan_name));
    }

    @Test
    public void allSeasonsFromTheMenuListEverySeasonTheOngoingAndTheAnnounced() {
        // The menu entry opens the seasons screen with its three catalogue tabs instead of one
        // anime's tabs.
        click(startApp(), R.id.menu_seasons);
        SeasonsActivity seasons = next(SeasonsActivity.class);
        assertEquals(Arrays.asList("Все сезоны", "Онгоинги", "Анонсы"), tabs(seasons));
        // All eight seasons that the splash loads are listed on the first tab.
        assertEquals(Arrays.asList("Shizuka na Kawa", "Tsuki no Neko", "Kami no Chouchin", "Tsuki no Neko: Hoshi e",
                "Hoshi no Niwa", "Aki no Kaze", "Hagane no Tsuru", "Aki no Kaze: Fuyu"), names(page(seasons)));
        select(seasons, 1);
        // Only season 6 is ongoing; the details test below shows its ongoing status.
        assertEquals(Arrays.asList("Aki no Kaze"), names(page(seasons)));
        select(seasons, 2);
        assertEquals(Arrays.asList("Aki no Kaze: Fuyu"), names(page(seasons)));
        // For the announced season the year field shows the announced season and year rather than
        // a plain year.
        assertEquals("весна 2026", text(row(page(seasons), "Aki no Kaze: Fuyu"), R.id.year));
    }

    /** Search folds ё into е and ignores spaces; the Japanese name sort orders by the Japanese names. */
    @Test
    public void seasonListsSearchAndSort() {
        click(startApp(), R.id.menu_seasons);
        SeasonsActivity seasons = next(SeasonsActivity.class);
        ((EditText) page(seasons).findViewById(R.id.search)).setText("Звёзд");
        // Both seasons match the query, although the query is written with ё.
        assertEquals(Arrays.asList("Tsuki no Neko: Hoshi e", "Hoshi no Niwa"), names(page(seasons)));
        ((EditText) page(seasons).findViewById(R.id.search)).setText("тихая река");
        assertEquals(Arrays.asList("Shizuka na Kawa"), names(page(seasons)));
        // The icon tap brings the full list back, as the eight rows after the sort show.
        page(seasons).findViewById(R.id.search_icon).performClick();

        // A tap on the count row opens the sort dialog; child 4 is checked by its caption before
        // it is clicked, so a reordered dialog fails here and not in the row check.
        page(seasons).findViewById(R.id.rl_count).performClick();
        RadioGroup sorts = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertEquals("По японскому названию A–Z", ((TextView) sorts.getChildAt(4)).getText().toString());
        sorts.getChildAt(4).performClick();
        // settle lets the new order reach the list before the names are read.
        settle();
        assertEquals(Arrays.asList("Aki no Kaze", "Aki no Kaze: Fuyu", "Hagane no Tsuru", "Hoshi no Niwa",
                "Kami no Chouchin", "Shizuka na Kawa", "Tsuki no Neko", "Tsuki no Neko: Hoshi e"), names(page(seasons)));
    }

    @Test
    public void seasonDetailsShowTheSeasonKeepTheEpisodeCounterAndTheStatus() {
        click(startApp(), R.id.menu_seasons);
        SeasonsActivity seasons = next(SeasonsActivity.class);
        // The ongoing tab holds only Aki no Kaze, the season opened here.
        select(seasons, 1);
        row(page(seasons), "Aki no Kaze").performClick();
        AboutSeasonActivity details = next(AboutSeasonActivity.class);
        // texts reads the views in the order of the ids given, so each expected string pairs with
        // the id in the same place; "0" is the watched counter and the last string is the empty
        // status.
        assertEquals(Arrays.asList("Aki no Kaze", "Осенний ветер", "7.2", "Год: 2020",
                "140/150 серий\nСледующая серия: 14.10.2025", "TV", "онгоинг", "0", "Не выбрано"),
                texts(details, R.id.japan_name, R.id.rus_name, R.id.rait, R.id.year, R.id.count, R.id.type,
                        R.id.seasonStatus, R.id.series, R.id.status));
        ((EditText) details.findViewById(R.id.series)).setText("3");
        // Leaving by back stores the typed counter: {0, 3} is status 0 with 3 episodes for season
        // 6.
        details.onBackPressed();
        waitFor(() -> Arrays.equals(new int[]{0, 3}, userSeason(6)));

        // Opening the same season again from a start method shows that the counter comes back from
        // the database.
        AboutSeasonActivity.start(seasons, 6);
        details = next(AboutSeasonActivity.class);
        assertEquals("3", text(details, R.id.series));
        click(details, R.id.lists);
        // Choosing watched in the lists dialog fills the counter up to the season's 150 episodes
        // and sets status 3, which gives {3, 150}.
        ShadowDialog.getLatestDialog().findViewById(R.id.llWatched).performClick();
        assertEquals("150", text(details, R.id.series));
        assertEquals("Просмотрено", text(details, R.id.status));
        waitFor(() -> Arrays.equals(new int[]{3, 150}, userSeason(6)));

        click(details, R.id.tvSendReply);
        // The reply button opens a ReplyDialog, and the dialog must already be showing when the
        // tap returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReplyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStudioTileListsTheSeasonsOfThatStudio() {
        // Season 2 has two studio tiles in its details.
        AboutSeasonActivity.start(startApp(), 2);
        AboutSeasonActivity details = next(AboutSeasonActivity.class);
        RecyclerView tiles = details.findViewById(R.id.rvStudious);
        assertEquals(2, tiles.getChildCount());
        tiles.getChildAt(0).findViewById(R.id.layout).performClick();
        StudioActivity studio = next(StudioActivity.class);
        // The studio screen has no pager page, so its list is searched from the content root;
        // findList accepts either list id.
        View screen = studio.findViewById(android.R.id.content);
        // The caption gives the studio name and the number of its seasons, 3 before any search.
        assertEquals("Студия Цукикагэ: 3", text(studio, R.id.anime_count));
        assertEquals(Arrays.asList("Tsuki no Neko", "Tsuki no Neko: Hoshi e", "Hagane no Tsuru"), names(screen));

        ((EditText) studio.findViewById(R.id.search_et)).setText("стальной");
        // The search narrows both the rows and the number in the caption, to 1.
        assertEquals("Студия Цукикагэ: 1", text(studio, R.id.anime_count));
        assertEquals(Arrays.asList("Hagane no Tsuru"), names(screen));
        // Ticking will-watch writes status 1 with 0 episodes for season 5.
        row(screen, "Hagane no Tsuru").findViewById(R.id.cb_will_watch).performClick();
        row(screen, "Hagane no Tsuru").findViewById(R.id.play).performClick();
        // No site dialog appears for this season's play tap.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> Arrays.equals(new int[]{1, 0}, userSeason(5)));
        // The icon tap brings all three studio rows back before sorting.
        click(studio, R.id.search_icon);

        // Child 4 of the sort dialog is the Japanese A–Z order, as in the seasons list.
        click(studio, R.id.rl_count);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getChildAt(4).performClick();
        settle();
        assertEquals(Arrays.asList("Hagane no Tsuru", "Tsuki no Neko", "Tsuki no Neko: Hoshi e"), names(screen));
        row(screen, "Tsuki no Neko").performClick();
        assertEquals("Tsuki no Neko", text(next(AboutSeasonActivity.class), R.id.japan_name));
    }

    @Test
    public void linkedListsTheAnimeOfASeasonAndTheirOtherSeasons() {
        // The linked screen of season 2 starts on the anime that share this season, anime 1 and
        // its sibling.
        AboutSeasonActivity.start(startApp(), 2);
        click(next(AboutSeasonActivity.class), R.id.animes);
        LinkedActivity linked = next(LinkedActivity.class);
        assertEquals(Arrays.asList("Аниме", "Сезоны"), tabs(linked));
        assertEquals(Arrays.asList("Tsuki no Neko", "Hoshi no Niwa"), names(page(linked)));
        assertEquals("Найдено: 2", text(page(linked), R.id.count));
        // Play on an anime row opens that anime's seasons list and not a site dialog; Hoshi no
        // Niwa's chronology has two seasons.
        row(page(linked), "Hoshi no Niwa").findViewById(R.id.play).performClick();
        SeasonsActivity seasons = next(SeasonsActivity.class);
        assertEquals(Arrays.asList("Hoshi no Niwa", "Tsuki no Neko: Hoshi e"), names(page(seasons)));

        // Tab 1 lists the seasons of the linked anime.
        select(linked, 1);
        assertEquals(Arrays.asList("Tsuki no Neko", "Hoshi no Niwa"), names(page(linked)));
        ((EditText) page(linked).findViewById(R.id.search)).setText("Звёздный сад");
        assertEquals(Arrays.asList("Hoshi no Niwa"), names(page(linked)));
        page(linked).findViewById(R.id.search_icon).performClick();
        page(linked).findViewById(R.id.rl_count).performClick();
        // The sort here is a plain alert list; item 1 puts Hoshi no Niwa first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("Hoshi no Niwa", "Tsuki no Neko"), names(page(linked)));

        row(page(linked), "Tsuki no Neko").findViewById(R.id.cb_watched).performClick();
        waitFor(() -> Arrays.equals(new int[]{3, 12}, userSeason(1)));
        // A browser is registered before the play tap, so picking a site opens a chooser.
        addBrowser();
        row(page(linked), "Tsuki no Neko").findViewById(R.id.play).performClick();
        // Item 0 is the first site of the season's links.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("https://video.example/watch/tsuki-no-neko", openedLink());
        row(page(linked), "Hoshi no Niwa").performClick();
        assertEquals("Hoshi no Niwa", text(next(AboutSeasonActivity.class), R.id.japan_name));
    }

    /** The links pass through the replacements table; a pick opens only when some app can show it. */
    @Test
    public void videoSiteLinksListTheHostsAfterTheReplacements() {
        MainActivity main = startApp();
        AboutSeasonActivity.start(main, 1);
        AboutSeasonActivity details = next(AboutSeasonActivity.class);
        // The second site is captioned as having no video.
        click(details, R.id.play);
        assertEquals(Arrays.asList("video.example", "shikimori.example (без видео)"), sites());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Without any app for https, picking a site starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        addBrowser();
        click(details, R.id.play);
        // With the browser registered, item 1 opens the second link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://shikimori.example/animes/tsuki-no-neko", openedLink());

        click(main, R.id.menu_seasons);
        SeasonsActivity seasons = next(SeasonsActivity.class);
        // The play button on a season row offers the same sites as the details screen.
        row(page(seasons), "Tsuki no Neko").findViewById(R.id.play).performClick();
        assertEquals(Arrays.asList("video.example", "shikimori.example (без видео)"), sites());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("https://video.example/watch/tsuki-no-neko", openedLink());
    }

    /** Links parted by several spaces list one site each on the season lists (an empty piece crashed the tap). */
    @Test
    public void videoLinksPartedBySeveralSpaces() {
        // The result is unused; the call makes the app open its database before the file is edited
        // directly.
        App.Companion.getDatabaseAccess().getSeason(1);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("kokkuriDB.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // The two links of season 1 are parted by five spaces, passed as a bound argument.
            db.execSQL("UPDATE seasons SET video = ? WHERE id = 1",
                    new Object[]{"https://video.example/watch/tsuki-no-neko     https://shikimori.example/animes/tsuki-no-neko"});
        }
        // The app starts after the edit, so the lists read the changed link value.
        MainActivity main = startApp();
        List<String> both = Arrays.asList("video.example", "shikimori.example (без видео)");
        click(main, R.id.menu_seasons);
        row(page(next(SeasonsActivity.class)), "Tsuki no Neko").findViewById(R.id.play).performClick();
        assertEquals(both, sites());

        AboutSeasonActivity.start(main, 2);
        AboutSeasonActivity details = next(AboutSeasonActivity.class);
        ((RecyclerView) details.findViewById(R.id.rvStudious)).getChildAt(0).findViewById(R.id.layout).performClick();
        // Season 1 is also listed on the first studio's screen, so its row there offers the same
        // sites.
        row(next(StudioActivity.class).findViewById(android.R.id.content), "Tsuki no Neko").findViewById(R.id.play).performClick();
        assertEquals(both, sites());
        click(details, R.id.animes);
        LinkedActivity linked = next(LinkedActivity.class);
        // Tab 1 of the linked screen lists the seasons, where season 1 is a row.
        select(linked, 1);
        row(page(linked), "Tsuki no Neko").findViewById(R.id.play).performClick();
        assertEquals(both, sites());
    }

    /** A linked season that the season map lacks is left out of the lists (a null row crashed them). */
    @Test
    public void aSeasonMissingFromTheSeasonMapIsLeftOut() {
        MainActivity main = startApp();
        // Only the in-memory map loses season 2, while the database still links it to anime 1,
        // season 1 and the studio.
        App.Companion.getAllSeasons().remove(2);
        AboutActivity.start(main, 1);
        click(next(AboutActivity.class), R.id.seasons);
        // Anime 1's seasons drop to season 1 alone.
        assertEquals(Arrays.asList("Tsuki no Neko"), names(page(next(SeasonsActivity.class))));

        AboutSeasonActivity.start(main, 1);
        AboutSeasonActivity details = next(AboutSeasonActivity.class);
        click(details, R.id.animes);
        LinkedActivity linked = next(LinkedActivity.class);
        select(linked, 1);
        // Season 1's linked seasons keep only Hoshi no Niwa, without the removed season.
        assertEquals(Arrays.asList("Hoshi no Niwa"), names(page(linked)));
        ((RecyclerView) details.findViewById(R.id.rvStudious)).getChildAt(0).findViewById(R.id.layout).performClick();
        // The studio list drops from three seasons to two.
        assertEquals(Arrays.asList("Tsuki no Neko", "Hagane no Tsuru"), names(next(StudioActivity.class).findViewById(android.R.id.content)));
    }

    /** The badges and fields follow the season's status: released, or announced with a date. */
    @Test
    public void seasonDetailsFollowTheSeasonStatus() {
        MainActivity main = startApp();
        AboutSeasonActivity.start(main, 1);
        AboutSeasonActivity released = next(AboutSeasonActivity.class);
        // The released season shows its episode count with the episode length in minutes.
        assertEquals(Arrays.asList("вышел", "12 серий (24 мин)", "Год: 2015"),
                texts(released, R.id.seasonStatus, R.id.count, R.id.year));
        AboutSeasonActivity.start(main, 7);
        AboutSeasonActivity announced = next(AboutSeasonActivity.class);
        assertEquals("анонс на весна 2026", text(announced, R.id.seasonStatus));
        // The announced season hides the year, the counter fields and the rating.
        for (int id : new int[]{R.id.year, R.id.series, R.id.series_done, R.id.rait}) {
            assertEquals(View.GONE, announced.findViewById(id).getVisibility());
        }
    }

    // ---- helpers

    /** Lets a browser open https links. */
    private static void addBrowser() {
        // The component only needs a name the shadow package manager can register.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The IfNotPresent call lets one test call addBrowser more than once.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit start with ACTION_VIEW gets the default category, so the filter needs it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The captions of the site chooser dialog. */
    private static List<String> sites() {
        // The latest alert dialog is the site chooser the last play tap opened.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> out = new ArrayList<>();
        // Each adapter item's string form is the caption shown for that site.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    /** The link the app asked the system chooser to open. */
    private static String openedLink() {
        // settle lets the pending start be recorded before it is read.
        settle();
        // getNextStartedActivity takes the intent off the queue, so each call reads a newer start.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The VIEW intent sits inside the chooser's EXTRA_INTENT extra.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static void select(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // settle lets the pager show the chosen tab's page before rows are read from it.
        settle();
    }

    /** The rows of the screen's list, all laid out at once. */
    private static List<View> rows(View root) {
        // Laying out every row lets names() and row() reach rows below the screen's edge.
        RecyclerView list = findList(root);
        return layOut(list);
    }

    private static RecyclerView findList(View root) {
        View list = root.findViewById(R.id.rvList);
        // rvList is tried first, then recyclerView; with neither id the cast gives null.
        return (RecyclerView) (list != null ? list : root.findViewById(R.id.recyclerView));
    }

    /** The Japanese names of the rows, in order. */
    private static List<String> names(View root) {
        return namesOf(rows(root));
    }

    private static View row(View root, String name) {
        return rowOf(rows(root), name);
    }

    /** The user's status and watched episodes of a season in the app's database, null without a row. */
    private static int[] userSeason(int seasonId) {
        // The database file name is the same one the link test edits.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("kokkuriDB.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT status, series FROM user_seasons WHERE season_id = ?", new String[]{"" + seasonId})) {
            // Only the first matching row is read; no row gives null, which never equals an
            // expected array.
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        }
    }
}
