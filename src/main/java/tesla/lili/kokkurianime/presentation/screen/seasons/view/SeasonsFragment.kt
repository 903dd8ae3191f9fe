/*
 * Shows a searchable, sortable list of seasons in a RecyclerView inside a SeasonsActivity, which
 * every cast here assumes is the host. Season data always comes from the activity's mPresenter.
 * The list is fetched with the lowercased search text after each edit, on resume and after a sort
 * choice. Each result goes through showList into the adapter along with the type argument. Row
 * clicks come back through the listener methods: status changes go to the activity presenter,
 * images to the activity, video links to a site chooser dialog, and season rows open
 * AboutSeasonActivity.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_linked.*

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Season
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnSeasonsAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.linked.presenter.LinkedSeasonsPresenter
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedSeasonsView
import tesla.lili.kokkurianime.presentation.utils.BundleExtractorDelegate
import tesla.lili.kokkurianime.presentation.utils.Constants
import tesla.lili.kokkurianime.presentation.utils.Utils

class SeasonsFragment : Fragment(), OnSeasonsAdapterClickListener, LinkedSeasonsView {

    // Read from the fragment arguments, falling back to the default when absent
    private val screenId: Int by BundleExtractorDelegate { thisRef: Fragment ->
        val result = thisRef.arguments?.get(ARG_SCREEN_ID) ?: Constants.SCREEN_SEASONS
        if (result !is Int) {
            throw ClassCastException("Property $ARG_SCREEN_ID has different class type")
        }
        result
    }
    /**
     * Uses the same lookup as screenId, but falls back to 0 when the argument is missing; a
     * non-Int value under the key throws ClassCastException.
     */
    private val type: Int by BundleExtractorDelegate { thisRef: Fragment ->
        val result = thisRef.arguments?.get(ARG_TYPE) ?: 0
        if (result !is Int) {
            throw ClassCastException("Property $ARG_TYPE has different class type")
        }
        result
    }

    /**
     * Index of the checked option in the sort dialog, also passed to makeSort; it starts at
     * SORT_RAIT_DOWN so that option is checked the first time the dialog opens.
     */
    private var sortType = Constants.SORT_RAIT_DOWN
    private var mAdapter: SeasonsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * URLs from the last video click, kept so the dialog's item callback can map a tapped row
     * index back to its URL; captions are added in the same order, so indexes match.
     */
    private var sites: Array<String>? = null
    private var presenter: LinkedSeasonsPresenter? = null
    /**
     * Blocks a second AboutSeasonActivity launch from quick repeated taps until onResume clears
     * it.
     */
    private var isNextChecked = false

    companion object {
        private const val ARG_SCREEN_ID = "arg_screen_id"
        private const val ARG_TYPE = "arg_type"

        /**
         * Both ints go into the arguments bundle, where the delegated properties read them back.
         */
        fun newInstance(screenId: Int, type: Int): SeasonsFragment {
            val fragment = SeasonsFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_SCREEN_ID, screenId)
            bundle.putInt(ARG_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_linked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = LinkedSeasonsPresenter()
        presenter?.setView(this)

        presenter?.setSeasonsList((activity as SeasonsActivity).mPresenter
            .getSeasonsList(search.text.toString().toLowerCase()))

        tv_not_found.text = resources.getString(R.string.seasons_not_found)

        search.hint = resources.getString(R.string.input_name_season)
        // The adapter starts empty and is filled by showList, at the latest in onResume, which
        // runs after view creation.
        mAdapter = SeasonsAdapter(
            this,
            ArrayList(), context!!, screenId
        )
        linearLayoutManager = LinearLayoutManager(context)
        val itemAnimator = DefaultItemAnimator()
        rvList.adapter = mAdapter
        rvList.layoutManager = linearLayoutManager
        rvList.itemAnimator = itemAnimator

        search.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Swaps the icon to a close mark while there is text, then reloads the list for
                // the new query; clearing the field through the icon runs this again with an empty
                // query.
                override fun afterTextChanged(editable: Editable) {
                    if (editable.isNotEmpty()) {
                        search_icon.setImageResource(R.drawable.ic_close)
                    } else {
                        search_icon.setImageResource(R.drawable.search)
                    }
                    showList(
                        (activity as SeasonsActivity).mPresenter
                            .getSeasonsList(search.text.toString().toLowerCase())
                    )
                }
            })

        // Returns false, so the editor's default action handling still runs after the keyboard is
        // hidden.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
            }
            false
        }

        rl_count.setOnClickListener { showSortDialog() }

        // Clearing only non-empty text avoids an extra watcher pass and list reload.
        search_icon.setOnClickListener {
            if (search.text.toString().isNotEmpty()) {
                search.setText("")
            }
        }
    }

    /**
     * Writes the new status straight to the activity presenter; the list shown is not reloaded
     * here.
     */
    override fun onStatusClick(seasonId: Int, status: Int, item: Int) {
        (activity as SeasonsActivity).mPresenter
            .setSeasonsStatus(seasonId, status)
    }

    override fun onImageClick(image: String?) {
        (activity as SeasonsActivity).onImageClick(image)
    }

    override fun onVideoClick(video: String?) {
        // A null or blank string opens no dialog.
        if (video == null || video.trim { it <= ' ' }.isEmpty()) {
            return
        }
        sites = video.trim { it <= ' ' }.split(" +".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        val adapter =
            ArrayAdapter<String>(
                activity,
                R.layout.choose_site_item
            )
        sites?.forEach {
            adapter.add(getSiteCaption(it))
        }

        val builder = AlertDialog.Builder(
            activity,
            R.style.AlertDialogWhite
        )
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setAdapter(
            adapter
        ) { dialog, which ->
            val intent =
                Intent(Intent.ACTION_VIEW)
            // which is the tapped row, used as an index into sites.
            sites?.let {
                intent.data = Uri.parse(it[which])
            }

            val chooser = Intent.createChooser(intent, resources.getText(R.string.chooser_title) as String)
            // The chooser is started only when some activity can handle ACTION_VIEW for the URI;
            // otherwise the tap does nothing.
            if (intent.resolveActivity((activity as SeasonsActivity).packageManager) != null) {
                startActivity(chooser)
            }
        }

        builder.show()
    }

    private fun getSiteCaption(site: String): String {
        var domain = site.split("//".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[1].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        if (domain.contains("shikimori")) domain += " (без видео)"
        return domain
    }

    override fun onSeasonClick(seasonId: Int) {
        if (!isNextChecked) {
            isNextChecked = true
            AboutSeasonActivity.start(
                (activity as SeasonsActivity),
                seasonId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        isNextChecked = false
        // The first visible position is read before the list is replaced, so the view can return
        // to the same row afterwards.
        linearLayoutManager?.let { layoutManager ->
            val position = layoutManager.findFirstVisibleItemPosition()
            showList(
                (activity as SeasonsActivity).mPresenter
                    .getSeasonsList(search.text.toString().toLowerCase())
            )
            // -1 means no row was laid out yet (a new or recreated screen); its own restored
            // position is then kept.
            if (position >= 0) layoutManager.scrollToPosition(position)
        }
    }

    /**
     * Passes the type argument to the adapter along with the list, then toggles the empty state
     * and the count from the adapter's resulting item count.
     */
    override fun showList(list: ArrayList<Season>) {
        mAdapter?.changeList(list, type)
        setNotFoundVisible(mAdapter?.itemCount == 0)
        // The item count serves both as the plural quantity and as the format argument, so 3
        // selects the plural form for 3 and prints 3.
        count.text = context?.resources?.getQuantityString(
            R.plurals.found_count_seasons,
            mAdapter?.itemCount!!, mAdapter?.itemCount
        )
    }

    /**
     * An empty result shows the not-found view and hides the count row, which is also the sort
     * button; a non-empty one does the reverse.
     */
    private fun setNotFoundVisible(isVisible: Boolean) {
        if (isVisible) {
            not_found.visibility = View.VISIBLE
            rl_count.visibility = View.GONE
        } else {
            not_found.visibility = View.GONE
            rl_count.visibility = View.VISIBLE
        }
    }

    private fun hideKeyboard() {
        Utils.hideKeyboard(activity as SeasonsActivity)
    }

    /**
     * A title-less dialog with a custom title layout holds one radio button per sort option.
     */
    private fun showSortDialog() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val titleBar = dialog.window!!
        titleBar.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title)

        dialog.setContentView(R.layout.radiobutton_dialog)

        val radioButtonArray = ArrayList<String>()
        // Takes the first nine entries of sorting_types, so each button's position in the group
        // matches its index in the array.
        for (i in 0..8) {
            radioButtonArray.add(resources.getStringArray(R.array.sorting_types)[i])
        }
        val rg = dialog.findViewById(R.id.radio_group) as RadioGroup
        for ((index, element) in radioButtonArray.withIndex()) {
            val rb = RadioButton(context) // dynamically creating RadioButton and adding to RadioGroup.
            rb.text = element
            // The button matching the current sortType starts checked.
            if (index == sortType) {
                rb.isChecked = true
            }
            rg.addView(rb)
        }

        // Finds the checked button's position by scanning the group's children. That position
        // becomes sortType and is passed to makeSort. The list is then reloaded with the current
        // search text and the dialog is closed.
        rg.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0 until group.childCount) {
                val btn = group.getChildAt(i) as RadioButton
                if (btn.id == checkedId) {
                    sortType = i
                    (activity as SeasonsActivity).mPresenter.makeSort(i)
                    showList(
                        (activity as SeasonsActivity).mPresenter
                            .getSeasonsList(search.text.toString().toLowerCase())
                    )
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }
}
