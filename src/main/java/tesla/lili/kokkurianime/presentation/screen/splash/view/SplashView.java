/*
 * Callbacks that SplashActivity implements for the two stages of the splash.
 */
package tesla.lili.kokkurianime.presentation.screen.splash.view;

public interface SplashView {

    void finishUpdate(Boolean isAddTime);
    void finishSplash();

}
