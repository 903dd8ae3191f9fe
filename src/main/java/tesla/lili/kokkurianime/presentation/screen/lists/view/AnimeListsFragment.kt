/*
 * Shows the user's anime lists in a RecyclerView under tabs, with a search box and a sort dialog.
 * Every reload goes through presenter.makeSort with the current sortType and the lowercased search
 * text, and showList hands the result to the adapter with the tab's list number. The selected tab
 * is stored in the activity's mSettings, so the same tab opens next time. RlCountClickListener
 * writes sortType and calls the presenter directly. The views must exist before showList,
 * changeCount or onResume run, because those methods find the views through requireView.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Anime
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.lists.presenter.AnimeListsPresenter
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * The anime tab of the lists screen. Tab 0 holds the favourites and tabs 1..5 the statuses 1..5,
 * so the adapter's list number is the tab position plus 1.
 */
class AnimeListsFragment : Fragment(), AnimeListsView, OnAdapterClickListener {

    /**
     * Preference key for the last selected tab position. It is read in onViewCreated and written
     * on every tab change.
     */
    private val ANIME_LIST_FILTER_KEY = "anime_list_filter"

    private var mAdapter: AnimeListsAdapter? = null
    /**
     * Public so that RlCountClickListener can call makeSort on it. A new presenter is created in
     * each onViewCreated.
     */
    var presenter: AnimeListsPresenter? = null
    /**
     * Guard flag for onAnimeClick, reset in onResume.
     */
    private var isNextChecked: Boolean = false
    /**
     * Public because RlCountClickListener sets it to the chosen dialog row (0..7). The search
     * watcher and onResume reuse it so that a new query keeps the chosen order.
     */
    var sortType = Constants.SORT_RAIT_DOWN
    /**
     * Stays 0 when mSettings is null or holds no saved tab.
     */
    private var selectedFilter: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lists_anime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = AnimeListsPresenter()
        presenter?.setView(this)

        val search = view.findViewById<EditText>(R.id.search)
        val searchIcon = view.findViewById<ImageView>(R.id.search_icon)
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        search.hint = resources.getString(R.string.input_name_anime)

        // The cast throws ClassCastException if the fragment is hosted by any other activity. A
        // null mSettings keeps the first tab.
        val mSettings = (activity as ListsActivity).mSettings
        if (mSettings != null && mSettings.contains(ANIME_LIST_FILTER_KEY)) {
            selectedFilter = mSettings.getInt(ANIME_LIST_FILTER_KEY, 0)
        }

        // Starts empty; the rows arrive later through showList.
        mAdapter = AnimeListsAdapter(this, ArrayList<Anime>(), requireContext())
        val rvAnime = view.findViewById<RecyclerView>(R.id.rvAnime)
        rvAnime.adapter = mAdapter
        rvAnime.layoutManager = LinearLayoutManager(context)
        rvAnime.itemAnimator = DefaultItemAnimator()

        search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs after every edit. It swaps the icon to a clear button while there is text and
            // re-sorts with the lowercased query, so "Naruto" is matched as "naruto".
            override fun afterTextChanged(s: Editable) {
                searchIcon.setImageResource(if (s.isNotEmpty()) R.drawable.ic_close else R.drawable.search)
                presenter?.makeSort(sortType, s.toString().lowercase(Locale.getDefault()))
            }
        })

        searchIcon.setOnClickListener {
            // Clearing the text fires afterTextChanged, which restores the search icon and reloads
            // with an empty query.
            if (search.text.toString().isNotEmpty()) search.setText("")
        }

        // Consumes only the search action, which hides the keyboard; returning false leaves any
        // other action to the default handling.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (activity as ListsActivity).hideKeyboard()
                return@setOnEditorActionListener true
            }
            false
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Saves the position, then filters to list number position + 1, so tab 2 shows
                // list 3.
                selectedFilter = tab.position
                (activity as ListsActivity).mSettings?.edit()?.putInt(ANIME_LIST_FILTER_KEY, selectedFilter)?.apply()
                mAdapter?.filterList(selectedFilter + 1)
                changeCount()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // If the saved tab differs from the current one, this fires onTabSelected. In any case,
        // showList applies selectedFilter once data arrives.
        tabs.getTabAt(selectedFilter)?.select()

        // Tapping the count bar opens the sort dialog for this fragment.
        view.findViewById<RelativeLayout>(R.id.rl_count).setOnClickListener(RlCountClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Re-enables anime clicks and reloads the list with the current sort and query each time
        // the screen returns to the foreground.
        isNextChecked = false
        presenter?.makeSort(sortType, requireView().findViewById<EditText>(R.id.search).text.toString().lowercase(Locale.getDefault()))
    }

    override fun showList(list: ArrayList<Anime>) {
        // The adapter filters to the tab's list before changeCount reads itemCount, so the count
        // matches what is shown.
        mAdapter?.changeList(list, selectedFilter + 1)
        changeCount()
    }

    /**
     * The empty message differs depending on whether a search query is active.
     */
    private fun changeCount() {
        // A missing adapter counts as 0, which shows the empty panel.
        val count = mAdapter?.itemCount ?: 0
        requireView().findViewById<TextView>(R.id.count).text = getString(R.string.found_count, count)
        val notFound = requireView().findViewById<RelativeLayout>(R.id.not_recomendation)
        if (count == 0) {
            notFound.visibility = View.VISIBLE
            val empty = requireView().findViewById<EditText>(R.id.search).text.toString().isEmpty()
            requireView().findViewById<TextView>(R.id.tvNotShowed).text =
                    getString(if (empty) R.string.not_recomendation_anime else R.string.not_found_anime_all)
        } else {
            notFound.visibility = View.GONE
        }
    }

    override fun onStatusClick(itemId: Int, stateId: Int, position: Int) {
        // The position is unused; the presenter only needs the anime id and the new state.
        presenter?.setAnimeStatus(itemId, stateId)
    }

    override fun onFavoriteClick(itemId: Int, isFav: Boolean) {
        presenter?.setAnimeFavorite(itemId, isFav)
    }

    override fun onImageClick(url: String?) {
        (activity as ListsActivity).onImageClick(url)
    }

    override fun onAnimeClick(id: Int) {
        // Blocks a second launch from repeated taps until onResume clears the flag.
        if (!isNextChecked) {
            isNextChecked = true
            AboutActivity.start(context, id)
        }
    }

    override fun onPlayClick(id: Int) {
        // Opens the seasons screen in SCREEN_SEASONS mode for this anime. Unlike onAnimeClick, it
        // has no repeat-tap guard.
        SeasonsActivity.start(context, Constants.SCREEN_SEASONS, id)
    }
}
