/*
 * Registration page where the form button checks the email and password fields, then hands name,
 * email and password as a UserModel to the host ProfileActivity's presenter through authUser. The
 * Google button calls the activity's signIn() instead. Field text is read fresh from the views on
 * each click, and every handler assumes the host is a ProfileActivity.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.presentation.screen.profile.model.UserModel

class RegisterFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is submitted only when the email is filled and the password has at least 6
        // characters. The name is sent as typed, even if it is empty.
        requireView().findViewById<RelativeLayout>(R.id.login).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Worked case: email "a@b" with password "12345" fails (length 5) and shows the
                // minimum-length toast, while "123456" has length 6 and passes.
                if (requireView().findViewById<AppCompatEditText>(R.id.email).text.toString().isNotEmpty() &&
                        requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().length >= 6) {
                    (activity as ProfileActivity).presenter.authUser(UserModel(
                        userName = requireView().findViewById<AppCompatEditText>(R.id.name).text.toString(),
                        userEmail = requireView().findViewById<AppCompatEditText>(R.id.email).text.toString(),
                        userPassword = requireView().findViewById<AppCompatEditText>(R.id.password).text.toString()
                    ))
                } else {
                    // An empty email shows only the email toast and the password is not checked in
                    // this branch, so a short password gives no message of its own until the email
                    // is filled.
                    if (requireView().findViewById<AppCompatEditText>(R.id.email).text.toString().isEmpty()) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.enter_email),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Here the email is filled, so the password is shorter than 6. An empty
                        // one also gets the toast below.
                        if (requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().length < 6) {
                            // This message text is written inline, unlike the other two toasts,
                            // which come from string resources.
                            Toast.makeText(
                                context,"Минимум 6 знаков!", Toast.LENGTH_SHORT
                            ).show()
                        }
                        if (requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().isEmpty()) {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.enter_password),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.loginGoogle).setOnClickListener(object: View.OnClickListener {
            // Google sign-in is left entirely to the activity, and this page passes none of its
            // field values to it.
            override fun onClick(v: View?) {
                (activity as ProfileActivity).signIn()
            }
        })
    }
}
