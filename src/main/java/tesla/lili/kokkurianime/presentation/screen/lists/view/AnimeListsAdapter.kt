/*
 * Shows anime as RecyclerView rows, one filtered list at a time, and passes the user's favorite
 * and status edits to an OnAdapterClickListener. changeList or filterList copies the matching
 * entries of mAnimeList into filteredList, and the adapter reads only filteredList. Each
 * MyViewHolder binds one Anime and sets its checkboxes to match it. It then reattaches listeners
 * that change the Anime objects in both lists and report the change. A flag in each holder,
 * isChangeBegan, keeps checkbox changes made by code from being handled as user input.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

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

class AnimeListsAdapter(private val activity: OnAdapterClickListener, private var mAnimeList: List<Anime>?, private val context: Context) : RecyclerView.Adapter<AnimeListsAdapter.MyViewHolder>() {
    /**
     * Last list number passed to filterList.
     */
    private var status: Int = 1
    /**
     * Rows the adapter displays; position, count and binding all index this list, not mAnimeList.
     */
    private val filteredList = arrayListOf<Anime>()

    /**
     * Replaces the source list and refilters it with the given list number, so the rows shown
     * never come from the old list.
     */
    fun changeList(list: List<Anime>, animeStatus: Int) {
        mAnimeList = list
        filterList(animeStatus)
        notifyDataSetChanged()
    }

    /**
     * Rebuilds filteredList from mAnimeList, for example: animeStatus 3 keeps only entries whose
     * status equals STATUS_NOW_WATCH. A number outside 1..6 matches no branch and leaves the list
     * empty.
     */
    fun filterList(animeStatus: Int) {
        status = animeStatus
        filteredList.clear()
        // List 1 holds favorites, lists 2..6 hold anime with status 1..5
        when (animeStatus) {
            1 -> {
                // Each branch asserts mAnimeList is non-null, so a null list throws here for any
                // number from 1 to 6.
                filteredList.addAll(mAnimeList!!.filter { it.favorite == true })
            }
            2 ->
                filteredList.addAll(mAnimeList!!.filter { it.status == Constants.STATUS_WILL_WATCH })
            3 ->
                filteredList.addAll(mAnimeList!!.filter { it.status == Constants.STATUS_NOW_WATCH })
            4 ->
                filteredList.addAll(mAnimeList!!.filter { it.status == Constants.STATUS_WATCHED })
            5 ->
                filteredList.addAll(mAnimeList!!.filter { it.status == Constants.STATUS_DROPPED })
            6 ->
                filteredList.addAll(mAnimeList!!.filter { it.status == Constants.STATUS_WILL_NOT_WATCH })
        }
        notifyDataSetChanged()
    }

    /**
     * Inflates one recycler_item row; the holder looks up all its child views once at
     * construction.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads the row by the holder's adapter position rather than the position argument.
        holder.bind(filteredList[holder.adapterPosition])
    }

    /**
     * Counts filtered rows only, so an empty filter shows no rows.
     */
    override fun getItemCount(): Int = filteredList.size

    /**
     * Inner class so the listeners can reach the adapter's lists, context and activity.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mAnime: Anime? = null
        private val mJapNameTextView: TextView = itemView.findViewById(R.id.text_japan_name)
        private val mRusNameTextView: TextView = itemView.findViewById(R.id.text_rus_name)
        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mPlay: ImageView = itemView.findViewById(R.id.play)
        private val mLayout: ConstraintLayout = itemView.findViewById(R.id.llayout)
        private val mRaiting: TextView = itemView.findViewById(R.id.raiting)
        private val mYear: TextView = itemView.findViewById(R.id.year)
        private val mFavorite: CheckBox = itemView.findViewById(R.id.favorite)
        private val mStatusWillWatch: CheckBox = itemView.findViewById(R.id.cb_will_watch)
        private val mStatusWatch: CheckBox = itemView.findViewById(R.id.cb_watch)
        private val mStatusWatched: CheckBox = itemView.findViewById(R.id.cb_watched)
        private val mStatusDropped: CheckBox = itemView.findViewById(R.id.cb_dropped)
        private val mStatusWillNotWatch: CheckBox = itemView.findViewById(R.id.cb_will_not_watch)
        /**
         * Id of the anime bound last. Listeners read this field when they fire, so a recycled
         * holder reports the anime it shows now.
         */
        var animeId: Int = 0
        // Set while checkboxes are changed from code so their listeners skip the change
        var isChangeBegan = false
        /**
         * Fills the row from anime, then attaches new listeners. A recycled holder still carries
         * the old listeners, and that is why the checkbox sync below runs under the flag.
         */
        fun bind(anime: Anime) {
            mAnime = anime
            mAnime?.let {
                mJapNameTextView.text = it.name_japan
                mRusNameTextView.text = it.name
                // Glide shows the placeholder drawable until the image at it.image has loaded.
                GlideApp.with(context)
                        .load(it.image)
                        .placeholder(R.drawable.placeholder)
                        .into(mImage)
                animeId = it.id
                // Formats the rating into the R.string.rait template.
                mRaiting.text = context.getString(R.string.rait, anime.raiting)
                mYear.text = anime.year.toString()
                // A tap on the row opens AboutActivity for the bound id.
                mLayout.setOnClickListener {
                    AboutActivity.start(context, animeId)
                }
                // Setting isChecked calls the listeners still attached from an earlier bind.
                // Without this flag they would report the previous anime's state as user clicks.
                isChangeBegan = true
                mFavorite.isChecked = it.favorite
                mStatusWillWatch.isChecked = it.status == Constants.STATUS_WILL_WATCH
                mStatusWatch.isChecked = it.status == Constants.STATUS_NOW_WATCH
                mStatusWatched.isChecked = it.status == Constants.STATUS_WATCHED
                mStatusDropped.isChecked = it.status == Constants.STATUS_DROPPED
                mStatusWillNotWatch.isChecked = it.status == Constants.STATUS_WILL_NOT_WATCH
                isChangeBegan = false
            }
            // Updates the favorite flag on the filtered item and on every mAnimeList entry with
            // the same id, then notifies the listener. The row is not removed from list 1 when it
            // is unchecked; it stays until filterList runs again.
            mFavorite.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not
                    // attached to a position, so no change is recorded then.
                    if (position >= 0 && filteredList.size > 0) {
                        val item = filteredList[position]
                        item.favorite = isChecked
                        // Entries are matched by id, so every entry with that id is updated.
                        mAnimeList?.let {
                            for (i in it.indices)
                                if (it[i].id == animeId)
                                    it[i].favorite = isChecked
                        }
                        activity.onFavoriteClick(animeId, isChecked)
                    }
                    isChangeBegan = false
                }
            }
            // The five status boxes act as one exclusive choice. Checking one clears the other
            // four, and unchecking the checked one stores STATUS_NOT_SELECTED.
            mStatusWillWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        // The flag is already true here, so clearing the other boxes does not
                        // start their listeners. Example: an anime with STATUS_WILL_WATCH whose
                        // cb_watched is checked. Only cb_will_watch goes from checked to
                        // unchecked, and its handler is skipped. The result is one onStatusClick
                        // with STATUS_WATCHED instead of an extra one with STATUS_NOT_SELECTED.
                        if (isChecked) {
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setAnimeStatus(position, Constants.STATUS_WILL_WATCH, animeId)
                        }
                        else
                            setAnimeStatus(position, Constants.STATUS_NOT_SELECTED, animeId)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern as above for STATUS_NOW_WATCH.
            mStatusWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setAnimeStatus(position, Constants.STATUS_NOW_WATCH, animeId)
                        }
                        else
                            setAnimeStatus(position, Constants.STATUS_NOT_SELECTED, animeId)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern as above for STATUS_WATCHED.
            mStatusWatched.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setAnimeStatus(position, Constants.STATUS_WATCHED, animeId)
                        }
                        else
                            setAnimeStatus(position, Constants.STATUS_NOT_SELECTED, animeId)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern as above for STATUS_DROPPED.
            mStatusDropped.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setAnimeStatus(position, Constants.STATUS_DROPPED, animeId)
                        }
                        else
                            setAnimeStatus(position, Constants.STATUS_NOT_SELECTED, animeId)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern as above for STATUS_WILL_NOT_WATCH.
            mStatusWillNotWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            setAnimeStatus(position, Constants.STATUS_WILL_NOT_WATCH, animeId)
                        }
                        else
                            setAnimeStatus(position, Constants.STATUS_NOT_SELECTED, animeId)
                    }
                    isChangeBegan = false
                }
            }

            // Captures the anime passed to this bind, not the animeId field.
            mImage.setOnClickListener {
                activity.onImageClick(anime.image)
            }

            // Reports the id of the anime passed to this bind.
            mPlay.setOnClickListener {
                activity.onPlayClick(anime.id)
            }
        }

        /**
         * Writes status to every entry with a matching id in both lists. The row stays in
         * filteredList even when its new status no longer fits the current filter. position does
         * not pick the entry; it is only passed on to the listener.
         */
        fun setAnimeStatus(position: Int, status: Int, animeId: Int) {
            filteredList.let {
                for (i in it.indices)
                    if (it[i].id == animeId)
                        it[i].status = status
            }
            mAnimeList?.let {
                for (i in it.indices)
                    if (it[i].id == animeId)
                        it[i].status = status
            }
            // Called after both lists hold the new status, so a listener reading the lists sees
            // the new value.
            activity.onStatusClick(animeId, status, position)
        }
    }
}
