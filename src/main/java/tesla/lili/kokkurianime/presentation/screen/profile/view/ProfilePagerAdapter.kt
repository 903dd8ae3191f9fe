/*
 * Pages follow the given list: its order and size set the page order and count, and each entry's
 * title labels its page. getItem creates a fresh fragment on every call, and an out-of-range
 * position throws from the list lookup.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ProfilePagerAdapter(fm: FragmentManager, private val fragments: List<ProfileFragments>): FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (fragments[position]) {
            ProfileFragments.PROFILE -> ProfileFragment()
            ProfileFragments.AUTH -> AuthFragment()
            ProfileFragments.REGISTER -> RegisterFragment()
        }
    }

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }
}
