/*
 * Shows the user's season list, filtered by one of five watch-status tabs and a lowercase search
 * query, and keeps the chosen tab in the host activity's settings. The fragment creates its own
 * presenter and registers itself as the view. Search edits, tab changes and each resume ask the
 * presenter for the list again. The view callback showList passes the result to the adapter
 * together with a status derived from the current tab, then refreshes the count line and the
 * empty-state panel. Row clicks go to the presenter, to a details screen or to a site chooser
 * dialog.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Season
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterSeasonsClickListener
import tesla.lili.kokkurianime.presentation.screen.lists.presenter.SeasonsListsPresenter
import tesla.lili.kokkurianime.presentation.utils.Constants

class SeasonsListsFragment : Fragment(), SeasonsListsView, OnAdapterSeasonsClickListener {

    /**
     * Settings key under which the selected tab index is saved and read back when the view is
     * created.
     */
    private val SEASONS_LIST_FILTER_KEY = "seasons_list_filter"

    private var mAdapter: SeasonsListsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * URLs from the last onVideoClick call; the dialog's click handler reads them by the index of
     * the clicked item.
     */
    private var sites: Array<String>? = null

    var presenter: SeasonsListsPresenter? = null
    /**
     * Set once a season's details screen is opened, so repeated taps open at most one; onResume
     * clears it.
     */
    private var isNextChecked: Boolean = false
    var sortType = Constants.SORT_RAIT_DOWN
    private var seasonsCount: Int = 0
    /**
     * Index of the selected status tab, 0 to 4; the adapter status is this plus 2 and the caption
     * index is this plus 1.
     */
    private var selectedFilter: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lists_seasons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = SeasonsListsPresenter()
        presenter?.setView(this)

        requireView().findViewById<EditText>(R.id.search).hint = resources.getString(R.string.input_name_season)

        val listsActivity = activity as ListsActivity
        val mSettings = listsActivity.mSettings

        // Without a saved value the filter stays at tab 0.
        if (mSettings != null && mSettings.contains(SEASONS_LIST_FILTER_KEY)) {
            selectedFilter = mSettings.getInt(SEASONS_LIST_FILTER_KEY, 0)
        }

        // The adapter starts empty; rows appear only after a list reaches showList.
        val mItems = ArrayList<Season>()
        seasonsCount = 0
        mAdapter = SeasonsListsAdapter(this, mItems, requireContext())
        linearLayoutManager = LinearLayoutManager(context)
        val animator = DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(R.id.rvAnime).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAnime).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvAnime).itemAnimator = animator

        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs after each edit, including the clear done by the search icon, so every change
            // queries the presenter again with the lowercased text.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.search_icon).setImageResource(R.drawable.ic_close)
                } else {
                    requireView().findViewById<ImageView>(R.id.search_icon).setImageResource(R.drawable.search)
                }

                this@SeasonsListsFragment.presenter?.getSeasonsList(requireView().findViewById<EditText>(R.id.search).text.toString().lowercase(Locale.getDefault()))

                presenter?.showList()
            }
        })

        // The icon acts as a clear button only while there is text; clearing fires the text
        // watcher, which reloads the unfiltered list.
        requireView().findViewById<ImageView>(R.id.search_icon).setOnClickListener {

            if (requireView().findViewById<EditText>(R.id.search).text.toString().isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.search).setText("")
            }

        }

        // Returning true for the search action consumes it after the keyboard is hidden; other
        // actions keep their default handling.
        requireView().findViewById<EditText>(R.id.search).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (activity as ListsActivity).hideKeyboard()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        // The layout must already declare at least five tabs, because getTabAt(i)!! throws for a
        // missing one; each tab gets a custom view with its status icon.
        for (i in 0..4) {
            val relativeLayout = LayoutInflater.from(context).inflate(R.layout.status_tab_layout, null) as RelativeLayout
            val titleImageView = relativeLayout.findViewById<ImageView>(R.id.title)
            when (i) {
                0 -> titleImageView.setBackgroundResource(R.drawable.status_chb_will_watch_white)
                1 -> titleImageView.setBackgroundResource(R.drawable.status_chb_watch_white)
                2 -> titleImageView.setBackgroundResource(R.drawable.status_chb_watched_white)
                3 -> titleImageView.setBackgroundResource(R.drawable.status_chb_dropped_white)
                4 -> titleImageView.setBackgroundResource(R.drawable.status_chb_will_not_watch_white)
            }

            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.customView = relativeLayout
        }

        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The index is saved before filtering, so the tab survives the next start even if
                // the adapter is null.
                selectedFilter = requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition
                setSelectedFilterToShPr()
                mAdapter?.let {
                    // Tab positions are offset by 2 from the season status values
                    val status = requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition + 2
                    it.filterList(status)
                    seasonsCount = it.itemCount
                    changeCount()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Restores the saved tab; if it is already selected, TabLayout reports a reselection,
        // which does nothing here.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(selectedFilter)?.select()

        requireView().findViewById<RelativeLayout>(R.id.rl_count).setOnClickListener(RlCountClickListener(this))

    }


    /**
     * Does nothing when the activity has no settings; apply writes to disk in the background.
     */
    private fun setSelectedFilterToShPr() {
        val listsActivity = activity as ListsActivity
        val mSettings = listsActivity.mSettings
        val editor = mSettings?.edit()
        editor?.putInt(SEASONS_LIST_FILTER_KEY, selectedFilter)
        editor?.apply()
    }

    /**
     * Builds a caption from the plural count text and the status name. For example, with
     * seasonsCount 3 and selectedFilter 2 it joins the "3" plural form with statuses[3].
     */
    private fun changeCount(){
        requireView().findViewById<TextView>(R.id.count).text = StringBuilder().append(context?.resources?.getQuantityString(R.plurals.found_count_status_season, seasonsCount, seasonsCount)).append(" ")
                .append(resources.getStringArray(R.array.statuses)[selectedFilter+1]).toString()

        // Zero rows after filtering shows the empty panel, whose text depends on whether a search
        // is active.
        if(seasonsCount==0) {
            requireView().findViewById<RelativeLayout>(R.id.not_recomendation).visibility=View.VISIBLE
            if(requireView().findViewById<EditText>(R.id.search).text.toString().isEmpty()){
                requireView().findViewById<TextView>(R.id.tvNotShowed).text=getString(R.string.not_recomendation_seasons)
            }else{
                requireView().findViewById<TextView>(R.id.tvNotShowed).text=getResources().getString(R.string.seasons_not_found)
            }
        }else {
            requireView().findViewById<RelativeLayout>(R.id.not_recomendation).visibility=View.GONE
        }
    }

    /**
     * Receives whether the unfiltered list is empty. Its final text assignment replaces the one
     * written by changeCount, so the message here is what stays shown.
     */
    private fun setNotFoundVisible(isEmpty: Boolean) {
        if (isEmpty) {
            requireView().findViewById<RelativeLayout>(R.id.not_recomendation).visibility = View.VISIBLE
            if (requireView().findViewById<EditText>(R.id.search).text.toString().isEmpty()) {
                seasonsCount=0
                changeCount()
                requireView().findViewById<TextView>(R.id.tvNotShowed).text = getString(R.string.not_recomendation)
            } else {
                seasonsCount=0
                changeCount()
                requireView().findViewById<TextView>(R.id.tvNotShowed).text = getString(R.string.not_found_anime_all)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.not_recomendation).visibility = View.GONE
        }
    }

    /**
     * The adapter filters the list by status, so the count reflects only the current tab. A
     * non-empty list whose rows all have other statuses still ends in the empty panel through
     * changeCount.
     */
    override fun showList(list: ArrayList<Season>) {
        setNotFoundVisible(list.isEmpty())
        mAdapter?.let {
            val filter = selectedFilter + 2

            it.changeList(list, filter)
            seasonsCount = it.itemCount
            changeCount()
        }

        // Reads the tab again from the widget and saves it, keeping the field and the stored value
        // in step with what is shown.
        selectedFilter = requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition
        setSelectedFilterToShPr()
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(selectedFilter)!!.select()
    }

    override fun onResume() {

        super.onResume()
        // Returning from the details screen allows the next season tap to open it again.
        isNextChecked = false
        linearLayoutManager?.let {
            // Taken before the reload so the scroll position can be restored after the list is
            // replaced.
            val position = it.findFirstVisibleItemPosition()
            presenter?.getSeasonsList(requireView().findViewById<EditText>(R.id.search).text.toString().lowercase(Locale.getDefault()))
            presenter?.showList()
            // -1 means no row was laid out yet (a new or recreated screen); its own restored
            // position is then kept.
            if (position >= 0) it.scrollToPosition(position)
        }


    }

    override fun onStatusClick(seasonId: Int, status: Int, item: Int) {
        // The item argument is not used; only the season id and new status reach the presenter.
        presenter?.setSeasonStatus(seasonId, status)
    }

    override fun onImageClick(image: String) {
        (activity as ListsActivity).onImageClick(image)
    }

    /**
     * The flag blocks a second launch from fast repeated taps until onResume clears it.
     */
    override fun onSeasonClick(seasonId: Int) {
        if (!isNextChecked) {
            isNextChecked = true
            AboutSeasonActivity.start((activity as ListsActivity), seasonId)
        }
    }

    override fun onVideoClick(video: String) {
        // Trimming with it <= ' ' also strips control characters, and a blank string opens no
        // dialog.
        val trimmed = video.trim { it <= ' ' }
        if (trimmed.isNotEmpty()) {
            val regex = " +".toRegex()
             // Splits the trimmed string on runs of spaces, with each piece taken as one URL.
             // Trailing empty pieces are dropped.
             this.sites = regex.split(trimmed, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Captions are added in the same order as sites, so the dialog's which index selects
            // the matching URL.
            val adapter = ArrayAdapter<String>(requireActivity(), R.layout.choose_site_item)


            this.sites?.forEach {
                adapter.add(getSiteCaption(it))
            }

            val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogWhite)
            builder.setNegativeButton(getString(R.string.cancel), NegativeClickListener)
            builder.setAdapter(adapter) { _, which ->
                val intent = Intent(Intent.ACTION_VIEW)
                this.sites?.let {
                    intent.data = Uri.parse(it[which])
                }
                val title = resources.getText(R.string.chooser_title) as String
                val chooser = Intent.createChooser(intent, title)
                // The chooser starts only if some installed app can handle the view intent, so a
                // URL with no handler does nothing.
                if (intent.resolveActivity((activity as ListsActivity).packageManager) != null) {
                    startActivity(chooser)
                }
            }
            builder.show()
        }

    }

    private fun getSiteCaption(site: String): String {
        val regex = "//".toRegex()
        val split = (regex.split(site, 0).dropLastWhile { it.isEmpty() }.toTypedArray())[1]
        val caption: String = (split.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())[0]

        // A host containing "shikimori" gets a fixed suffix added to its caption.
        if (caption.contains("shikimori")) return "$caption (без видео)"
        return caption
    }


}
