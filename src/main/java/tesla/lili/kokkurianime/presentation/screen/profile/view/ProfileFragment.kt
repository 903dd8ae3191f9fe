/*
 * Shows the signed-in user's profile page and connects its buttons to the presenter owned by the
 * host ProfileActivity. onViewCreated fills in the email from presenter.user, registers a name
 * listener and then asks the presenter for the user name, and builds one reply dialog in advance.
 * Logout and rename each open a non-cancelable confirmation dialog whose positive button calls the
 * presenter, while sync calls the presenter directly. Every handler casts activity to
 * ProfileActivity, so this fragment must be hosted by that activity.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog
import tesla.lili.kokkurianime.presentation.dialog.ReplyListener
import tesla.lili.kokkurianime.presentation.screen.profile.model.UserModel

class ProfileFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = requireView().findViewById<TextView>(R.id.email)
        // If presenter.user is null, the ?. call yields null and the TextView shows empty text.
        email.text = (activity as ProfileActivity).presenter.user?.email

        requireView().findViewById<RelativeLayout>(R.id.logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no user the click does nothing, because the confirmation only appears while
                // presenter.user is non-null.
                if ((activity as ProfileActivity).presenter.user != null) {
                    val builder = AlertDialog.Builder(view.context)
                    builder.setMessage(resources.getString(R.string.exit_approve))
                        .setCancelable(false)
                        .setPositiveButton(resources.getString(R.string.exit_approve_yes),
                            object : DialogInterface.OnClickListener {
                                // presenter.signOut() runs before updateUI(null), so the activity
                                // is told to redraw only after the sign-out call has been made.
                                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                    (activity as ProfileActivity).presenter.signOut()
                                    (activity as ProfileActivity).updateUI(null)
                                }
                            })
                        .setNegativeButton(resources.getString(R.string.exit_approve_no),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                    // With setCancelable(false), the two buttons are the only way
                                    // to close this dialog.
                                    dialogInterface.cancel()
                                }
                            })
                    val alert = builder.create()
                    alert.show()
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.sync).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as ProfileActivity).presenter.syncProfile()
            }
        })

        requireView().findViewById<ImageButton>(R.id.editName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Start and end padding in pixels for the frame around the edit field, passed to
                // setPaddingRelative below (start 60, end 45).
                val oldNamePos = 60
                val oldNameRPos = 45

                val name = EditText(view?.context)
                val oldName = requireView().findViewById<TextView>(R.id.name)
                // The field starts with the name currently on screen, so confirming without edits
                // sends that same name.
                name.setText(oldName?.text.toString())
                val nameLayout = FrameLayout(view?.context!!)
                nameLayout.setPaddingRelative(oldNamePos, 0, oldNameRPos, 0)
                nameLayout.addView(name)

                val builder = AlertDialog.Builder(view.context)
                builder.setMessage(resources.getString(R.string.change_name_approve))
                    .setCancelable(false)
                    .setView(nameLayout)
                    .setPositiveButton(resources.getString(R.string.change_name_approve_yes),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                // Only the name is filled in the UserModel, and the other two
                                // fields are empty strings. The name view is then set to the typed
                                // text directly instead of waiting for nameListener.
                                val newName = name.text.toString()
                                (activity as ProfileActivity).presenter.updateUserName(UserModel(
                                    newName, "", ""
                                ))
                                val currentName = requireView().findViewById<TextView>(R.id.name)
                                currentName.text = newName
                            }
                        })
                    .setNegativeButton(resources.getString(R.string.change_name_approve_no),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                dialogInterface.cancel()
                            }
                        })
                val alert = builder.create()
                alert.show()
            }
        })
        (activity as ProfileActivity).presenter.nameListener = object : ProfileNameListener {
            // Assigned before getUserName() is called, so a name that the presenter delivers
            // through it has a view to land in. Each call looks up the view through requireView(),
            // which throws if the fragment's view no longer exists.
            override fun updateName(nameProfile: String) {
                val currentName = requireView().findViewById<TextView>(R.id.name)
                currentName.text = nameProfile
            }
        }
        (activity as ProfileActivity).presenter.getUserName()

        val dialog = ReplyDialog(view.context, object : ReplyListener {
            override fun send(review: SendReplyRequest) {
                (activity as ProfileActivity).presenter.sendReply(review)
            }
        }, "From profile: " + email.text + " " + (requireView().findViewById<TextView>(R.id.name)).text.toString())

        requireView().findViewById<RelativeLayout>(R.id.sendReply).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Every click reuses the same dialog instance built above.
                dialog.show()
            }
        })
    }
}
