/*
 * Row callbacks that FoundActivity implements and hands to FoundAdapter, covering status,
 * favorite, image, anime and play taps.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnAdapterClickListener {
    void onStatusClick(int itemId, int stateId, int position);
    void onFavoriteClick(int itemId, boolean isFav);
    void onImageClick(String url);
    void onAnimeClick(int id);
    void onPlayClick(int id);
}
