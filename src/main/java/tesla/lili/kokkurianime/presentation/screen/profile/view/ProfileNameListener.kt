/*
 * Callback through which the presenter pushes a profile name to the view.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

interface ProfileNameListener {
    fun updateName(nameProfile: String)
}
