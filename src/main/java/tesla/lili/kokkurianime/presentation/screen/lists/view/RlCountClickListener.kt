/*
 * Builds an eight-row sort dialog for either lists fragment. When a row is picked, its index
 * becomes the fragment's sortType and is passed to makeSort together with the lowercased search
 * text, so the new order applies to the current filter. For any other fragment type, picking a row
 * only closes the dialog.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.fragment.app.Fragment
import java.util.Locale
import tesla.lili.kokkurianime.R

/**
 * Opens the sort dialog of a lists tab. The chosen row is the sort type, applied to the current
 * search text. Both presenters sort by types 0..7.
 */
class RlCountClickListener(private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val itemsAdapter = ArrayAdapter<String>(fragment.requireActivity(), R.layout.choose_site_item)
        // The sorting_types array must hold at least eight entries; index i here is the sort type
        // later passed as which.
        for (i in 0..7) {
            itemsAdapter.add(fragment.resources.getStringArray(R.array.sorting_types)[i])
        }
        val builder = AlertDialog.Builder(fragment.requireActivity(), R.style.AlertDialogWhite)
        builder.setNegativeButton(fragment.getString(R.string.cancel), NegativeClickListener)
        builder.setTitle(fragment.getString(R.string.sorting))
        builder.setAdapter(itemsAdapter) { dialog, which ->
            val filter = fragment.requireView().findViewById<EditText>(R.id.search).text.toString().lowercase(Locale.getDefault())
            // The two branches are identical because sortType and presenter belong to two separate
            // classes that share no common type here.
            when (fragment) {
                is SeasonsListsFragment -> {
                    fragment.sortType = which
                    fragment.presenter?.makeSort(which, filter)
                }
                is AnimeListsFragment -> {
                    fragment.sortType = which
                    fragment.presenter?.makeSort(which, filter)
                }
            }
            dialog.dismiss()
        }
        builder.show()
    }
}
