/*
 * Contract for the profile screen. updateUI defaults both arguments to null, so a bare updateUI()
 * passes neither.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

import com.google.firebase.auth.FirebaseUser
import tesla.lili.kokkurianime.presentation.screen.profile.model.UserModel

interface ProfileView {
    fun updateUI(user: FirebaseUser? = null, userModel: UserModel? = null)
    fun showLoader(show: Boolean)
    fun showMessage(message: String)
}
