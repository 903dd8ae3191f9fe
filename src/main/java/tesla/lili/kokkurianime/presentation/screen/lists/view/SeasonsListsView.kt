/*
 * Contract for a screen that receives and displays a list of Season items.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import tesla.lili.kokkurianime.data.Season

interface SeasonsListsView {
    fun showList(list: ArrayList<Season>)
}
