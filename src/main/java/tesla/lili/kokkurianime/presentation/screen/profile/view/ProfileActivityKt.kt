@file:JvmName("ProfileActivityKt")

package tesla.lili.kokkurianime.presentation.screen.profile.view

/**
 * Request code used to recognise the Google sign-in result in onActivityResult.
 */
const val RC_SIGN_IN = 6126
const val EMAIL_IN_USE = "ERROR_EMAIL_ALREADY_IN_USE"
