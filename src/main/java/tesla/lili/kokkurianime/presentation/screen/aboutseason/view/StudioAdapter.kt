/*
 * Shows studios as rows that display either a logo image or an underlined name, and sends the
 * tapped studio's id to the listener. changeList swaps the whole list and redraws it, while
 * removeItem drops one row in place. Each bind stores its studio on the holder, and the holder's
 * click handler uses the studio from the latest bind. The holders are inner classes, so they use
 * the adapter's context and listener.
 */
package tesla.lili.kokkurianime.presentation.screen.aboutseason.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Studio
import tesla.lili.kokkurianime.presentation.application.GlideApp
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnStudioClickListener

class StudioAdapter(
    private val activity: OnStudioClickListener,
    private var mStudioList: List<Studio>?,
    private val context: Context
) : RecyclerView.Adapter<StudioAdapter.MyStudioViewHolder>() {

    fun changeList(list: List<Studio>) {
        mStudioList = list
        notifyDataSetChanged()
    }

    /**
     * Edits the held list in place, so it must be a MutableList at runtime. notifyItemRemoved lets
     * RecyclerView shift the later rows instead of rebinding all of them.
     */
    fun removeItem(num: Int) {
        (mStudioList!! as MutableList<Studio>).removeAt(num)
        notifyItemRemoved(num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyStudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_studio, parent, false)
        return MyStudioViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyStudioViewHolder, position: Int) {
        val studio = mStudioList!![position]
        holder.bind(studio)
    }

    override fun getItemCount(): Int {
        return mStudioList!!.size
    }

    inner class MyStudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mName: TextView = itemView.findViewById(R.id.name)
        private val mLayout: LinearLayout = itemView.findViewById(R.id.layout)

        /**
         * Overwritten on every bind. The click lambda reads it at tap time, so a recycled holder
         * reports the studio it currently shows.
         */
        var mStudio: Studio? = null

        fun bind(studio: Studio) {
            mStudio = studio
            val spanString = SpannableStringBuilder(studio.name)
            spanString.setSpan(UnderlineSpan(), 0, studio.name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mName.text = spanString
            // Both branches set both visibilities because holders are recycled; skipping one would
            // keep the previous row's state. With an image, the name is hidden and the placeholder
            // shows until Glide finishes loading.
            if (studio.isHasImage) {
                GlideApp.with(context).load(studio.image).placeholder(R.drawable.placeholder).into(mImage)
                mImage.visibility = View.VISIBLE
                mName.visibility = View.GONE
            } else {
                mImage.visibility = View.GONE
                mName.visibility = View.VISIBLE
            }

            mLayout.setOnClickListener {
                mStudio?.let { studio ->
                    val id = studio.id
                    activity.onStudioClick(id)
                }
            }
        }
    }
}
