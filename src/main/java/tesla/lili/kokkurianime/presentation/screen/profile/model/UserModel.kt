/*
 * Holder for the name, email and password handed to the profile presenter.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.model

data class UserModel (
    val userName: String,
    val userEmail: String,
    val userPassword: String
)
