package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;
import tesla.lili.kokkurianime.data.api.RestApiCreator;
import tesla.lili.kokkurianime.data.database.DatabaseAccess;
import tesla.lili.kokkurianime.data.database.UserProfileRepo;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.main.presenter.MainPresenter;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.splash.presenter.SplashPresenter;
import tesla.lili.kokkurianime.presentation.screen.splash.view.SplashActivity;

/**
 * Runs the app as a user does: screens are started by the app's own calls, and each started
 * intent is opened as the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A closed port: the backend is down. */
    public static final String OFFLINE = "http://127.0.0.1:1";
    private static CatalogServer server;

    /**
     * The backend the app is pointed at (the kokkuri.api setting): here offline. A class that
     * runs against the catalogue server returns server().url().
     */
    protected String api() {
        return OFFLINE;
    }

    /**
     * The catalogue server of stubs/server, started once in this JVM on a free port. Before each
     * test it reloads its catalogue and forgets tokens, users, marks, replies and its log; read
     * what it got through profile(userId), replies and log, and change its rows with row and put.
     */
    public static CatalogServer server() {
        try {
            if (server == null) server = new CatalogServer(0, "stubs/server/catalog.json");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app's client at url from now on, e.g. OFFLINE to take the server down. */
    public static void backend(String url) {
        System.setProperty("kokkuri.api", url);
        App.Companion.setRestApi(RestApiCreator.create());
        App.Companion.setUserProfileRepo(new UserProfileRepo(App.Companion.getInstance()));
    }

    /**
     * Robolectric keeps static fields from one test to the next, and creates App before this
     * runs. The process-wide state is put back as a new process has it, and the parts of
     * App.onCreate that captured the old state are made again.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException, IOException {
        String api = api();
        if (server != null) server.reset();
        App.Companion app = App.Companion;
        app.setToken("");
        app.setAboutShowCount(3);
        app.setReplacements(new HashMap<>());
        app.setAllAnime(new HashMap<>());
        app.setYearAnime(new HashMap<>());
        app.setAgeAnime(new HashMap<>());
        app.setAllSeasons(new HashMap<>());
        FirebaseAuth.getInstance().signOut();
        set(DatabaseAccess.class, "instance", null);
        set(MainActivity.class, "isReviewChecked", false);
        for (Class<?> presenter : new Class<?>[]{SplashPresenter.class, MainPresenter.class}) {
            Field defaultStamp = presenter.getDeclaredField("defaultTimeStamp");
            defaultStamp.setAccessible(true);
            for (Field f : presenter.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                if (f.getName().equals("token")) set(presenter, "token", "");
                if (f.getName().startsWith("timestamp")) set(presenter, f.getName(), defaultStamp.get(null));
            }
        }
        app.setDatabaseAccess(DatabaseAccess.getInstance(app.getInstance()));
        backend(api);
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until cond holds, letting the app's background threads work. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work finish for a while when there is no condition to wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the app started, opened and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> cls) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent[0]).setup().get();
        settle();
        return activity;
    }

    /** Starts the app from its launcher intent (or a link) and returns the menu it reaches. */
    public static MainActivity startApp(Intent launch) {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return next(MainActivity.class);
    }

    public static MainActivity startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return startApp(launch);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** The texts shown on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of the view with this id, under an activity or a view. */
    public static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    public static List<String> texts(Activity activity, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(activity, id));
        return out;
    }

    public static List<String> tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    /** The view of the page the pager shows. */
    public static View page(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.container);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView();
    }

    /** The rows of a list, all laid out at once. */
    public static List<View> layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The Japanese names of the rows, in order. */
    public static List<String> namesOf(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View row : rows) out.add(text(row, R.id.text_japan_name));
        return out;
    }

    public static View rowOf(List<View> rows, String name) {
        for (View row : rows) if (text(row, R.id.text_japan_name).equals(name)) return row;
        throw new AssertionError("no row " + name);
    }
}
