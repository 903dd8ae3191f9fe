/*
 * Single callback that receives an id and its checked state.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnAgeAdapterClickListener {
    void onAgeAddClick(int id, boolean isChecked);
}
