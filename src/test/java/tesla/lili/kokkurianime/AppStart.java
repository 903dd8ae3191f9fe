package tesla.lili.kokkurianime;

import org.junit.Test;

import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;

/**
 * The README's start command: the catalogue server is started and the app pointed at it; the app
 * starts from its launcher activity as Android starts it, the splash syncs with the server, and
 * the screen it reaches is printed with its visible texts. Not part of the test run.
 */
public class AppStart extends AppTest {

    @Override
    protected String api() {
        return server().url();
    }

    @Test
    public void start() {
        MainActivity main = startApp();
        System.out.println("Catalogue server " + server().url() + ": " + App.Companion.getAllAnime().size() + " anime in the app");
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        for (String text : texts(main.findViewById(android.R.id.content))) {
            System.out.println("  " + text);
        }
    }
}
