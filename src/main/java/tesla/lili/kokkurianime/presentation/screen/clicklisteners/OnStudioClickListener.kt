/*
 * Single callback that receives the id of the tapped studio.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners

interface OnStudioClickListener {
    fun onStudioClick(studioId: Int)
}
