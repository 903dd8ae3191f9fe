/*
 * Feeds a view pager from a caller-supplied list of tab kinds, whose order sets the tab order.
 * Each position becomes a SeasonsFragment built from a screen constant and an index within that
 * screen, and the enum's title labels the tab.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import tesla.lili.kokkurianime.presentation.utils.Constants

class SeasonsPagerAdapter(fm: FragmentManager, private val fragments: List<SeasonsFragments>) : FragmentStatePagerAdapter(fm) {

    /**
     * Example: with fragments [ALL, ANONS], position 1 yields
     * SeasonsFragment.newInstance(SCREEN_ALL_SEASONS, 2).
     */
    override fun getItem(position: Int): Fragment {
        val fragment = fragments[position]
        return when (fragment) {
            SeasonsFragments.CHRONO -> SeasonsFragment.newInstance(Constants.SCREEN_SEASONS, 0)
            SeasonsFragments.FRANCHISE -> SeasonsFragment.newInstance(Constants.SCREEN_SEASONS, 1)

            SeasonsFragments.ALL -> SeasonsFragment.newInstance(Constants.SCREEN_ALL_SEASONS, 0)
            SeasonsFragments.ONGOING -> SeasonsFragment.newInstance(Constants.SCREEN_ALL_SEASONS, 1)
            SeasonsFragments.ANONS -> SeasonsFragment.newInstance(Constants.SCREEN_ALL_SEASONS, 2)
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }

}
