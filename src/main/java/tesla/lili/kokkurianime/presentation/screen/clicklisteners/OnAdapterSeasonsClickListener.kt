/*
 * Callbacks that a seasons list sends to its host for season, status, video and image taps.
 */
package tesla.lili.kokkurianime.presentation.screen.clicklisteners

interface OnAdapterSeasonsClickListener {
    fun onSeasonClick(seasonId: Int)
    fun onStatusClick(seasonId: Int, status: Int, item: Int)
    fun onVideoClick(video: String)
    fun onImageClick(image: String)
}
