/*
 * Callbacks for image, status, video and season taps; images and videos arrive as URLs.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnSeasonsAdapterClickListener {
    void onImageClick(String url);
    void onStatusClick(int id, int status, int animePosition);
    void onVideoClick(String url);
    void onSeasonClick(int seasonId);
}
