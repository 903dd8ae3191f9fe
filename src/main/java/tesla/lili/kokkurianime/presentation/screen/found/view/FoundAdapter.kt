/*
 * Shows search results as one RecyclerView list built from two Anime lists, one of full matches
 * and one of partial matches, each with a count header when it is non-empty. getItemViewType,
 * onBindViewHolder, getItemCount and setAnimeStatus each work out the same row layout from the two
 * list sizes, so a change to that layout has to be made in all of them together. AnimeViewHolder
 * fills a card from an Anime and passes taps, favorite and status changes to the
 * OnAdapterClickListener. It also writes favorite and status back into the same Anime objects the
 * lists hold. changeList swaps the lists, and getItemCount throws NullPointerException while
 * either list is null.
 */
package tesla.lili.kokkurianime.presentation.screen.found.view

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
 * activity receives every user action from the cards, and context is used here only to format the
 * header captions. Both lists may be null at construction, but the query paths check them and
 * throw NullPointerException, so both must be non-null before the RecyclerView asks for its size.
 */
class FoundAdapter(private val activity: OnAdapterClickListener,
                   private var mAllTagsAnimeList: List<Anime>?,
                   private var mPartTagsAnimeList: List<Anime>?,
                   private val context: Context):
        RecyclerView.Adapter<FoundAdapter.MySearchViewHolder>() {

    /**
     * Row type ids returned by getItemViewType and matched in onCreateViewHolder; the code only
     * needs them to differ from each other.
     */
    companion object {
        private var VIEW_TYPE_ANIME = 1
        private var VIEW_TYPE_TEXT = 2
        private var VIEW_TYPE_EMPTY = 3
    }

    /**
     * Keeps the given lists by reference, so later favorite and status edits made in the holders
     * change the caller's Anime objects. It then rebinds every row, since notifyDataSetChanged
     * carries no detail about which positions moved.
     */
    fun changeList(allTagsAnimeList: List<Anime>, partTagsAnimeList: List<Anime>) {
        mAllTagsAnimeList = allTagsAnimeList
        mPartTagsAnimeList = partTagsAnimeList
        notifyDataSetChanged()
    }

    // Each non-empty list is shown after its own header row
    override fun getItemViewType(position: Int): Int {
        // Worked layout with 3 full and 2 partial matches: position 0 is a header, 1 to 3 are full
        // matches, 4 is a header and 5 to 6 are partial matches. That gives the types TEXT, ANIME,
        // ANIME, ANIME, TEXT, ANIME, ANIME.
        return if(mAllTagsAnimeList == null) {
            throw NullPointerException()
        } else {
            if (mAllTagsAnimeList!!.size > 0) {
                if (position == 0) {
                    VIEW_TYPE_TEXT
                } else {
                    if (mAllTagsAnimeList == null) {
                        throw NullPointerException()
                    }
                    // Positions 1 up to the full list's size are full-match cards; position size +
                    // 1 is where the second block starts.
                    if (position < mAllTagsAnimeList!!.size + 1) {
                        VIEW_TYPE_ANIME
                    } else {
                        if (mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        // With no partial matches, positions past the full block are typed EMPTY.
                        // getItemCount gives only size + 1 rows in that case, so those positions
                        // fall outside the counted range.
                        if (mPartTagsAnimeList!!.size > 0) {
                            if (mAllTagsAnimeList == null) {
                                throw NullPointerException()
                            }
                            if (position == mAllTagsAnimeList!!.size + 1) {
                                VIEW_TYPE_TEXT
                            } else {
                                VIEW_TYPE_ANIME
                            }
                        } else {
                            VIEW_TYPE_EMPTY
                        }
                    }
                }
            } else {
                // With no full matches, the partial block starts at 0: the header sits at position
                // 0 and partial items start at 1. So 2 partial matches give TEXT, ANIME, ANIME.
                if (mPartTagsAnimeList == null) {
                    throw NullPointerException()
                }
                if (mPartTagsAnimeList!!.size > 0) {
                    if (position == 0) {
                        VIEW_TYPE_TEXT
                    } else {
                        VIEW_TYPE_ANIME
                    }
                } else {
                    VIEW_TYPE_EMPTY
                }
            }
        }
    }



    /**
     * Header rows get header_item with a HeaderViewHolder. ANIME and every other type, EMPTY
     * included, are inflated as recycler_item cards with an AnimeViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySearchViewHolder {
        return if (viewType == VIEW_TYPE_ANIME) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false)
            AnimeViewHolder(view)
        } else if (viewType == VIEW_TYPE_TEXT){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.header_item, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false)
            AnimeViewHolder(view)
        }
    }



    /**
     * Common base for both holders, so the adapter can be typed on one class. It is inner so its
     * subclasses can read the adapter's lists and listener.
     */
    abstract inner class MySearchViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * Chooses the branch by the holder's class, not by the view type, and works out the same index
     * mapping as getItemViewType. A position that matches no branch is not rebound.
     */
    override fun onBindViewHolder(holder: MySearchViewHolder, position: Int) {
        if (holder is AnimeViewHolder) {
            if (mAllTagsAnimeList == null) {
                throw NullPointerException()
            }
            if (mAllTagsAnimeList!!.size > 0) {
                // Full block: position p shows element p - 1, so with 3 full matches, positions 1
                // to 3 show indices 0 to 2.
                if (position > 0 && position < mAllTagsAnimeList!!.size + 1) {
                    holder.bind(mAllTagsAnimeList!![position - 1])
                } else if(position > mAllTagsAnimeList!!.size + 1) {
                    if (mPartTagsAnimeList == null) {
                        throw NullPointerException()
                    }
                    if (mPartTagsAnimeList!!.size > 0) {
                        holder.bind(mPartTagsAnimeList!![position - mAllTagsAnimeList!!.size - 2])
                    }
                }
            } else {
                // No full matches: the partial header sits at 0, so position p shows partial
                // element p - 1.
                if (position > 0) {
                    if (mPartTagsAnimeList == null) {
                        throw NullPointerException()
                    }
                    if (mPartTagsAnimeList!!.size > 0) {
                        holder.bind(mPartTagsAnimeList!![position - 1])
                    }
                }
            }
        } else if (holder is HeaderViewHolder) {
            // Headers show the size of their block, formatted into the all_found_count or
            // part_found_count string resource.
            if (mAllTagsAnimeList == null) {
                throw NullPointerException()
            }
            if (mAllTagsAnimeList!!.size > 0) {
                if (position == 0) {
                    holder.bind(context.getString(R.string.all_found_count, mAllTagsAnimeList!!.size))
                } else if (mPartTagsAnimeList == null) {
                    throw NullPointerException()
                } else {
                    if (mPartTagsAnimeList!!.size > 0) {
                        if (mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        // The second header sits right after the full items, at the full list's
                        // size + 1, which is position 4 when there are 3 full matches.
                        if (position == mAllTagsAnimeList!!.size + 1) {
                            holder.bind(context.getString(R.string.part_found_count, mPartTagsAnimeList!!.size))
                        }
                    }
                }
            } else {
                if (mPartTagsAnimeList == null) {
                    throw NullPointerException()
                }
                if (mPartTagsAnimeList!!.size > 0) {
                    if (position == 0) {
                        holder.bind(context.getString(R.string.part_found_count, mPartTagsAnimeList!!.size))
                    }
                }
            }
        }
    }


    /**
     * Holder for a section header; its only view is the caption TextView.
     */
    private inner class HeaderViewHolder(view: View): MySearchViewHolder(view) {

        private val mText = itemView.findViewById<TextView>(R.id.caption)

        fun bind(text: String) {
            mText.text = text
        }
    }

    /**
     * Card for one Anime. It binds the Anime's fields, passes taps to the listener, and keeps the
     * five status checkboxes so that at most one is checked. It also writes favorite and status
     * back into the adapter's lists.
     */
    inner class AnimeViewHolder(view: View): MySearchViewHolder(view) {

        /**
         * Id of the bound Anime, read by the click and checkbox callbacks; it stays 0 until the
         * first bind.
         */
        var animeId: Int = 0
        private var mAnime: Anime? = null

        /**
         * Views are looked up once per holder and reused across every later bind.
         */
        private val mJapNameTextView = itemView.findViewById(R.id.text_japan_name) as TextView
        private val mRusNameTextView = itemView.findViewById(R.id.text_rus_name) as TextView
        private val mImage = itemView.findViewById(R.id.image) as ImageView
        private val mPlay = itemView.findViewById(R.id.play) as ImageView
        private val mLayout = itemView.findViewById(R.id.llayout) as ConstraintLayout
        private val mRaiting = itemView.findViewById(R.id.raiting) as TextView
        private val mYear = itemView.findViewById(R.id.year) as TextView
        private val mFavorite = itemView.findViewById(R.id.favorite) as CheckBox


        private val mStatusWillWatch = itemView.findViewById(R.id.cb_will_watch) as CheckBox
        private val mStatusWatch = itemView.findViewById(R.id.cb_watch) as CheckBox
        private val mStatusWatched = itemView.findViewById(R.id.cb_watched) as CheckBox
        private val mStatusDropped = itemView.findViewById(R.id.cb_dropped) as CheckBox
        private val mStatusWillNotWatch = itemView.findViewById(R.id.cb_will_not_watch) as CheckBox
        // Set while checkboxes are changed from code, so listeners skip the update
        private var isChangeBegan = false

        /**
         * Listeners are attached again on every bind, replacing those from the previous Anime. The
         * checkbox values are set before that, while the old listeners are still attached, which
         * is why isChangeBegan is raised around those assignments.
         */
        fun bind(anime: Anime) {
            mAnime = anime
            mAnime?.let {
                mJapNameTextView.text = it.name_japan
                mRusNameTextView.text = it.name
                // Glide loads the image asynchronously into mImage and shows the placeholder
                // drawable until it arrives.
                GlideApp.with(itemView.context)
                        .load(it.image)
                        .placeholder(R.drawable.placeholder)
                        .into(mImage)
                animeId = it.id
                // The rating is formatted through the rait string resource; the year is shown as
                // plain digits.
                mRaiting.text = itemView.context.getString(R.string.rait, it.raiting)
                mYear.text = it.year.toString()
                isChangeBegan = true
                mFavorite.isChecked = it.favorite
                // Status is a single int, so at most one of the five boxes ends up checked; a
                // status that matches none of them leaves all five unchecked.
                mStatusWillWatch.isChecked = it.status == Constants.STATUS_WILL_WATCH
                mStatusWatch.isChecked = it.status == Constants.STATUS_NOW_WATCH
                mStatusWatched.isChecked = it.status == Constants.STATUS_WATCHED
                mStatusDropped.isChecked = it.status == Constants.STATUS_DROPPED
                mStatusWillNotWatch.isChecked = it.status == Constants.STATUS_WILL_NOT_WATCH
                isChangeBegan = false
            }
            // The layout callback reads animeId when the tap happens, while the image and play
            // callbacks use the anime captured by this bind call.
            mLayout.setOnClickListener { activity.onAnimeClick(animeId) }
            mImage.setOnClickListener { activity.onImageClick(anime.image) }
            // A favorite change is reported to the listener before the guard is raised. It is then
            // copied into the matching list entry, so a later rebind shows the new value.
            mFavorite.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    activity.onFavoriteClick(animeId, isChecked)
                    isChangeBegan = true
                    val position = adapterPosition

                    // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is detached
                    // or a layout is pending. The tap is still reported above, and only the list
                    // entry is left as it is.
                    if(mAllTagsAnimeList == null) {
                        throw NullPointerException()
                    } else if (position >= 0) {
                        if (mAllTagsAnimeList!!.size > 0) {


                            if (mAllTagsAnimeList == null) {
                                throw NullPointerException()
                            }
                            // Same index mapping as onBindViewHolder: with 3 full matches,
                            // position 2 updates full element 1 and position 5 updates partial
                            // element 0.
                            if (position < mAllTagsAnimeList!!.size + 1) {
                                mAllTagsAnimeList!![position - 1].favorite = isChecked
                            } else {
                                if (mPartTagsAnimeList == null) {
                                    throw NullPointerException()
                                }
                                if (mAllTagsAnimeList == null) {
                                    throw NullPointerException()
                                }
                                mPartTagsAnimeList!![position - mAllTagsAnimeList!!.size - 2].favorite =
                                        isChecked
                            }
                        } else {
                            if (mPartTagsAnimeList == null) {
                                throw NullPointerException()
                            }
                            // With no full matches, the partial list starts at position 1, so
                            // entry p - 1 is updated when p lies within the list.
                            if (position < mPartTagsAnimeList!!.size + 1) {
                                mPartTagsAnimeList!![position - 1].favorite = isChecked
                            }
                        }
                    }
                    // The guard is lowered in the same callback, so only the changes made inside
                    // this listener are suppressed.
                    isChangeBegan = false
                }

            }


            // Checking this box clears the other four. Because isChangeBegan is already true,
            // those clears return early in their own listeners, so this tap sends a single
            // onStatusClick.
            mStatusWillWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition

                    if (position >= 0) {
                        if(mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if(mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        // The size check only confirms that some data exists; the position alone
                        // picks the list entry in setAnimeStatus.
                        if ((mAllTagsAnimeList!!.size + mPartTagsAnimeList!!.size) > 0) {
                            if (isChecked) {
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                setAnimeStatus(Constants.STATUS_WILL_WATCH, position)
                                // The listener gets the id, the new status and the adapter
                                // position, after the local list entry has already been updated.
                                activity.onStatusClick(animeId, Constants.STATUS_WILL_WATCH, position)
                            } else {
                                // Unchecking the current box clears the status instead of choosing
                                // another one, leaving all five boxes clear.
                                setAnimeStatus(Constants.STATUS_NOT_SELECTED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }

            }


            // Same pattern as the box above, for STATUS_NOW_WATCH: it clears the other four boxes,
            // updates the entry, then reports.
            mStatusWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition

                    if (position >= 0) {
                        if(mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if(mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if ((mAllTagsAnimeList!!.size + mPartTagsAnimeList!!.size) > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                setAnimeStatus(Constants.STATUS_NOW_WATCH, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOW_WATCH, position)
                            } else {
                                setAnimeStatus(Constants.STATUS_NOT_SELECTED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }

            }

            // Same pattern for STATUS_WATCHED; unchecking reports STATUS_NOT_SELECTED.
            mStatusWatched.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition

                    if (position >= 0) {
                        if(mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if(mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if ((mAllTagsAnimeList!!.size + mPartTagsAnimeList!!.size) > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusDropped.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                setAnimeStatus(Constants.STATUS_WATCHED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_WATCHED, position)
                            } else {
                                setAnimeStatus(Constants.STATUS_NOT_SELECTED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }

            }
            // Same pattern for STATUS_DROPPED; the other four boxes are cleared under the guard.
            mStatusDropped.setOnCheckedChangeListener {_, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition

                    if (position >= 0) {
                        if(mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if(mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if ((mAllTagsAnimeList!!.size + mPartTagsAnimeList!!.size) > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusWillNotWatch.isChecked = false
                                setAnimeStatus(Constants.STATUS_DROPPED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_DROPPED, position)
                            } else {
                                setAnimeStatus(Constants.STATUS_NOT_SELECTED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }

            }

            // Same pattern for STATUS_WILL_NOT_WATCH; the other four boxes are cleared under the
            // guard.
            mStatusWillNotWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition

                    if (position >= 0) {
                        if(mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if(mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if ((mAllTagsAnimeList!!.size + mPartTagsAnimeList!!.size) > 0) {
                            if (isChecked) {
                                mStatusWillWatch.isChecked = false
                                mStatusWatch.isChecked = false
                                mStatusWatched.isChecked = false
                                mStatusDropped.isChecked = false
                                setAnimeStatus(Constants.STATUS_WILL_NOT_WATCH, position)
                                activity.onStatusClick(animeId, Constants.STATUS_WILL_NOT_WATCH, position)
                            } else {
                                setAnimeStatus(Constants.STATUS_NOT_SELECTED, position)
                                activity.onStatusClick(animeId, Constants.STATUS_NOT_SELECTED, position)
                            }
                        }
                    }
                    isChangeBegan = false
                }

            }
            // Play reports the id of the anime passed to this bind, not the animeId field.
            mPlay.setOnClickListener { activity.onPlayClick(anime.id) }
        }

        /**
         * Writes the status into the list entry shown at the given adapter position, using the
         * same mapping as onBindViewHolder. The callers pass the adapterPosition of the card being
         * edited, already checked to be non-negative.
         */
        fun setAnimeStatus(status: Int, position: Int) {
            if(mAllTagsAnimeList == null) {
                throw NullPointerException()
            } else {
                if (mAllTagsAnimeList!!.size > 0) {
                    if (mAllTagsAnimeList == null) {
                        throw NullPointerException()
                    }
                    // Example with 3 full and 2 partial matches: position 3 sets full element 2,
                    // and position 6 sets partial element 6 - 3 - 2 = 1.
                    if (position < mAllTagsAnimeList!!.size + 1) {
                        mAllTagsAnimeList!![position - 1].status = status
                    } else {
                        if (mPartTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        if (mAllTagsAnimeList == null) {
                            throw NullPointerException()
                        }
                        mPartTagsAnimeList!![position - mAllTagsAnimeList!!.size - 2].status =
                                status
                    }
                } else {
                    if (mPartTagsAnimeList == null) {
                        throw NullPointerException()
                    }
                    // With no full matches, position p maps to partial element p - 1; a position
                    // past the end of the list is ignored.
                    if (position < mPartTagsAnimeList!!.size + 1) {
                        mPartTagsAnimeList!![position - 1].status = status
                    }
                }
            }
        }
    }



    /**
     * Counts the items plus one header for each non-empty list, matching the rows typed in
     * getItemViewType. 3 full and 2 partial matches give 3 + 2 + 1 + 1 = 7 rows, and two empty
     * lists give 0 rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        if(mAllTagsAnimeList == null) {
            throw NullPointerException()
        }
        count += mAllTagsAnimeList!!.size
        if(mPartTagsAnimeList == null) {
            throw NullPointerException()
        }
        count += mPartTagsAnimeList!!.size
        if(mAllTagsAnimeList == null) {
            throw NullPointerException()
        }
        // A header row exists only for a non-empty list, so an empty block adds nothing to the
        // count.
        if(mAllTagsAnimeList!!.size > 0) {
            count++
        }
        if(mPartTagsAnimeList == null) {
            throw NullPointerException()
        }
        if(mPartTagsAnimeList!!.size > 0) {
            count++
        }
        return count
    }
}
