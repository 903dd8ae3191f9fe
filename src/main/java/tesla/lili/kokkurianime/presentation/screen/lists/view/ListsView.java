/*
 * Declares no methods, so the lists screen's view contract is empty.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view;

public interface ListsView {
}
