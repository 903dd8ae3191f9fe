package tesla.lili.kokkurianime.presentation.screen.main.view;

/**
 * Callbacks MainPresenter uses for the update button and for a shared anime link.
 */
public interface MainView {
    void showUpdateBtn();
    void finishUpdate(boolean isOk);
    void goToAnimeFromVk(int animeId, boolean isExists);
}
