package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

import java.util.List;

/**
 * Adapter callbacks for a result list: favorites, seasons, status and score dialogs, images and
 * error reporting.
 */
public interface OnResultAdapterClickListener {
    void onFavoriteClick(int id, boolean status);
    void onSeasonsClick(int id);
    void showBottomDialog(int id, int animeId, int oldStatus);
    void showScoreDialog(int id, int animeId, int oldScore);
    void onImageClick(String url);
    void onImageIndexClick(Integer position, List<String> urls);
    void sendErrorMessage(int errorType, String errorText);
}
