package tesla.lili.kokkurianime.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import tesla.lili.kokkurianime.R

/**
 * Each of the three buttons only closes the dialog. No choice is passed to the caller.
 */
class ReviewDiaog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_review)

        findViewById<TextView>(R.id.never)
            .setOnClickListener {
                dismiss()
            }

        findViewById<TextView>(R.id.yes)
            .setOnClickListener {
                dismiss()
            }

        findViewById<TextView>(R.id.no)
            .setOnClickListener {
                dismiss()
            }
    }

}
