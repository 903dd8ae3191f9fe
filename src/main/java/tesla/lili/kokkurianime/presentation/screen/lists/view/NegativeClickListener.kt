package tesla.lili.kokkurianime.presentation.screen.lists.view

import android.content.DialogInterface

/**
 * Negative button of the lists' dialogs: it only closes the dialog.
 */
object NegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
