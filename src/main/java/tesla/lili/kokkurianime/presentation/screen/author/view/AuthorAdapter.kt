/*
 * Displays a list of Anime rows, each with two names, a cover image, rating, year, a favourite
 * checkbox and five status checkboxes that behave as a single choice. The adapter holds the list
 * and hands each item to MyViewHolder.bind, which fills the views and attaches listeners. When the
 * user changes a checkbox, the listener writes the change into the list item and then reports it
 * to the OnAdapterClickListener. Each holder's isChangeBegan flag mutes the checkbox listeners
 * while code changes boxes itself. Every list access uses !!, so the list must be set before
 * RecyclerView queries the adapter.
 */
package tesla.lili.kokkurianime.presentation.screen.author.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Anime
import tesla.lili.kokkurianime.presentation.application.GlideApp
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * activity receives every row click, image tap, play tap, favourite change and status change,
 * while context loads images, formats the rating and year strings, and starts AboutActivity.
 */
class AuthorAdapter(private val activity: OnAdapterClickListener,
                    private var mAnimeList: MutableList<Anime>?,
                    private val context: Context)
    : RecyclerView.Adapter<AuthorAdapter.MyViewHolder>() {

    /**
     * Replaces the list by reference and rebinds every row. Listeners read mAnimeList when they
     * fire, so later checkbox edits go into this new list.
     */
    fun changeList(list: MutableList<Anime>) {
        mAnimeList = list
        notifyDataSetChanged()
    }

    /**
     * Notifies a single removal so RecyclerView shifts the rows after it; num must be in 0 until
     * size or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(num: Int) {
        mAnimeList!!.removeAt(num)
        notifyItemRemoved(num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself, but passing parent
        // still applies its layout params.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Adapter position is used directly as the list index.
        holder.bind(mAnimeList!![position])
    }

    override fun getItemCount(): Int {
        return mAnimeList!!.size
    }

    /**
     * Declared inner so the holder can reach mAnimeList, context and activity from its listeners.
     */
    inner class MyViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Updated on each bind and read when a click fires, so clicks report the anime currently
         * shown rather than the one bound when the listener was made.
         */
        var animeId: Int = 0
        private var mAnime: Anime? = null
        // Set while checkboxes are updated in code so their listeners ignore the change
        var isChangeBegan = false

        private val mJapNameTextView: TextView = itemView.findViewById(R.id.text_japan_name)
        private val mRusNameTextView: TextView = itemView.findViewById(R.id.text_rus_name)
        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mPlay: ImageView = itemView.findViewById(R.id.play)
        private val mLayout: ConstraintLayout = itemView.findViewById(R.id.llayout)
        private val mRaiting: TextView = itemView.findViewById(R.id.raiting)
        private val mYear: TextView = itemView.findViewById(R.id.year)
        private val mFavorite: CheckBox = itemView.findViewById(R.id.favorite)
        val mStatusWillWatch: CheckBox = itemView.findViewById(R.id.cb_will_watch)
        val mStatusWatch: CheckBox = itemView.findViewById(R.id.cb_watch)
        val mStatusWatched: CheckBox = itemView.findViewById(R.id.cb_watched)
        val mStatusDropped: CheckBox = itemView.findViewById(R.id.cb_dropped)
        val mStatusWillNotWatch: CheckBox = itemView.findViewById(R.id.cb_will_not_watch)

        fun bind(anime: Anime) {
            mAnime = anime
            mAnime?.let {
                mJapNameTextView.text = it.name_japan
                mRusNameTextView.text = it.name
                GlideApp.with(context)
                        .load(it.image)
                        .placeholder(R.drawable.placeholder)
                        .into(mImage)
                animeId = it.id
                mRaiting.text = context.getString(R.string.rait, it.raiting)
                mYear.text = context.getString(R.string.year, it.year)
                // animeId is read when the click happens, so a recycled holder opens whichever
                // anime it was last bound to.
                mLayout.setOnClickListener { AboutActivity.start(context, animeId) }
                // Listeners from the holder's previous bind are still attached while these boxes
                // are set. Without the flag they would fire with the new animeId and position and
                // write the stored values back as if the user had changed them.
                isChangeBegan = true
                // favorite must be non-null here.
                mFavorite.isChecked = it.favorite!!
                // Each box is checked only when status equals its constant, so STATUS_NOT_SELECTED
                // or any other value leaves all five unchecked.
                mStatusWillWatch.isChecked = it.status == Constants.STATUS_WILL_WATCH
                mStatusWatch.isChecked = it.status == Constants.STATUS_NOW_WATCH
                mStatusWatched.isChecked = it.status == Constants.STATUS_WATCHED
                mStatusDropped.isChecked = it.status == Constants.STATUS_DROPPED
                mStatusWillNotWatch.isChecked = it.status == Constants.STATUS_WILL_NOT_WATCH
                isChangeBegan = false
            }

            // Listeners are reattached on every bind, replacing the previous ones. Each sets the
            // flag itself, so the sibling boxes it unchecks do not run their own handlers.
            mFavorite.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    // adapterPosition is negative (NO_POSITION) while the row is being removed or
                    // is waiting for layout, so such clicks are ignored.
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            // The list item is updated before the callback, so a rebind shows the
                            // new value even if the listener does not refresh the data.
                            mAnimeList!![position].favorite = isChecked
                            activity.onFavoriteClick(animeId, isChecked)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Example: WillWatch is checked and the user checks Watched. Watched's handler sets
            // the flag and unchecks WillWatch, whose handler then returns early, and makes one
            // onStatusClick call with STATUS_WATCHED. Without the flag, WillWatch would also
            // report STATUS_NOT_SELECTED.
            mStatusWillWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            if (isChecked) {
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                mAnimeList!![position].status = Constants.STATUS_WILL_WATCH
                                activity.onStatusClick(animeId, Constants.STATUS_WILL_WATCH, position)
                            } else {
                                mAnimeList!![position].status = Constants.STATUS_NOT_SELECTED
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern for STATUS_NOW_WATCH; the other four boxes are cleared while the flag
            // is set.
            mStatusWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                mAnimeList!![position].status = Constants.STATUS_NOW_WATCH
                                activity.onStatusClick(animeId, Constants.STATUS_NOW_WATCH, position)
                            } else {
                                mAnimeList!![position].status = Constants.STATUS_NOT_SELECTED
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern for STATUS_WATCHED.
            mStatusWatched.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                mAnimeList!![position].status = Constants.STATUS_WATCHED
                                activity.onStatusClick(animeId, Constants.STATUS_WATCHED, position)
                            } else {
                                mAnimeList!![position].status = Constants.STATUS_NOT_SELECTED
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern for STATUS_DROPPED.
            mStatusDropped.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                mAnimeList!![position].status = Constants.STATUS_DROPPED
                                activity.onStatusClick(animeId, Constants.STATUS_DROPPED, position)
                            } else {
                                mAnimeList!![position].status = Constants.STATUS_NOT_SELECTED
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern for STATUS_WILL_NOT_WATCH, the last of the five exclusive boxes.
            mStatusWillNotWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0) {
                        if (mAnimeList!!.size > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                mAnimeList!![position].status = Constants.STATUS_WILL_NOT_WATCH
                                activity.onStatusClick(animeId, Constants.STATUS_WILL_NOT_WATCH, position)
                            } else {
                                mAnimeList!![position].status = Constants.STATUS_NOT_SELECTED
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }
            }

            // These two handlers use the anime captured by this bind call rather than animeId, and
            // are replaced on the next bind.
            mImage.setOnClickListener{
                activity.onImageClick(anime.image)
            }
            mPlay.setOnClickListener {
                // Passes the id of the anime captured by this bind.
                activity.onPlayClick(anime.id)
            }
        }
    }
}
