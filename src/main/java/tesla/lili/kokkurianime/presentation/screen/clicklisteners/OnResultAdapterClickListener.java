/*
 * Callbacks for result rows: favorite and seasons taps, status and score dialogs keyed by anime
 * and row position, image views, and error reports carrying an anime name.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

import java.util.List;

public interface OnResultAdapterClickListener {
    void onFavoriteClick(int animeId, boolean favorite);
    void onSeasonsClick(int animeId);
    void showBottomDialog(int animeId, int status, int position);
    void showScoreDialog(int animeId, int score, int position);
    void onImageClick(String url);
    void onImageIndexClick(Integer position, List<String> urls);
    void sendErrorMessage(int animeId, String name);
}
