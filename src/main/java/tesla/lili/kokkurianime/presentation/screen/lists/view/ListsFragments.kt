/*
 * Pages of the lists screen, each carrying the tab title shown for it.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

enum class ListsFragments (val title: String) {
    ANIME("Аниме"), SEASONS("Сезоны")
}
