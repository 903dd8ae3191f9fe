/*
 * Runs the profile screen inside Robolectric on Russian resources, against Firebase Auth and a
 * test server whose URL the app is given. Each test opens the profile from the main menu, which
 * clears the server log first. It then acts through send, google or logOut, each waiting until the
 * loader is hidden before the page, toasts or snackbar are read. Server state is read through
 * server().profile for the signed-in uid and through a trimmed call log. RxJava errors are
 * collected for each test, and the list must be empty at the end. An error that no subscriber
 * handled therefore fails a test even when every assertion passed.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tesla.lili.kokkurianime.ListsTest.names;
import static tesla.lili.kokkurianime.ListsTest.userRow;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import tesla.lili.kokkurianime.data.api.model.UserAnimeModel;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.profile.view.ProfileActivity;

/**
 * The profile: sign-up, sign-in (email and Google), password reset, rename, sync, sign-out and
 * the report-error dialog. The sign-in stand-in keeps its accounts for the whole run, so each
 * test uses emails of its own.
 */
@Config(qualifiers = "ru")
public class ProfileTest extends AppTest {

    /** Errors the app left unhandled: on a device they end the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Override
    protected String api() {
        // Points the app's REST calls at the test server, so its recorded state and log can be
        // asserted on.
        return server().url();
    }

    @Before
    public void recordCrashes() {
        // Replaces RxJava's global error handler, which by default hands undeliverable errors to
        // the thread's uncaught-exception handler, so each one is recorded instead.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void noCrash() {
        // The handler is reset before asserting, so a failing test does not leave it set for later
        // tests.
        RxJavaPlugins.setErrorHandler(null);
        // Comparing against an empty list prints the recorded throwables in the failure message.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void signUpRegistersWithTheBackendAndShowsTheProfile() {
        ProfileActivity profile = openProfile();
        assertEquals(Arrays.asList("Логин", "Регистрация"), tabs(profile));
        send(profile, 1, "Лили", "lili@example.org", "secret1");
        assertEquals(Arrays.asList("Профиль"), tabs(profile));
        assertEquals("Лили", text(page(profile), R.id.name));
        assertEquals("lili@example.org", text(page(profile), R.id.email));
        JsonObject user = server().profile(uid());
        assertEquals("Лили", user.get("user_name").getAsString());
        assertEquals("lili@example.org", user.get("user_email").getAsString());
        // Sign-up makes exactly two profile calls, register then profile fetch; openProfile
        // cleared the log, so startup calls are excluded.
        assertEquals(Arrays.asList("PUT /v1/register -> 200", "POST /v1/get-profile -> 200"), profileCalls());
    }

    /** An existing email signs in, a wrong password says so, and empty fields or a short password send nothing. */
    @Test
    public void signInChecksItsFieldsAndTheAccount() {
        // Creating the account and then signing out leaves the screen on the sign-in tabs with an
        // email that exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mika@example.org", "secret2");
        FirebaseAuth.getInstance().signOut();
        ProfileActivity profile = openProfile();
        send(profile, 0, null, "", "secret2");
        assertEquals(profile.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        send(profile, 0, null, "mika@example.org", "");
        // An empty password raises both toasts, the length warning first and enter_password last.
        assertTrue(ShadowToast.showedToast("Минимум 6 знаков!"));
        assertEquals(profile.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        send(profile, 0, null, "mika@example.org", "wrong12");
        waitFor(() -> "Неправильный логин или пароль".equals(snackbar(profile)));
        // A five-character password is refused on the device, whatever the email.
        send(profile, 0, null, "nova@example.org", "12345");
        assertEquals("Минимум 6 знаков!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Логин", "Регистрация"), tabs(profile));
        // None of the attempts above, the wrong password included, may reach the profile API.
        assertEquals(new ArrayList<>(), profileCalls());

        send(profile, 0, null, "mika@example.org", "secret2");
        assertEquals("mika@example.org", text(page(profile), R.id.email));
        // Signing in to an existing account fetches the profile without registering.
        assertEquals(Arrays.asList("POST /v1/get-profile -> 200"), profileCalls());
    }

    /** The Google button hands the device's account to sign-in; the second time the backend knows it. */
    @Test
    public void googleButtonSignsInTheDevicesAccount() {
        // Adds a Google-type account to the shadow AccountManager, so the Google flow has a device
        // account to use.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("kiri@gmail.example", "com.google"));
        ProfileActivity profile = openProfile();
        google(profile);
        assertEquals("kiri@gmail.example", text(page(profile), R.id.email));
        // With no name typed, the first Google sign-in registers the name ОЯШ, both on the page
        // and on the server.
        assertEquals("ОЯШ", text(page(profile), R.id.name));
        assertEquals("ОЯШ", server().profile(uid()).get("user_name").getAsString());

        logOut(profile);
        // Clearing the log keeps only the calls of the second sign-in.
        server().log.clear();
        google(profile);
        // The second time, register answers 409 and the app goes on to fetch the profile. The next
        // line checks that this conflict shows no snackbar.
        assertEquals(Arrays.asList("PUT /v1/register -> 409", "POST /v1/get-profile -> 200"), profileCalls());
        assertNull(snackbar(profile));
    }

    /** With the backend down the account is made, the page shows and the app goes on. */
    @Test
    public void signUpWithTheBackendDownStillOpensTheProfile() {
        ProfileActivity profile = openProfile();
        // Taken offline after the screen opens, so only the sign-up calls fail.
        backend(OFFLINE);
        send(profile, 1, "Нао", "nao@example.org", "secret3");
        // The profile page still shows, and noCrash later proves the failed backend calls raised
        // no unhandled error.
        assertEquals("nao@example.org", text(page(profile), R.id.email));
    }

    @Test
    public void passwordResetAndRename() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rin@example.org", "secret4");
        FirebaseAuth.getInstance().signOut();
        ProfileActivity profile = openProfile();
        ((EditText) page(profile).findViewById(R.id.email)).setText("rin@example.org");
        page(profile).findViewById(R.id.recover).performClick();
        waitFor(() -> "Письмо отправлено!".equals(snackbar(profile)));

        send(profile, 1, "Рин", "rin@example.org", "secret4");
        page(profile).findViewById(R.id.editName).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog's field is found by type, not id, through a depth-first search of its
        // decor view.
        editText(dialog.getWindow().getDecorView()).setText("Рин-сама");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals("Рин-сама", text(page(profile), R.id.name));
        // The new name must reach the server as well as the page.
        assertEquals("Рин-сама", server().profile(uid()).get("user_name").getAsString());
    }

    /** Local marks go up on sign-up; marks made on another device come down into the lists. */
    @Test
    public void syncSendsLocalMarksAndBringsTheServers() {
        // Both marks exist before sign-in, so the upload on sign-up must carry them.
        App.Companion.getDatabaseAccess().setAnimeFavorite(1, true);
        App.Companion.getDatabaseAccess().setSeasonStatus(4, 2);
        ProfileActivity profile = openProfile();
        send(profile, 1, "Юи", "yui@example.org", "secret5");
        JsonObject user = server().profile(uid());
        assertEquals(1, user.getAsJsonArray("user_anime").get(0).getAsJsonObject().get("anime_favorite").getAsInt());
        assertEquals(2, user.getAsJsonArray("user_season").get(0).getAsJsonObject().get("season_status").getAsInt());

        UserAnimeModel other = new UserAnimeModel();
        other.userId = uid();
        other.animeId = "3";
        other.animeStatus = 3;
        // Stands for another device by putting anime 3 with status 3 through the REST API with the
        // current token; blockingFirst waits for the reply.
        App.Companion.getRestApi().putAnime(other, "Bearer " + App.Companion.getToken()).blockingFirst();
        page(profile).findViewById(R.id.sync).performClick();
        waitFor(() -> profile.findViewById(R.id.loader).getVisibility() == View.GONE);
        // After sync, anime 3 is stored locally with favorite 0 and the server's status 3.
        assertTrue(Arrays.equals(new int[]{0, 3}, userRow("SELECT favorite, status FROM user_anime WHERE anime_id = 3")));
        ListsActivity.start(profile);
        ListsActivity lists = next(ListsActivity.class);
        ((TabLayout) page(lists).findViewById(R.id.tabs)).getTabAt(3).select();
        settle();
        // Status tab 3 of the anime page must now list anime 3's row.
        assertEquals(Arrays.asList("Shizuka na Kawa"), names(page(lists)));
    }

    /** Signed in, a mark in my lists reaches the server, and so does the main season it passes to. */
    @Test
    public void signedInMarksInMyListsReachTheServer() {
        App.Companion.getDatabaseAccess().setAnimeFavorite(1, true);
        ProfileActivity profile = openProfile();
        send(profile, 1, "Хару", "haru@example.org", "secret8");
        ListsActivity.start(profile);
        ListsActivity lists = next(ListsActivity.class);
        // Ticking cb_watch on anime 1 sets its status to 2 and passes status 2 to its season 1, so
        // both must reach the server.
        ListsTest.row(page(lists), "Tsuki no Neko").findViewById(R.id.cb_watch).performClick();
        waitFor(() -> server().profile(uid()).getAsJsonArray("user_season").size() == 1);
        JsonObject anime = server().profile(uid()).getAsJsonArray("user_anime").get(0).getAsJsonObject();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(anime.get("anime_favorite").getAsInt(), anime.get("anime_status").getAsInt()));
        JsonObject season = server().profile(uid()).getAsJsonArray("user_season").get(0).getAsJsonObject();
        // The server stores season_id as a string and season_status as an int.
        assertEquals(Arrays.asList("1", 2), Arrays.asList(season.get("season_id").getAsString(), season.get("season_status").getAsInt()));
    }

    @Test
    public void signOutClearsTheLocalMarksAndShowsTheSignInTabs() {
        ProfileActivity profile = openProfile();
        send(profile, 1, "Ао", "ao@example.org", "secret6");
        App.Companion.getDatabaseAccess().setAnimeFavorite(2, true);
        logOut(profile);
        assertEquals(Arrays.asList("Логин", "Регистрация"), tabs(profile));
        // No user_anime row at all may survive sign-out, including the favorite made after
        // sign-up.
        assertNull(userRow("SELECT anime_id FROM user_anime"));
        // The entry at index 2 of App's in-memory list must lose its favorite too, which may
        // happen after the dialog closes.
        waitFor(() -> !App.Companion.getAllAnime().get(2).getAnime().getFavorite());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The report-error dialog sends to the backend; a failed send says so and the app goes on. */
    @Test
    public void reportErrorFromTheProfilePage() {
        ProfileActivity profile = openProfile();
        send(profile, 1, "Сора", "sora@example.org", "secret7");
        page(profile).findViewById(R.id.sendReply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("опечатка в названии");
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> "Отправлено!".equals(snackbar(profile)));
        JsonObject reply = server().replies.get(0);
        // info must begin with the profile's email and name on one line; the message text is
        // passed unchanged.
        assertTrue(reply.toString(), reply.get("info").getAsString().startsWith("From profile: sora@example.org Сора\n"));
        assertEquals("Сора: sora@example.org", reply.get("from").getAsString());
        assertEquals("опечатка в названии", reply.get("message").getAsString());

        backend(OFFLINE);
        page(profile).findViewById(R.id.sendReply).performClick();
        ((EditText) dialog.findViewById(R.id.message)).setText("ещё одна");
        dialog.findViewById(R.id.send).performClick();
        // A failed send shows a snackbar that starts with the error prefix followed by its detail.
        waitFor(() -> snackbar(profile) != null && snackbar(profile).startsWith("Ошибка! "));
    }

    // ---- helpers

    private static ProfileActivity openProfile() {
        MainActivity main = startApp();
        // Cleared after startApp, so calls made at launch do not show in profileCalls.
        server().log.clear();
        click(main, R.id.menu_profile);
        return next(ProfileActivity.class);
    }

    /** Fills the sign-in (tab 0) or sign-up (tab 1) form, taps its button and waits for the loader. */
    private static void send(ProfileActivity profile, int tab, String name, String email, String password) {
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(tab).select();
        settle();
        View form = page(profile);
        // Tests pass null for the sign-in tab, and the name field is then left untouched.
        if (name != null) ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login).performClick();
        waitFor(() -> profile.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    /** Taps the Google button and hands the sign-in intent back as its result. */
    private static void google(ProfileActivity profile) {
        page(profile).findViewById(R.id.loginGoogle).performClick();
        // Robolectric records the activity started for a result, and passing its own intent back
        // as the data with RESULT_OK completes the flow as if an account were picked.
        Intent signIn = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(signIn, Activity.RESULT_OK, signIn);
        waitFor(() -> profile.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    private static void logOut(ProfileActivity profile) {
        // The confirmation dialog follows, and its positive button performs the sign-out.
        page(profile).findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    /** The message of the snackbar on screen, or null. */
    private static String snackbar(Activity activity) {
        // snackbar_text is the Material library's id for a snackbar's message, so a null view
        // means no snackbar is attached.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static EditText editText(View view) {
        // Searches depth-first in child order and returns the first EditText, or null when there
        // is none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The profile calls the server got: method, path and status. */
    private static List<String> profileCalls() {
        // Drops POST /v5/check calls, then keeps the text up to the second space plus " -> " and
        // three status characters. For example, "PUT /v1/register x -> 409 y" becomes "PUT
        // /v1/register -> 409". An entry with fewer than two spaces or no " -> " makes substring
        // throw.
        return new ArrayList<>(server().log).stream().filter(call -> !call.startsWith("POST /v5/check"))
                .map(call -> call.substring(0, call.indexOf(' ', call.indexOf(' ') + 1))
                        + call.substring(call.indexOf(" -> "), call.indexOf(" -> ") + 7))
                .collect(Collectors.toList());
    }

    private static String uid() {
        // getCurrentUser is null when signed out, so this throws NullPointerException unless a
        // user is signed in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
