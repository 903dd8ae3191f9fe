package tesla.lili.kokkurianime.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.preferences.LocalData

/**
 * "Больше не спрашивать" stores the choice so the prompt no longer shows, "Да" opens the app's
 * store page, and "Позже" only closes the dialog.
 */
class ReviewDiaog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_review)

        findViewById<TextView>(R.id.never)
            .setOnClickListener {
                LocalData(context).setDontDisturb()
                dismiss()
            }

        findViewById<TextView>(R.id.yes)
            .setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                dismiss()
            }

        findViewById<TextView>(R.id.no)
            .setOnClickListener {
                dismiss()
            }
    }

}
