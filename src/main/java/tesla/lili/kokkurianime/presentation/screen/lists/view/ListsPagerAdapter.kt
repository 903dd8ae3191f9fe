/*
 * Pager adapter that turns an ordered list of ListsFragments into pages: the position indexes the
 * list, each entry maps to a new fragment of its kind, and the entry's title labels its tab.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ListsPagerAdapter(fm: FragmentManager, private val fragments: List<ListsFragments>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = when (fragments[position]) {
        ListsFragments.ANIME -> AnimeListsFragment()
        ListsFragments.SEASONS -> SeasonsListsFragment()
    }

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = fragments[position].title
}
