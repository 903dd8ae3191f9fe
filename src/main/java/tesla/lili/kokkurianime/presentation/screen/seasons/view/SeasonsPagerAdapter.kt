package tesla.lili.kokkurianime.presentation.screen.seasons.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages follow the order of the given list, so tab order is set by the caller.
 */
class SeasonsPagerAdapter(fm: FragmentManager, private val fragments: List<SeasonsFragments>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val fragment = fragments[position]
        // The when is exhaustive, so a new SeasonsFragments constant fails to compile until it is
        // given a page here.
        return when (fragment) {
            SeasonsFragments.CHRONO -> SeasonsFragment.newInstance(5, 0)
            SeasonsFragments.FRANCHISE -> SeasonsFragment.newInstance(5, 1)

            SeasonsFragments.ALL -> SeasonsFragment.newInstance(6, 0)
            SeasonsFragments.ONGOING -> SeasonsFragment.newInstance(6, 1)
            SeasonsFragments.ANONS -> SeasonsFragment.newInstance(6, 2)
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * The title comes from the same list entry as getItem, so the tab label and the page always
     * match.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }

}
