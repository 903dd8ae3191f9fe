package tesla.lili.kokkurianime;

import org.junit.Test;

import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;

/**
 * The README's start command: the app starts from its launcher activity as Android starts it,
 * and the screen it reaches is printed with its visible texts. Not part of the test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        MainActivity main = startApp();
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        for (String text : texts(main.findViewById(android.R.id.content))) {
            System.out.println("  " + text);
        }
    }
}
