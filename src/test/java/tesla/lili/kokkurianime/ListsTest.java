/*
 * Drives the my-lists screen through Robolectric on Russian resources. Each test seeds marks
 * through the app's DatabaseAccess, then reads the screen and the SQLite file directly. The screen
 * has two top tabs, anime and seasons, and each page has its own status tabs, a search field, a
 * count row that opens a sort dialog, and a list of rows with checkbox, favorite and play
 * controls. Database checks open a separate read-only connection on the app's file, so they see
 * what the app wrote rather than its in-memory state. One test writes on a background thread while
 * the main thread reads, to check that neither breaks the other.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tesla.lili.kokkurianime.data.database.DatabaseAccess;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity;
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;

/** My lists: anime by list and seasons by status, with search, sort and row actions. */
@Config(qualifiers = "ru")
public class ListsTest extends AppTest {

    @Test
    public void myListsShowTheMarkedAnimeAndSeasonsAndKeepTheLastTab() {
        DatabaseAccess db = App.Companion.getDatabaseAccess();
        // Marks are seeded before startApp so the screen reads them on its first open. Here they
        // land on three different pages, each checked below.
        db.setAnimeFavorite(1, true);
        db.setAnimeStatus(2, 1);
        db.setSeasonStatus(4, 3);
        MainActivity main = startApp();
        click(main, R.id.menu_lists);
        ListsActivity lists = next(ListsActivity.class);
        assertEquals(Arrays.asList("Tsuki no Neko"), names(page(lists)));
        assertEquals("Найдено: 1", text(page(lists), R.id.count));
        select(page(lists), 1);
        assertEquals(Arrays.asList("Hoshi no Niwa"), names(page(lists)));

        // Under the content root, the first TabLayout is the screen's own, so this switches to the
        // seasons page; page(lists) then finds that page's status tabs.
        select(lists.findViewById(android.R.id.content), 1);
        select(page(lists), 2);
        assertEquals(Arrays.asList("Shizuka na Kawa"), names(page(lists)));
        // The count row pairs a season count in the right Russian plural with the status name, as
        // "3 сезона" later shows.
        assertEquals("1 сезон Просмотрено", text(page(lists), R.id.count));

        click(lists, R.id.back_to_main);
        click(main, R.id.menu_lists);
        ListsActivity again = next(ListsActivity.class);
        // Reopening from the main menu must restore both the seasons top tab and the status tab
        // chosen inside it.
        assertEquals(1, ((TabLayout) again.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(Arrays.asList("Shizuka na Kawa"), names(page(again)));
    }

    /** Search folds ё, the sort dialog reorders, and a row's marks reach the database and the main season. */
    @Test
    public void animeTabSearchSortAndRowActions() {
        DatabaseAccess db = App.Companion.getDatabaseAccess();
        for (int id : new int[]{1, 2, 3}) db.setAnimeFavorite(id, true);
        click(startApp(), R.id.menu_lists);
        ListsActivity lists = next(ListsActivity.class);
        View anime = page(lists);
        // With anime 1, 2 and 3 all favorites, this is the default order the sort below reverses.
        assertEquals(Arrays.asList("Shizuka na Kawa", "Tsuki no Neko", "Hoshi no Niwa"), names(anime));
        ((EditText) anime.findViewById(R.id.search)).setText("звезд");
        assertEquals(Arrays.asList("Hoshi no Niwa"), names(anime));
        // The icon tap must bring back all three rows, because the sort check below expects them.
        anime.findViewById(R.id.search_icon).performClick();

        sortBy(anime, 2);
        assertEquals(Arrays.asList("Hoshi no Niwa", "Tsuki no Neko", "Shizuka na Kawa"), names(anime));

        // Watching anime 3 must set its status to 3 and pass status 3 with series 0 to its main
        // season 4. Unfavoriting anime 2, which has no status, must delete its user_anime row
        // instead of leaving favorite 0.
        row(anime, "Shizuka na Kawa").findViewById(R.id.cb_watched).performClick();
        row(anime, "Hoshi no Niwa").findViewById(R.id.favorite).performClick();
        // All three conditions are checked together inside waitFor, because the writes may finish
        // after the clicks return.
        waitFor(() -> Arrays.equals(new int[]{1, 3}, userRow("SELECT favorite, status FROM user_anime WHERE anime_id = 3"))
                && Arrays.equals(new int[]{3, 0}, userRow("SELECT status, series FROM user_seasons WHERE season_id = 4"))
                && userRow("SELECT status FROM user_anime WHERE anime_id = 2") == null);

        // A tap on the row body, away from its controls, opens that anime's AboutActivity.
        row(anime, "Tsuki no Neko").performClick();
        assertEquals("Tsuki no Neko", text(next(AboutActivity.class), R.id.japan_name));
    }

    /** A mark written on a background thread while the main thread reads (as a status click's season lookup does) closes nothing under either. */
    @Test
    public void markWrittenWhileTheMainThreadReadsIsKept() throws Exception {
        DatabaseAccess db = App.Companion.getDatabaseAccess();
        // An exception thrown on another thread never reaches JUnit, so the writer stores it here
        // for the main thread to assert on.
        Throwable[] failure = new Throwable[1];
        Thread writer = new Thread(() -> {
            try {
                // The toggles start true and end at i = 299, which is odd, so the last write sets
                // favorite to false.
                for (int i = 0; i < 300; i++) db.setAnimeFavorite(2, i % 2 == 0);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        writer.start();
        // These main-thread reads run while the writer is active; 4 is anime 3's season in the
        // shipped database.
        for (int i = 0; i < 300; i++) assertEquals(4, db.getSeasonIdByAnime(3));
        writer.join();
        assertNull(failure[0]);
        // After the final false, anime 2 has no mark left, so its row must be gone.
        assertNull(userRow("SELECT anime_id FROM user_anime WHERE anime_id = 2"));
    }

    @Test
    public void seasonsTabSortDialogAndRowActions() {
        DatabaseAccess db = App.Companion.getDatabaseAccess();
        for (int id : new int[]{1, 3, 6}) db.setSeasonStatus(id, 1);
        click(startApp(), R.id.menu_lists);
        ListsActivity lists = next(ListsActivity.class);
        select(lists.findViewById(android.R.id.content), 1);
        View seasons = page(lists);
        assertEquals(Arrays.asList("Tsuki no Neko", "Hoshi no Niwa", "Aki no Kaze"), names(seasons));
        assertEquals("3 сезона Буду смотреть", text(seasons, R.id.count));

        // Dialog item 6 orders the same three seasons as Aki, Hoshi, Tsuki.
        sortBy(seasons, 6);
        assertEquals(Arrays.asList("Aki no Kaze", "Hoshi no Niwa", "Tsuki no Neko"), names(seasons));

        row(seasons, "Aki no Kaze").findViewById(R.id.cb_watched).performClick();
        // Watching season 6 must set status 3 and series 150 in its user_seasons row.
        waitFor(() -> Arrays.equals(new int[]{3, 150}, userRow("SELECT status, series FROM user_seasons WHERE season_id = 6")));
        select(seasons, 2);
        // Status tab 2 lists status-3 seasons, so the watched season has moved out of the first
        // tab into this one.
        assertEquals(Arrays.asList("Aki no Kaze"), names(seasons));
        row(seasons, "Aki no Kaze").performClick();
        assertEquals("Aki no Kaze", text(next(AboutSeasonActivity.class), R.id.japan_name));
    }

    /** Links parted by several spaces still list one site each (an empty piece crashed the tap). */
    @Test
    public void seasonsTabVideoLinksPartedBySeveralSpaces() {
        App.Companion.getDatabaseAccess().setSeasonStatus(1, 1);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("kokkuriDB.db").getPath();
        // Writes the video column straight into the app's file, so the links carry five spaces
        // between them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE seasons SET video = ? WHERE id = 1",
                    new Object[]{"https://video.example/watch/tsuki-no-neko     https://shikimori.example/animes/tsuki-no-neko"});
        }
        click(startApp(), R.id.menu_lists);
        ListsActivity lists = next(ListsActivity.class);
        select(lists.findViewById(android.R.id.content), 1);
        row(page(lists), "Tsuki no Neko").findViewById(R.id.play).performClick();
        ListAdapter sites = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Object> captions = new ArrayList<>();
        for (int i = 0; i < sites.getCount(); i++) captions.add(sites.getItem(i));
        // Each link gives one caption of its host, and an empty piece between the spaces adds
        // none; the second host carries the no-video suffix.
        assertEquals(Arrays.asList("video.example", "shikimori.example (без видео)"), captions);
    }

    // ---- helpers

    /** Taps the count row and picks a sort from its dialog. */
    private static void sortBy(View page, int sort) {
        page.findViewById(R.id.rl_count).performClick();
        // clickOnItem takes the position in the dialog's list, and settle lets the list redraw
        // before names are read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sort);
        settle();
    }

    /** Selects a tab of the first TabLayout under root (the screen's, or the page's status tabs). */
    private static void select(View root, int tab) {
        ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Without settle, the page's rows could still show the previous tab.
        settle();
    }

    /** The rows of the page's list, all laid out at once. */
    private static List<View> rows(View page) {
        // The seasons page uses the same rvAnime id, so these helpers work on either page.
        RecyclerView list = page.findViewById(R.id.rvAnime);
        return layOut(list);
    }

    /** The Japanese names of the rows, in order. */
    static List<String> names(View page) {
        return namesOf(rows(page));
    }

    static View row(View page, String name) {
        return rowOf(rows(page), name);
    }

    /** The first row of a query on the app's database as ints, null without a row. */
    static int[] userRow(String sql) {
        // Opens the app's database file by path on a fresh read-only connection each call; only
        // writes already committed are visible.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("kokkuriDB.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            // A missing row gives null, which tests use to assert that a mark was deleted.
            if (!c.moveToFirst()) return null;
            int[] out = new int[c.getColumnCount()];
            // Every column is read with getInt, so the queries select integer columns only.
            for (int i = 0; i < out.length; i++) out[i] = c.getInt(i);
            return out;
        }
    }
}
