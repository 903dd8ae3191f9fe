/*
 * Shows a list of Anime entries in a RecyclerView. Each row has names, a cover image, a rating, a
 * year, a favorite checkbox and five status checkboxes that act as a single choice. The holder's
 * bind fills a row and attaches listeners. When the user ticks a box, the listener writes the
 * change into the shared mAnimeList at the row's adapterPosition and reports it through the
 * OnAdapterClickListener callbacks. The isChangeBegan flag stops checkbox changes made from code
 * from being reported as user actions. The list is nullable, but every read uses !!, so it must be
 * non-null before the RecyclerView asks for items.
 */
package tesla.lili.kokkurianime.presentation.screen.like.view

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
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * activity receives every row's clicks and checkbox changes, and context is used for Glide loading
 * and string formatting.
 */
class LikeAdapter(private val activity: OnAdapterClickListener, private var mAnimeList: MutableList<Anime>?, private val context: Context):
    RecyclerView.Adapter<LikeAdapter.MyViewHolder>() {

    /**
     * Keeps the passed list itself, not a copy, so later checkbox edits change the caller's list.
     * It redraws every row because the new contents are not compared with the old ones.
     */
    fun changeList(list: MutableList<Anime>) {
        mAnimeList = list
        notifyDataSetChanged()
    }

    /**
     * num must be in 0 until size, or removeAt throws. Later rows shift down by one and only the
     * removed row is animated.
     */
    fun removeItem(num:Int) {
        mAnimeList!!.removeAt(num)
        notifyItemRemoved(num)

    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null list makes this throw a NullPointerException instead of showing nothing.
        holder.bind(mAnimeList!![position])
    }

    override fun getItemCount(): Int {
        return mAnimeList!!.size
    }

    /**
     * Inner so the listeners can reach the adapter's mAnimeList, context and activity.
     */
    inner class MyViewHolder(view:View) : RecyclerView.ViewHolder(view) {
        private val mJapNameTextView: TextView = view.findViewById(R.id.text_japan_name)
        private val mRusNameTextView: TextView = view.findViewById(R.id.text_rus_name)
        private val mImage: ImageView = view.findViewById(R.id.image)
        private val mPlay: ImageView = view.findViewById(R.id.play)
        private val mLayout: ConstraintLayout = view.findViewById(R.id.llayout)
        private val mRaiting: TextView = view.findViewById(R.id.raiting)
        private val mYear: TextView = view.findViewById(R.id.year)
        private val mFavorite: CheckBox = view.findViewById(R.id.favorite)
        /**
         * Only one of these five is meant to be checked at a time, and that rule is kept by the
         * listeners below.
         */
        val mStatusWillWatch: CheckBox = view.findViewById(R.id.cb_will_watch)
        val mStatusWatch: CheckBox = view.findViewById(R.id.cb_watch)
        val mStatusWatched: CheckBox = view.findViewById(R.id.cb_watched)
        val mStatusDropped: CheckBox = view.findViewById(R.id.cb_dropped)
        val mStatusWillNotWatch: CheckBox = view.findViewById(R.id.cb_will_not_watch)

        // Set while checkboxes are changed from code, so their listeners skip those changes
        var isChangeBegan = false

        private var mAnime: Anime? = null
        /**
         * The id captured at bind, which the click and checkbox callbacks report.
         */
        var animeId = 0

        fun bind(anime: Anime) {
            mAnime = anime
            if (mAnime != null) {
                mJapNameTextView.text = mAnime!!.name_japan
                mRusNameTextView.text = mAnime!!.name
                // On a reused holder, the previous row's image is replaced by the placeholder
                // until the new one loads.
                GlideApp.with(context).load(mAnime!!.image).placeholder(R.drawable.placeholder).into(mImage)
                animeId = mAnime!!.id
                mRaiting.text = context.getString(R.string.rait, mAnime!!.raiting)
                mYear.text = mAnime!!.year.toString()
                mLayout.setOnClickListener{activity.onAnimeClick(animeId)}
                // A reused holder still has the previous bind's listeners attached. Without the
                // flag, setting isChecked here would fire them and report the stored status to
                // activity as if the user had chosen it.
                isChangeBegan = true
                mFavorite.isChecked = mAnime!!.favorite
                // At most one box matches. If status equals none of the five constants, such as
                // STATUS_NOT_SELECTED, all five stay unchecked.
                mStatusWillWatch.isChecked = (mAnime!!.status == Constants.STATUS_WILL_WATCH)
                mStatusWatch.isChecked = (mAnime!!.status == Constants.STATUS_NOW_WATCH)
                mStatusWatched.isChecked = (mAnime!!.status == Constants.STATUS_WATCHED)
                mStatusDropped.isChecked = (mAnime!!.status == Constants.STATUS_DROPPED)
                mStatusWillNotWatch.isChecked = (mAnime!!.status == Constants.STATUS_WILL_NOT_WATCH)
                isChangeBegan = false
            }
            // Each bind replaces the listener left by the previous bind on this reused view.
            mFavorite.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    // adapterPosition is RecyclerView.NO_POSITION (-1) while the row has no
                    // current position, for example during a pending removal. The check below then
                    // skips the write and the callback.
                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
                        mAnimeList!![position].favorite = isChecked
                        activity.onFavoriteClick(animeId, isChecked)
                    }
                    isChangeBegan = false
                }
            }
            // When ticked, the other four are cleared while the flag is set, so their listeners
            // stay silent and only one onStatusClick is sent. For example, if the status is
            // WATCHED and the user ticks will-watch, the watched box clears silently, the entry
            // becomes STATUS_WILL_WATCH, and one callback is sent. Unticking the checked box sets
            // STATUS_NOT_SELECTED.
            mStatusWillWatch.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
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
                    isChangeBegan = false
                }
            }
            // Same pattern as will-watch: a tick clears the other four and sets STATUS_NOW_WATCH,
            // and an untick sets STATUS_NOT_SELECTED.
            mStatusWatch.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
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
                    isChangeBegan = false
                }
            }
            // Same pattern: a tick selects STATUS_WATCHED and clears the other four boxes.
            mStatusWatched.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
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
                    isChangeBegan = false
                }
            }
            // Same pattern: a tick selects STATUS_DROPPED and clears the other four boxes.
            mStatusDropped.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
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
                    isChangeBegan = false
                }
            }
            // Same pattern: a tick selects STATUS_WILL_NOT_WATCH and clears the other four boxes.
            mStatusWillNotWatch.setOnCheckedChangeListener{_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true

                    val position = adapterPosition
                    if (position >= 0 && (mAnimeList!!.size > 0)) {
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
                    // Reset on every path, so the next user tick on any box of this row is
                    // handled.
                    isChangeBegan = false
                }
            }

            // mAnime?.image is passed as is, so the callback receives the image from the latest
            // bind.
            mImage.setOnClickListener{activity.onImageClick(mAnime?.image)}
            // Uses the anime passed to this bind, so a reused holder reports its current row's id.
            mPlay.setOnClickListener{activity.onPlayClick(anime.id)}

        }
    }
}
