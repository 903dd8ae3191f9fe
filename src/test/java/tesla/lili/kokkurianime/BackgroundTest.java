/*
 * Exercises the app's background paths under Robolectric. It runs the recommendation job through
 * the job dispatcher's own driver and feeds push messages straight into the messaging service. It
 * also checks the interstitial counter kept on App and the rate dialog, whose timing follows a
 * launch count stored in shared preferences. Notifications are read back from the shadow
 * NotificationManager, and their content intents are unwrapped to the Intent they would fire. The
 * rate-prompt test runs three launches in one test, with freshProcess between them, so the answer
 * given at one launch must hold at the next.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.jobs.KokkuriJobService;
import tesla.lili.kokkurianime.presentation.jobs.MyFirebaseMessagingService;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultActivity;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsActivity;

/** The recommendation job, push messages, interstitial ads and the rate prompt. */
public class BackgroundTest extends AppTest {

    /**
     * Collects every notification posted so far through the Robolectric shadow of the system
     * NotificationManager, so tests see what the app posted without a device.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Reaches the driver that App's dispatcher schedules on, so a test can start a job by its tag.
     * The cast assumes that driver is a GooglePlayDriver and throws ClassCastException otherwise.
     */
    private static GooglePlayDriver driver() throws ReflectiveOperationException {
        Field driver = FirebaseJobDispatcher.class.getDeclaredField("driver");
        // The field is private, so without setAccessible the get call throws
        // IllegalAccessException.
        driver.setAccessible(true);
        return (GooglePlayDriver) driver.get(App.Companion.getDispatcher());
    }

    @Test
    public void recommendJobScheduledFromTheMenuPostsANotificationThatOpensTheMenu() throws Exception {
        startApp();
        // runJob also returns true for the unknown tag in the next test, so this only shows the
        // job was handed over; the notification checks carry the real result.
        assertTrue(driver().runJob("RecommendJob"));
        // The notification may appear after runJob returns, so the test waits for exactly one
        // before reading it.
        waitFor(() -> notifications().size() == 1);

        Notification notification = notifications().get(0);
        assertEquals("kokkuri_default_channel", notification.getChannelId());
        assertEquals("Для тебя есть подборка рекомендаций! Загляни!",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the PendingIntent to the Intent it would send, so the target
        // activity and its extras can be checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The default 0 for a missing RECOMMEND extra makes this fail if the flag is absent.
        assertEquals(1, open.getIntExtra("RECOMMEND", 0));
    }

    @Test
    public void aJobWithAnUnknownTagIsNotRun() throws Exception {
        startApp();
        FirebaseJobDispatcher dispatcher = App.Companion.getDispatcher();
        // The job is registered under the tag "Unknown" with the app's own service, so runJob has
        // something to start and the service receives a tag it must ignore.
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(KokkuriJobService.class).setTag("Unknown").build());
        assertTrue(driver().runJob("Unknown"));
        // settle lets any posted work finish before the test checks that no notification appeared.
        settle();
        assertTrue(notifications().isEmpty());
    }

    /**
     * Pairs alternating key and value arguments, so an odd count throws
     * ArrayIndexOutOfBoundsException at keyValues[i + 1]. The service is built by Robolectric and
     * the message delivered by a direct call.
     */
    private static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void anUpdateMessageAboveVersion19WithABodyOpensTheStorePage() {
        push("update", "1", "version", "20", "body", "Вышла новая версия");
        // Read right after the call with no wait, so the service must post before
        // onMessageReceived returns.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Вышла новая версия", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=tesla.lili.kokkurianime", open.getDataString());
    }

    @Test
    public void anUpdateMessageOfVersion19OrWithoutABodyPostsNothing() {
        // Each message misses one condition: version 19 is not above 19, the second has no body,
        // and the third uses notify instead of update.
        push("update", "1", "version", "19", "body", "Старая версия");
        push("update", "1", "version", "20");
        push("notify", "1", "version", "20", "body", "Не обновление");
        assertTrue(notifications().isEmpty());
    }

    /** The counter starts at 3 and each ad screen adds one; above 6 the loaded ad shows. */
    @Test
    public void theInterstitialShowsOnTheFourthAdScreenOpening() {
        MainActivity main = startApp();
        for (int opening = 1; opening <= 4; opening++) {
            AboutActivity.start(main, 1);
            next(AboutActivity.class);
            // Traced: openings 1, 2 and 3 leave the count at 4, 5 and 6; the fourth takes it to 7,
            // above 6, so the ad shows and the count drops to 0.
            assertEquals(opening < 4 ? 3 + opening : 0, App.Companion.getAboutShowCount());
        }
    }

    @Test
    public void restartAndMenuOnTheResultGoOnAfterTheAdCloses() {
        MainActivity main = startApp();
        ArrayList<Integer> none = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(1, 2));
        Series all = new Series(true, true, true);

        ResultActivity.start(main, ids, 2000, 2020, 1, 10, all, none, none, none);
        // The restart button must still reach YearsActivity, and back_to_menu below must still
        // reach MainActivity, with an ad in the way.
        click(next(ResultActivity.class), R.id.restart);
        next(YearsActivity.class);

        ResultActivity.start(main, ids, 2000, 2020, 1, 10, all, none, none, none);
        click(next(ResultActivity.class), R.id.back_to_menu);
        next(MainActivity.class);
    }

    @Test
    public void theRatePromptShowsOnEachFifthLaunchUntilNeverAndYesOpensTheStorePage() throws Exception {
        int[] buttons = {R.id.yes, R.id.no, R.id.never};
        // Iteration i writes launch count 5 * (i + 1), so launches 5, 10 and 15 answer yes, no and
        // never in turn.
        for (int i = 0; i < buttons.length; i++) {
            Dialog dialog = launch(5 * (i + 1));
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            if (buttons[i] == R.id.yes) {
                // Only yes starts an activity, so the next one started on the application is the
                // store's VIEW intent.
                Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=tesla.lili.kokkurianime", store.getDataString());
            }
            freshProcess();
        }
        // Launch 20 is a fifth launch too, so a missing dialog here can only come from the earlier
        // never answer surviving freshProcess.
        assertNull(launch(20));
    }

    /** Starts the app as its launch number count and returns the dialog it shows, if any. */
    private static Dialog launch(int count) {
        // commit writes synchronously, so the count is stored before startApp reads it; apply
        // could still be pending.
        RuntimeEnvironment.getApplication().getSharedPreferences("KOKKURI_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putInt("KEY_LAUNCH_COUNT", count).commit();
        // Clears Robolectric's dialog record, so getLatestDialog reports only a dialog from this
        // launch, or null.
        ShadowDialog.reset();
        startApp();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRatePromptStaysAwayOnOtherLaunches() {
        startApp();
        // No launch count is written here, so a plain start must not bring up any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
