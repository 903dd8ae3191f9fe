/*
 * Single callback that receives an id and a checked flag.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnStatusAdapterClickListener {
    void onStatusAddClick(int id, boolean isChecked);
}
