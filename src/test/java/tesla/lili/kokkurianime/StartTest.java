/*
 * Smoke tests of the app's start: the launcher reaches the menu with the catalogue loaded into the
 * caches, a database saved under an old version is replaced without losing a mark made afterwards,
 * and each screen's start method brings up an activity with content.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity;
import tesla.lili.kokkurianime.presentation.screen.age.view.AgeActivity;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorActivity;
import tesla.lili.kokkurianime.presentation.screen.choose.view.ChooseActivity;
import tesla.lili.kokkurianime.presentation.screen.found.view.FoundActivity;
import tesla.lili.kokkurianime.presentation.screen.like.view.LikeActivity;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedActivity;
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.profile.view.ProfileActivity;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultActivity;
import tesla.lili.kokkurianime.presentation.screen.search.view.SearchActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.studio.view.StudioActivity;
import tesla.lili.kokkurianime.presentation.screen.tags.view.TagsActivity;
import tesla.lili.kokkurianime.presentation.screen.types.view.TypesActivity;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherReachesTheMenu() {
        MainActivity main = startApp();
        // texts collects the visible captions of the menu, in layout order.
        List<String> menu = texts(main.findViewById(android.R.id.content));
        assertEquals(Arrays.asList("Подобрать аниме", "Поиск аниме", "Найти похожее", "Мои списки",
                "Все сезоны", "Профиль"), menu);
        // The splash loaded the asset catalogue into the caches.
        assertEquals(6, App.Companion.getAllAnime().size());
        // The seasons cache holds eight entries after the splash.
        assertEquals(8, App.Companion.getAllSeasons().size());
    }

    /** An old install's database (saved version 3) is replaced; the old connection once kept the deleted file, and marks were lost. */
    @Test
    public void aMarkMadeAfterAnOldDatabaseIsReplacedStays() throws Exception {
        // commit writes the old version number synchronously, so the next start sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("db_ver", 3).commit();
        // The fresh start finds version 3 and replaces the database.
        freshProcess();
        // Anime 1 gets status 2 after the replacement.
        App.Companion.getDatabaseAccess().setAnimeStatus(1, 2);
        // A second fresh start makes the read come through a newly opened database.
        freshProcess();
        assertEquals(2, App.Companion.getDatabaseAccess().getAnime(1).getStatus());
    }

    /** Each screen, started by its own start method, opens with its layout. */
    @Test
    public void everyScreenOpens() {
        MainActivity main = startApp();
        // One argument set serves the start methods that share these parameters; the values only
        // need to be accepted by each screen.
        Series all = new Series(true, true, true);
        ArrayList<Integer> none = new ArrayList<>();
        open(() -> YearsActivity.start(main, 1900, 2100, 1, 10, all, none, none, none), YearsActivity.class);
        open(() -> AgeActivity.start(main, 2000, 2020, 1, 10, all, new ArrayList<>(Arrays.asList(0, 6, 12, 16, 18)), none, none), AgeActivity.class);
        open(() -> TypesActivity.start(main, 2000, 2020, 1, 10, all, none, new ArrayList<>(Arrays.asList(1, 2, 3, 6)), new ArrayList<>(Arrays.asList(0))), TypesActivity.class);
        open(() -> ChooseActivity.start(main, 2000, 2020, 1, 10, all, none, none, none), ChooseActivity.class);
        open(() -> TagsActivity.start(main, 2000, 2020, 1, 10, all, none, none, none), TagsActivity.class);
        open(() -> FoundActivity.start(main, 2000, 2020, 1, 10, all, new ArrayList<>(Arrays.asList(1)), none, none, none, none), FoundActivity.class);
        open(() -> ResultActivity.start(main, new ArrayList<>(Arrays.asList(1, 2)), 2000, 2020, 1, 10, all, none, none, none), ResultActivity.class);
        open(() -> SearchActivity.start(main, false), SearchActivity.class);
        open(() -> AboutActivity.start(main, 1), AboutActivity.class);
        open(() -> AuthorActivity.start(main, 3, 1), AuthorActivity.class);
        open(() -> LikeActivity.start(main, 1), LikeActivity.class);
        open(() -> SeasonsActivity.start(main, 5, 1), SeasonsActivity.class);
        // The seasons screen is opened with both values of its last argument, 1 and 0.
        open(() -> SeasonsActivity.start(main, 6, 0), SeasonsActivity.class);
        open(() -> AboutSeasonActivity.start(main, 1), AboutSeasonActivity.class);
        open(() -> StudioActivity.start(main, "1"), StudioActivity.class);
        open(() -> LinkedActivity.start(main, 2), LinkedActivity.class);
        open(() -> ListsActivity.start(main), ListsActivity.class);
        open(() -> ProfileActivity.Companion.start(main), ProfileActivity.class);
    }

    private static void open(Runnable start, Class<? extends Activity> cls) {
        start.run();
        Activity activity = next(cls);
        View content = activity.findViewById(android.R.id.content);
        // Children under the content view show the layout was set; the class name labels the
        // failure.
        assertTrue(cls.getSimpleName(), ((android.view.ViewGroup) content).getChildCount() > 0);
    }
}
