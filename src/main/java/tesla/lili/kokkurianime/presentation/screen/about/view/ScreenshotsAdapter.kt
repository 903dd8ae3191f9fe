/*
 * Shows a list of image strings as tappable thumbnails in a RecyclerView, loading each one with
 * GlideApp and reporting taps by row position to the listener. changeList replaces the whole list
 * and redraws every row. allImages hands out a copy of the current list. The holder is an inner
 * class, so it can reach the adapter's context and listener.
 */
package tesla.lili.kokkurianime.presentation.screen.about.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.presentation.application.GlideApp
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnScreenshotsAdapterClickListener

class ScreenshotsAdapter(private val listener: OnScreenshotsAdapterClickListener, private var mScreenList: List<String>?, private val mContext: Context
) : RecyclerView.Adapter<ScreenshotsAdapter.MyViewHolder>() {

    /**
     * Builds a new ArrayList on every read, so callers can change it without touching the
     * adapter's list; a null list gives an empty copy.
     */
    val allImages: ArrayList<String>
        get() {
            val images = ArrayList<String>()
            mScreenList?.let {
                images.addAll(it)
            }
            return images
        }

    override fun getItemCount(): Int {
        return mScreenList!!.size
    }

    fun changeList(list: List<String>) {
        mScreenList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.screenshot_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Indexes by holder.adapterPosition instead of the position argument, so the row is looked
        // up by the holder's current adapter index.
        val screen = mScreenList!![holder.adapterPosition]
        holder.bind(screen)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mImage: ImageView

        init {

            mImage = itemView.findViewById(R.id.image)
        }

        fun bind(image: String) {
            GlideApp.with(mContext).load(image).into(mImage)
            // adapterPosition is read when the tap happens, not at bind time, so after the list
            // changes the listener still gets the row's current index.
            mImage.setOnClickListener { listener.onImageClick(adapterPosition) }
        }
    }
}
