/*
 * Shows a searchable, sortable list of anime that the hosting LinkedActivity's presenter holds,
 * and reacts to clicks on its rows. Once the view exists, the fragment builds its own
 * LinkedAnimePresenter, hands it the activity's list and attaches an adapter that starts out
 * empty. Each search edit, sort choice and resume asks the presenter to filter by the lowercased
 * query. The presenter replies through showList, which replaces the adapter data and toggles the
 * count or not-found views. Every cast on activity assumes the host is LinkedActivity.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_linked.view.*
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Anime
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.linked.presenter.LinkedAnimePresenter
import tesla.lili.kokkurianime.presentation.screen.search.view.SearchAdapter
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity
import tesla.lili.kokkurianime.presentation.utils.Constants
import tesla.lili.kokkurianime.presentation.utils.Utils

class LinkedAnimeFragment : Fragment(), OnAdapterClickListener, LinkedAnimeView {

    private var mAdapter: SearchAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var presenter: LinkedAnimePresenter? = null
    /**
     * Blocks a second AboutActivity launch from repeated taps until onResume clears it.
     */
    private var isNextChecked = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_linked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows appear only after the presenter calls showList, which the first text change or
        // onResume triggers.
        val list = ArrayList<Anime>()
        presenter = LinkedAnimePresenter()
        presenter?.setView(this)

        presenter?.setAnimeList(
            (activity as LinkedActivity).mPresenter
                .animeList
        )

        // The adapter reports row clicks back to this fragment through OnAdapterClickListener.
        mAdapter = SearchAdapter(this, list, context!!)
        linearLayoutManager = LinearLayoutManager(context)
        val itemAnimator = DefaultItemAnimator()
        with(requireView()) {
            rvList.adapter = mAdapter
            rvList.layoutManager = linearLayoutManager
            rvList.itemAnimator = itemAnimator
            search.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // A non-empty query turns the icon into a close button, which the click
                    // handler below uses to clear the field.
                    if (s.isNotEmpty()) {
                        search_icon.setImageResource(R.drawable.ic_close)
                    } else {
                        search_icon.setImageResource(R.drawable.search)
                    }
                    // An empty query also goes to the presenter, so clearing the field reloads the
                    // list with no filter.
                    presenter?.showList(search.text.toString().toLowerCase())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })

            search.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                }
                // Returning false leaves the IME action to its default handling after the keyboard
                // is hidden.
                false
            }

            rl_count.setOnClickListener {
                showSortDialog()
            }

            search_icon.setOnClickListener {
                // Setting empty text fires afterTextChanged, which restores the search icon and
                // reloads the list.
                if (search.text.toString().isNotEmpty()) {
                    search.setText("")
                }
            }
        }
    }

    override fun onStatusClick(animeId: Int, status: Int, item: Int) {
        presenter?.setAnimeStatusClick(animeId, status)
    }

    override fun onFavoriteClick(animeId: Int, isFavorite: Boolean) {
        presenter?.setAnimeFavorite(animeId, isFavorite)
    }

    override fun onImageClick(image: String?) {
        (activity as LinkedActivity).onImageClick(image)
    }

    override fun onAnimeClick(animeId: Int) {
        if (!isNextChecked) {
            isNextChecked = true
            // isNextChecked stays true until this fragment resumes, so extra taps in between are
            // ignored.
            AboutActivity.start(context, animeId)
        }
    }

    override fun onPlayClick(animeId: Int) {
        SeasonsActivity.start(context, Constants.SCREEN_SEASONS, animeId)
    }

    override fun onResume() {
        super.onResume()
        isNextChecked = false
        linearLayoutManager?.let {
            // The first visible row is read before showList replaces the data, so the view can
            // return to it afterwards.
            val pos = it.findFirstVisibleItemPosition()
            presenter?.showList(requireView().search.text.toString().toLowerCase())
            // -1 means no row was laid out yet (a new or recreated screen); its own restored
            // position is then kept.
            if (pos >= 0) it.scrollToPosition(pos)
        }
    }

    override fun showList(list: ArrayList<Anime>) {
        // An empty result hides rl_count, which also removes the way to open the sort dialog.
        setNotFoundVisible(list.size == 0)
        mAdapter?.changeList(list)
        // For example, 12 matches gives found_count formatted with 12.
        requireView().count.text = getString(R.string.found_count, list.size)
    }

    private fun setNotFoundVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().not_found.visibility = View.VISIBLE
            requireView().rl_count.visibility = View.GONE
        } else {
            requireView().not_found.visibility = View.GONE
            requireView().rl_count.visibility = View.VISIBLE
        }
    }

    private fun hideKeyboard() {
        Utils.hideKeyboard(activity as LinkedActivity)
    }

    private fun showSortDialog() {
        val arrayAdapter = ArrayAdapter<String>(activity as LinkedActivity, R.layout.choose_site_item)
        // This needs sorting_types to hold at least ten entries. A dialog row's position is passed
        // unchanged to makeAnimeSort, so the array order decides which sort each row picks.
        for (i in 0..9) {
            arrayAdapter.add(resources.getStringArray(R.array.sorting_types)[i])
        }
        val builder = AlertDialog.Builder(activity as LinkedActivity, R.style.AlertDialogWhite)
        builder.setNegativeButton(
            getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.dismiss() })
        builder.setTitle(getString(R.string.sorting))
        builder.setAdapter(arrayAdapter) { dialogInterface, position ->
            presenter?.makeAnimeSort(position)
            // The list is queried again with the current search text so the new order shows with
            // the filter still applied.
            presenter?.showList(requireView().search.text.toString().toLowerCase())
            dialogInterface.dismiss()
        }
        builder.show()
    }
}
