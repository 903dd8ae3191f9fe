/*
 * Single callback that receives only the position of a tapped image.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnScreenshotsAdapterClickListener {
    void onImageClick(Integer position);
}
