/*
 * Contract for a screen that receives and displays a list of Anime items.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import tesla.lili.kokkurianime.data.Anime

interface AnimeListsView {
    fun showList(list: ArrayList<Anime>)
}
