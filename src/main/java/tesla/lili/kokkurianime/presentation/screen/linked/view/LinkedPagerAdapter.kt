/*
 * Feeds the linked screen's pager one page per ListsFragments entry, in the order given, building
 * a new fragment whenever a position is requested and taking tab titles from the entries.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsFragments

class LinkedPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<ListsFragments>,
        private val seasonId: Int
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val item = fragments[position]
        return when (item) {
            ListsFragments.ANIME -> LinkedAnimeFragment()
            // Only the seasons page receives seasonId. The when needs no else branch because it
            // covers both entries.
            ListsFragments.SEASONS -> LinkedSeasonsFragment.newInstance(seasonId)
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }


}
