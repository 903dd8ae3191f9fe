/*
 * RecyclerView adapter that shows a list of Anime as cards with two names, a cover image, rating,
 * year, a favorite checkbox and five status checkboxes. Each holder's bind fills its views from
 * one Anime, then installs listeners. Those listeners write the user's changes back into the
 * shared mAnimeList and report them to the OnAdapterClickListener. Each holder has an
 * isChangeBegan flag that is raised whenever checkboxes are set from code, so listeners can tell
 * those updates apart from user taps. changeList swaps the whole list, and removeItem drops a
 * single row with an animation.
 */
package tesla.lili.kokkurianime.presentation.screen.search.view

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
 * mAnimeList may be null here, but getItemCount and onBindViewHolder dereference it with !!, so it
 * has to be non-null by the time the RecyclerView first asks for the item count.
 */
class SearchAdapter(private val activity: OnAdapterClickListener, private var mAnimeList: MutableList<Anime>?, private val context: Context) : RecyclerView.Adapter<SearchAdapter.MySearchViewHolder>() {

    /**
     * The passed list is stored by reference, so later edits by the caller show up on the next
     * bind. notifyDataSetChanged rebinds every visible row, because no per-item diff is computed.
     */
    fun changeList(list: MutableList<Anime>) {
        mAnimeList = list
        notifyDataSetChanged()
    }

    /**
     * num must be in 0 until size, or removeAt throws. notifyItemRemoved shifts the following rows
     * up: removing position 2 from five items makes the former item 3 appear at position 2.
     */
    fun removeItem(num: Int) {
        mAnimeList!!.removeAt(num)
        notifyItemRemoved(num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySearchViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself. parent is still
        // passed so the item's layout params are resolved against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false)
        return MySearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: MySearchViewHolder, position: Int) {
        // position comes from the RecyclerView and is always below getItemCount.
        holder.bind(mAnimeList!![position])
    }

    override fun getItemCount(): Int {
        return mAnimeList!!.size
    }

    inner class MySearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * animeId is refreshed on every bind and read when a click happens, so callbacks report
         * the anime currently shown, not the one from creation time.
         */
        var animeId = 0
        // Set while checkboxes are changed programmatically so their listeners do nothing
        var isChangeBegan = false
        private var mAnime: Anime? = null

        private val mJapNameTextView: TextView
        private val mRusNameTextView: TextView
        private val mImage: ImageView
        private val mPlay: ImageView
        private val mLayout: ConstraintLayout
        private val mRaiting: TextView
        private val mYear: TextView
        private val mFavorite: CheckBox
        private val mStatusWillWatch: CheckBox
        private val mStatusWatch: CheckBox
        private val mStatusWatched: CheckBox
        private val mStatusDropped: CheckBox
        private val mStatusWillNotWatch: CheckBox
        fun bind(anime: Anime) {
            mAnime = anime
            mJapNameTextView.text = anime.name_japan
            mRusNameTextView.text = anime.name
            GlideApp.with(context).load(anime.image).placeholder(R.drawable.placeholder).into(mImage)
            animeId = anime.id
            // R.string.rait is used as a format string, with the rating as its argument.
            mRaiting.text = context.getString(R.string.rait, anime.raiting)
            mYear.text = anime.year.toString()

            // A recycled holder still carries the listeners from its previous bind. Without the
            // flag, these isChecked writes would fire those listeners, overwrite the row's stored
            // status and notify the activity as though the user had tapped.
            isChangeBegan = true
            mFavorite.isChecked = anime.favorite
            mStatusWillWatch.isChecked = anime.status == Constants.STATUS_WILL_WATCH
            mStatusWatch.isChecked = anime.status == Constants.STATUS_NOW_WATCH
            mStatusWatched.isChecked = anime.status == Constants.STATUS_WATCHED
            mStatusDropped.isChecked = anime.status == Constants.STATUS_DROPPED
            mStatusWillNotWatch.isChecked = anime.status == Constants.STATUS_WILL_NOT_WATCH
            isChangeBegan = false

            // This lambda reads animeId when the click happens, not when the listener is created.
            mLayout.setOnClickListener { view -> activity.onAnimeClick(animeId) }
            mFavorite.setOnCheckedChangeListener { compoundButton, b ->
                val adapterPosition = adapterPosition
                if (!isChangeBegan) {
                    // The flag guards against re-entry. The list entry is updated in place so that
                    // a later rebind shows the same favorite state.
                    isChangeBegan = true
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        mAnimeList!![adapterPosition].favorite = b
                        activity.onFavoriteClick(animeId, b)
                    }
                    isChangeBegan = false
                }
            }
            // The five status boxes act like radio buttons that can also all be off. Checking one
            // clears the other four and stores its status, while unchecking it stores
            // STATUS_NOT_SELECTED. The flag is raised first so the four clearing writes don't run
            // their own listeners. Example: WATCHED is checked and the user taps WILL_WATCH.
            // WATCHED is cleared silently, the status becomes STATUS_WILL_WATCH, and onStatusClick
            // runs exactly once with the row's position.
            mStatusWillWatch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val adapterPosition = adapterPosition
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        if (isChecked) {
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            mAnimeList!![adapterPosition].status = Constants.STATUS_WILL_WATCH
                            activity.onStatusClick(animeId, Constants.STATUS_WILL_WATCH, adapterPosition)
                        } else {
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOT_SELECTED
                            activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, adapterPosition)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // This follows the same pattern as the listener above, for STATUS_NOW_WATCH.
            mStatusWatch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val adapterPosition = adapterPosition
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOW_WATCH
                            activity.onStatusClick(animeId, Constants.STATUS_NOW_WATCH, adapterPosition)
                        } else {
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOT_SELECTED
                            activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, adapterPosition)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // This follows the same pattern, for STATUS_WATCHED.
            mStatusWatched.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val adapterPosition = adapterPosition
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            mAnimeList!![adapterPosition].status = Constants.STATUS_WATCHED
                            activity.onStatusClick(animeId, Constants.STATUS_WATCHED, adapterPosition)
                        } else {
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOT_SELECTED
                            activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, adapterPosition)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // This follows the same pattern, for STATUS_DROPPED.
            mStatusDropped.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val adapterPosition = adapterPosition
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            mAnimeList!![adapterPosition].status = Constants.STATUS_DROPPED
                            activity.onStatusClick(animeId, Constants.STATUS_DROPPED, adapterPosition)
                        } else {
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOT_SELECTED
                            activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, adapterPosition)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // This follows the same pattern, for STATUS_WILL_NOT_WATCH.
            mStatusWillNotWatch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val adapterPosition = adapterPosition
                    if (adapterPosition >= 0 && mAnimeList!!.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mAnimeList!![adapterPosition].status = Constants.STATUS_WILL_NOT_WATCH
                            activity.onStatusClick(animeId, Constants.STATUS_WILL_NOT_WATCH, adapterPosition)
                        } else {
                            mAnimeList!![adapterPosition].status = Constants.STATUS_NOT_SELECTED
                            activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, adapterPosition)
                        }
                    }
                    isChangeBegan = false
                }
            }
            // Both lambdas capture the anime passed to this bind call, and each rebind replaces
            // them with new ones.
            mImage.setOnClickListener { activity.onImageClick(anime.image) }
            mPlay.setOnClickListener { activity.onPlayClick(anime.id) }
        }

        /**
         * Child views are looked up once per holder, so bind does not search the view tree on
         * every scroll. Each ID has to exist in R.layout.recycler_item.
         */
        init {
            mJapNameTextView = itemView.findViewById(R.id.text_japan_name)
            mRusNameTextView = itemView.findViewById(R.id.text_rus_name)
            mImage = itemView.findViewById(R.id.image)
            mPlay = itemView.findViewById(R.id.play)
            mLayout = itemView.findViewById(R.id.llayout)
            mRaiting = itemView.findViewById(R.id.raiting)
            mYear = itemView.findViewById(R.id.year)
            mFavorite = itemView.findViewById(R.id.favorite)
            mStatusWillWatch = itemView.findViewById(R.id.cb_will_watch)
            mStatusWatch = itemView.findViewById(R.id.cb_watch)
            mStatusWatched = itemView.findViewById(R.id.cb_watched)
            mStatusDropped = itemView.findViewById(R.id.cb_dropped)
            mStatusWillNotWatch = itemView.findViewById(R.id.cb_will_not_watch)
        }
    }
}
