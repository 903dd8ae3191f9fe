/*
 * RecyclerView adapter that shows each string in items as an image that Glide loads into
 * item_zoom_photo. setItems replaces the list's contents in place and redraws everything.
 */
package tesla.lili.kokkurianime.presentation.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tesla.lili.kokkurianime.R

class ZoomAdapter(
        val items: ArrayList<String>,
        val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderPreview(LayoutInflater.from(parent.context).inflate(R.layout.item_zoom_photo, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ViewHolderPreview.
        val viewHolder = holder as ViewHolderPreview
        // With a null context, no image is requested for this position.
        context?.let {
            Glide.with(it)
                    .load(items[position])
                    .into(viewHolder.photoImage)
        }
    }

    fun setItems(list: ArrayList<String>) {
        // Mutates the list given to the constructor; passing that same list here would clear it
        // before copying, leaving it empty.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolderPreview(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photoImage: ImageView = itemView.findViewById(R.id.photo)
    }
}
