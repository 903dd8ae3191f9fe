/*
 * Sign-in form of the profile screen: it inflates its layout, then wires three buttons that read
 * the email and password fields afresh on each click. Email login and password recovery check the
 * fields and then call the presenter owned by the hosting ProfileActivity, while the Google button
 * hands off to that activity's signIn. The fragment keeps no state of its own, and it must be
 * hosted by ProfileActivity, since each handler casts activity to that type.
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

class AuthFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.login).setOnClickListener {
            // Login reaches the presenter only when the email is filled and the password has at
            // least 6 characters. Otherwise a toast says what is wrong, email first.
            if (requireView().findViewById<AppCompatEditText>(R.id.email).text.toString().isNotEmpty() &&
                requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().length >= 6
            ) {
                (activity as ProfileActivity).presenter.authUser(
                    UserModel(
                        "",
                        requireView().findViewById<AppCompatEditText>(R.id.email).text.toString(),
                        requireView().findViewById<AppCompatEditText>(R.id.password).text.toString()
                    )
                )
            } else {
                if (requireView().findViewById<AppCompatEditText>(R.id.email).text.toString().isEmpty()) {
                    Toast.makeText(context, resources.getString(R.string.enter_email), Toast.LENGTH_SHORT).show()
                } else {
                    // Example: a filled email with the password "12345" gives length 5, so only
                    // the minimum-length toast shows.
                    if (requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().length < 6) {
                        Toast.makeText(context, "Минимум 6 знаков!", Toast.LENGTH_SHORT).show()
                    }
                    // With an empty password both checks hold, so the length toast and then the
                    // enter-password toast are both shown.
                    if (requireView().findViewById<AppCompatEditText>(R.id.password).text.toString().isEmpty()) {
                        Toast.makeText(context, resources.getString(R.string.enter_password), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Recovery needs only the email; a non-empty one is sent to the presenter as the reset
        // target.
        requireView().findViewById<RelativeLayout>(R.id.recover).setOnClickListener {
            if (requireView().findViewById<AppCompatEditText>(R.id.email).text.toString().isEmpty()) {
                Toast.makeText(context, resources.getString(R.string.enter_email), Toast.LENGTH_SHORT).show()
            } else
                (activity as ProfileActivity).presenter
                    .sendPasswordResetEmail(requireView().findViewById<AppCompatEditText>(R.id.email).text.toString())
        }

        // Google sign-in is run by the activity, whose onActivityResult receives the outcome.
        requireView().findViewById<LinearLayout>(R.id.loginGoogle).setOnClickListener {
            (activity as ProfileActivity).signIn()
        }
    }
}
