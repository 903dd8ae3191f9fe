/*
 * Feedback dialog that collects a message with the sender's name and email and passes it to a
 * ReplyListener as a SendReplyRequest. Name and email are prefilled from LocalData. The request's
 * info field carries fromString plus a fixed app version and the device's OS version, manufacturer
 * and model. Sending a blank message only shows a toast and keeps the dialog open.
 */
package tesla.lili.kokkurianime.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest
import tesla.lili.kokkurianime.data.preferences.LocalData

class ReplyDialog(
    context: Context,
    private val replyListener: ReplyListener,
    private val fromString: String) : Dialog(context) {

    private lateinit var localData: LocalData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which Android enforces by throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_send_reply)

        // Applied after setContentView so the dialog spans the full width, centred, with its
        // height fitting the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        localData = LocalData(context)

        findViewById<EditText>(R.id.name).setText(localData.getUserName())
        findViewById<EditText>(R.id.email).setText(localData.getUserMail())


        val info = "${fromString}\n" +
                "Версия приложения: 19.0 (19)\n" +
                "Версия ОС: Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})\n" +
                "Производитель: ${Build.MANUFACTURER}\n" +
                "Модель устройства: ${Build.MODEL}"

        findViewById<TextView>(R.id.send)
            .setOnClickListener {
                val text = findViewById<EditText>(R.id.message).text
                if (text.isBlank()) {
                    Toast.makeText(context,
                        "Поле сообщения не может быть пустым",
                        Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Name and email are not checked; with both fields empty, from is just ": ".
                    val from = findViewById<EditText>(R.id.name).text.toString() + ": " + findViewById<EditText>(R.id.email).text.toString()
                    val message = findViewById<EditText>(R.id.message).text.toString()
                    replyListener.send(SendReplyRequest(
                        info,
                        from,
                        message
                    ))
                    // Closed only after the listener has received the request.
                    dismiss()
                }
            }

        findViewById<TextView>(R.id.cancel)
            .setOnClickListener {
                dismiss()
            }
    }

}
