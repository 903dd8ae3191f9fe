/*
 * Single callback that receives an id together with a checked flag.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnBaseAdapterClickListener {
    void onBaseAddClick(int id, boolean isChecked);
}
