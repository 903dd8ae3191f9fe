/*
 * Two callbacks, add and delete, each taking an id and a flag.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

public interface OnTagAdapterClickListener {
    void onAddClick(int id, boolean isChecked);
    void onDeleteClick(int id, boolean isChecked);
}
