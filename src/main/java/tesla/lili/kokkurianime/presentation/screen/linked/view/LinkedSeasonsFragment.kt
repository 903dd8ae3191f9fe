/*
 * Shows a searchable, sortable list of seasons inside LinkedActivity. It hands the activity
 * presenter's season list to its own LinkedSeasonsPresenter. Typing, a sort choice and every
 * resume each pass the lowercased search text to the presenter's showList. The result comes back
 * through this fragment's showList, which fills the StudioAdapter and the count label. Row
 * callbacks open the season screen, pass images to the activity, or offer the season's video links
 * in a dialog.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Season
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnSeasonsAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.linked.presenter.LinkedSeasonsPresenter
import tesla.lili.kokkurianime.presentation.screen.studio.view.StudioAdapter
import tesla.lili.kokkurianime.presentation.utils.BundleExtractorDelegate
import tesla.lili.kokkurianime.presentation.utils.Utils

/**
 * The fragment is its adapter's click listener and its presenter's view, so both route their calls
 * back into this class.
 */
class LinkedSeasonsFragment : Fragment(), OnSeasonsAdapterClickListener,
    LinkedSeasonsView {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var presenter: LinkedSeasonsPresenter? = null
    private var mAdapter: StudioAdapter? = null
    /**
     * Holds the links last split in onVideoClick, so the dialog's click handler can turn the
     * picked row index back into a link.
     */
    private var sites: Array<String>? = null
    /**
     * Set on the first season click and cleared in onResume, so repeated taps open the detail
     * screen only once.
     */
    private var isNextChecked = false

    // Reads the season id from the fragment arguments, falling back to 0
    private val seasonId: Int by BundleExtractorDelegate { thisRef: Fragment ->
        val result = thisRef.arguments?.get(ARG_SEASON_ID) ?: 0
        // arguments.get returns an untyped value, so anything stored under the key that is not an
        // Int is rejected here.
        if (result !is Int) {
            throw ClassCastException("Property $ARG_SEASON_ID has different class type")
        }
        result
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_linked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = LinkedSeasonsPresenter()
        presenter?.setView(this)
        // The host must be a LinkedActivity, or this cast throws; the season list itself comes
        // from that activity's presenter.
        presenter?.setSeasonsList((activity as LinkedActivity).mPresenter.getSeasonsList())

        (requireView().findViewById(R.id.tv_not_found) as TextView).text = resources.getString(
            R.string.seasons_not_found)
        (requireView().findViewById(R.id.search) as EditText).hint =
            resources.getString(R.string.input_name_season)

        // The adapter starts empty and is filled only when showList is called.
        mAdapter = StudioAdapter(this, ArrayList(), context!!)
        linearLayoutManager = LinearLayoutManager(context)
        val itemAnimator = DefaultItemAnimator()

        (requireView().findViewById(R.id.rvList) as RecyclerView).adapter = mAdapter
        (requireView().findViewById(R.id.rvList) as RecyclerView).layoutManager =
            linearLayoutManager
        (requireView().findViewById(R.id.rvList) as RecyclerView).itemAnimator = itemAnimator

        (requireView().findViewById(R.id.search) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The icon turns into a close button while there is text, and it reverts to the
                // search icon once the text is cleared.
                if (s.isNotEmpty()) (requireView().findViewById(R.id.search_icon) as ImageView).setImageResource(
                    R.drawable.ic_close) else (requireView().findViewById(R.id.search_icon) as ImageView).setImageResource(
                    R.drawable.search)
                // Each edit re-queries the presenter with lowercased text, in the same form used
                // by onResume and the sort dialog.
                presenter?.showList((requireView().findViewById(R.id.search) as EditText).text.toString().toLowerCase())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        (requireView().findViewById(R.id.search) as EditText).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        })

        (requireView().findViewById(R.id.rl_count) as RelativeLayout).setOnClickListener {
            showSortDialog()
        }

        (requireView().findViewById(R.id.search_icon) as ImageView).setOnClickListener {
            // Clearing the text fires afterTextChanged, which restores the search icon and
            // re-queries with an empty string.
            if ((requireView().findViewById(R.id.search) as EditText).text.toString().isNotEmpty())
                (requireView().findViewById(R.id.search) as EditText).setText("")
        }
    }

    /**
     * Only the season id and the new status reach the presenter; the item argument is not used.
     */
    override fun onStatusClick(seasonId: Int, status: Int, item: Int) {
        presenter?.setSeasonStatus(seasonId, status)
    }

    override fun onImageClick(image: String?) {
        (activity as LinkedActivity).onImageClick(image)
    }

    override fun onVideoClick(video: String?) {
        video?.trim { it <= ' ' }?.let {
            if (it.isNotEmpty()) {
                // Splits on runs of spaces, for example "a  b c" gives three links; the trim above
                // keeps empty entries out at both ends.
                sites = it.split(" +".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val itemsAdapter = ArrayAdapter<String>(activity as Context,
                    R.layout.choose_site_item)

                sites?.let {
                    for (i in it.indices)
                        // Captions are added in the same order as the sites entries, so the dialog
                        // index picks the matching link.
                        itemsAdapter.add(getSiteCaption(it[i]))
                }

                val builder = AlertDialog.Builder(activity as Context, R.style.AlertDialogWhite)
                builder.setNegativeButton(getString(R.string.cancel)
                ) { dialog, _ -> dialog.dismiss() }
                builder.setAdapter(itemsAdapter) { _, which ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    sites?.let {
                        intent.data = Uri.parse(it[which])
                    }
                    val textTitle = resources.getText(R.string.chooser_title) as String
                    val chooser = Intent.createChooser(intent, textTitle)

                    // The chooser is started only when some installed app can open the link.
                    if (intent.resolveActivity((activity as LinkedActivity).packageManager) != null) {
                        startActivity(chooser)
                    }
                }
                builder.show()
            }
        }
    }

    private fun getSiteCaption(site: String): String {
        val domain = site.split("//".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]

        // A domain containing that word gets a fixed suffix added to its caption.
        return if (domain.contains("shikimori")) "$domain (без видео)" else domain
    }

    override fun onSeasonClick(seasonId: Int) {
        if (!isNextChecked) {
            isNextChecked = true
            // The season id here comes from the clicked row, not from the fragment's argument.
            AboutSeasonActivity.start(activity as LinkedActivity, seasonId)
        }
    }

    override fun onResume() {
        super.onResume()
        isNextChecked = false
        val layoutManager = linearLayoutManager ?: return
        // The position is read before the list is reloaded, so it can be restored after the
        // adapter's contents are replaced.
        val position = layoutManager.findFirstVisibleItemPosition()

        // The list is reloaded with the current query on every resume.
        presenter?.showList((requireView().findViewById(R.id.search) as EditText).text.toString().toLowerCase())

        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (position >= 0) layoutManager.scrollToPosition(position)
    }

    override fun showList(list: ArrayList<Season>) {
        // The not-found panel and the count bar are shown in turn: only one of them is ever
        // visible.
        setNotFoundVisible(list.size == 0)
        mAdapter?.changeList(list, 0)
        val countItems = list.size
        // The count picks the plural form and also fills the number in the text; a count of 3
        // selects the form for 3 and inserts 3.
        val countStr = context?.resources?.getQuantityString(R.plurals.found_count_seasons, countItems, countItems)
        (requireView().findViewById(R.id.count) as TextView).text = countStr
    }

    private fun setNotFoundVisible(isVisible: Boolean) {
        if (isVisible) {
            (requireView().findViewById(R.id.not_found) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById(R.id.rl_count) as RelativeLayout).visibility = View.GONE
        } else {
            (requireView().findViewById(R.id.not_found) as RelativeLayout).visibility = View.GONE
            (requireView().findViewById(R.id.rl_count) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    private fun hideKeyboard() {
        Utils.hideKeyboard((activity as LinkedActivity))
    }

    private fun showSortDialog() {
        val itemsAdapter = ArrayAdapter<String>((activity as LinkedActivity),
            R.layout.choose_site_item)
        // Exactly the first nine entries of sorting_types are offered, so the array needs at least
        // nine items. The row index is what the presenter receives as the sort type.
        for (i in 0..8) {
            itemsAdapter.add(resources.getStringArray(R.array.sorting_types)[i])
        }
        val builder = AlertDialog.Builder((activity as LinkedActivity), R.style.AlertDialogWhite)
        builder.setNegativeButton(getString(R.string.cancel)
        ) { dialog, _ -> dialog.dismiss() }
        builder.setTitle(getString(R.string.sorting))

        builder.setAdapter(itemsAdapter) { dialog, which ->
            presenter?.makeSeasonsSort(which)
            // After sorting, the list is shown again with the current search text, so the filter
            // stays applied.
            presenter?.showList((requireView().findViewById(R.id.search) as EditText).text.toString().toLowerCase())
            dialog.dismiss()
        }

        builder.show()
    }

    companion object {
        private const val ARG_SEASON_ID = "arg_season_id"

        /**
         * Stores the id under ARG_SEASON_ID, the key the seasonId delegate reads back.
         */
        fun newInstance(seasonId: Int): LinkedSeasonsFragment {
            return LinkedSeasonsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SEASON_ID, seasonId)
                }
            }
        }
    }
}
