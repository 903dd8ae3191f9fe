/*
 * A RecyclerView adapter that shows the seasons whose user status matches a chosen filter code,
 * one card per season, and lets the user change each season's status with five check boxes that
 * act as a single choice. Data goes from changeList or filterList into filteredList, which is the
 * only list that onBindViewHolder and getItemCount read. A status change writes the new userStatus
 * into the matching Season objects in both filteredList and mSeasonsList, then reports it through
 * activity.onStatusClick. Each holder's isChangeBegan flag keeps check boxes that are changed in
 * code from running the status listeners again.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Season
import tesla.lili.kokkurianime.presentation.application.GlideApp
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterSeasonsClickListener
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * Reports card, image, video and status clicks to the given listener, and uses context to load
 * images, resources and colours.
 */
class SeasonsListsAdapter(
    val activity: OnAdapterSeasonsClickListener,
    private var mSeasonsList: List<Season>?,
    private val context: Context
) : RecyclerView.Adapter<SeasonsListsAdapter.MyViewHolder>() {

    /**
     * Holds the rows that are on screen. A filter code outside 2 to 6 leaves it empty, so the list
     * then shows nothing.
     */
    val filteredList = ArrayList<Season>()
    /**
     * Stores the last filter code passed to filterList.
     */
    private var status: Int = 1

    /**
     * Swaps in a new source list and then applies the given filter code, so filteredList never
     * points at rows from the old list.
     */
    fun changeList(list: List<Season>, animeStatus: Int) {
        mSeasonsList = list
        filterList(animeStatus)
        notifyDataSetChanged()
    }

    /**
     * Clears filteredList and refills it from mSeasonsList, keeping the source order. For example,
     * filterList(3) keeps only seasons whose userStatus equals STATUS_NOW_WATCH. The !! throws if
     * mSeasonsList is null and the code is 2 to 6; any other code skips every branch and leaves
     * the list empty.
     */
    fun filterList(seasonStatus: Int) {
        status = seasonStatus
        filteredList.clear()
        // seasonStatus is one ahead of the user status it selects
        when (status) {
            2 -> {
                filteredList.addAll(mSeasonsList!!.filter { it.userStatus == Constants.STATUS_WILL_WATCH })
            }
            3 -> {
                filteredList.addAll(mSeasonsList!!.filter { it.userStatus == Constants.STATUS_NOW_WATCH })
            }
            4 -> {
                filteredList.addAll(mSeasonsList!!.filter { it.userStatus == Constants.STATUS_WATCHED })
            }
            5 -> {
                filteredList.addAll(mSeasonsList!!.filter { it.userStatus == Constants.STATUS_DROPPED })
            }
            6 -> {
                filteredList.addAll(mSeasonsList!!.filter { it.userStatus == Constants.STATUS_WILL_NOT_WATCH })
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.season_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads from filteredList, not mSeasonsList, so positions match the filtered view.
        holder.bind(filteredList[holder.adapterPosition])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mSeason: Season? = null
        /**
         * True while check boxes are being set from code. The status listeners test it and do
         * nothing, so one change does not set off another.
         */
        var isChangeBegan = false

        private val mJapNameTextView: TextView = itemView.findViewById(R.id.text_japan_name)
        private val mRusNameTextView: TextView = itemView.findViewById(R.id.text_rus_name)
        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mLayout: ConstraintLayout = itemView.findViewById(R.id.llayout)
        private val mYear: TextView = itemView.findViewById(R.id.year)
        private val mType: TextView = itemView.findViewById(R.id.type)
        private val mSeries: TextView = itemView.findViewById(R.id.series)
        private val mStatus: TextView = itemView.findViewById(R.id.status)
        private val mRaiting: TextView = itemView.findViewById(R.id.raiting)
        private val mPlay: ImageView = itemView.findViewById(R.id.play)

        val mStatusWillWatch: CheckBox = itemView.findViewById(R.id.cb_will_watch)
        val mStatusWatch: CheckBox = itemView.findViewById(R.id.cb_watch)
        val mStatusWatched: CheckBox = itemView.findViewById(R.id.cb_watched)
        val mStatusDropped: CheckBox = itemView.findViewById(R.id.cb_dropped)
        val mStatusWillNotWatch: CheckBox = itemView.findViewById(R.id.cb_will_not_watch)

        /**
         * The id of the season now bound. The click and status listeners read it when they run, so
         * a reused holder reports the season it shows now.
         */
        var seasonId: Int = 0


        /**
         * Rebinds every view and listener on each call, because RecyclerView reuses holders and
         * leftover text, tints or listeners from an earlier season would show otherwise.
         */
        fun bind(season: Season) {
            this.mSeason = season

            seasonId = season.id

            mJapNameTextView.text = season.name_japan
            mRusNameTextView.text = season.name

            // Shows the placeholder drawable until Glide has loaded season.image.
            GlideApp.with(context).load(season.image).placeholder(R.drawable.placeholder).into(mImage)

            // Shows the year only when it lies between 1 and 2999. For example, a year of 0 leaves
            // the field blank.
            mYear.text = if (season.year > 0 && season.year < 3000) season.year.toString() else ""

            // For example, series "12" with seriesDone 5 gives "12 " followed by the plural form
            // of series_count for 5. An empty series gives an empty string.
            var seriesText =
                if (season.series != "") season.series + " " + context.resources.getQuantityString(
                    R.plurals.series_count,
                    season.seriesDone,
                    season.seriesDone
                ) else ""

            // Adds the bracketed normalTime only when there is series text and seriesTime is
            // positive.
            val normalTime =  if (seriesText != "" && season.seriesTime > 0) "(${season.normalTime})" else ""

            // Always appends a space, so the text ends with a space when there is no time part.
            seriesText += " $normalTime"
            mSeries.text = seriesText

            mRaiting.text = context.getString(R.string.rait, season.raiting)
            // GONE also removes the rating's space from the layout when the rating is zero or
            // less.
            if (season.raiting > 0) {
                mRaiting.visibility = View.VISIBLE
            } else {
                mRaiting.visibility = View.GONE
            }

            mType.text = season.type

            // The badge colour comes from the first substring that matches, in this order. A type
            // that contains both "TV" and "OVA" gets the TV colour.
            when {
                season.type.contains("TV") -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.finished),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                season.type.contains("Movie") -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.anons),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                season.type.contains("OVA") -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.tags),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                season.type.contains("ONA") -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.ongoing),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                season.type.contains("Musical") -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.score),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                else -> {
                    mType.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.without_video),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }

            }

            // Sets the status badge text and tints the badge and the play button. Codes 1, 2 and 3
            // have their own colours; any other code is shown as released.
            mStatus.text = when (season.status) {
                1 -> {
                    mStatus.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.without_video),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    mPlay.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.without_video),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    "нет видео"
                }
                2 -> {
                    mStatus.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.ongoing),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    mPlay.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.finished),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    "онгоинг"
                }
                3 -> {
                    mStatus.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.anons),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    mPlay.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.without_video),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    // This runs after the year was set above, so an announced season with a
                    // non-empty anonsDate shows that date in the year field instead.
                    if (mSeason?.anonsDate != null && mSeason?.anonsDate?.length!! > 0)
                        mYear.text = mSeason?.anonsDate
                    "анонс"
                }
                else -> {
                    mStatus.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.finished),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    mPlay.background.setColorFilter(
                        ContextCompat.getColor(context, R.color.finished),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    "вышел"
                }
            }

            // Sends the bound season's id, not its position in the list.
            mLayout.setOnClickListener { activity.onSeasonClick(seasonId) }

            // A recycled holder still has the previous bind's check box listeners, so the flag is
            // raised while the boxes are set from userStatus to stop those listeners from
            // reporting changes.
            isChangeBegan = true
            mStatusWillWatch.isChecked = season.userStatus == Constants.STATUS_WILL_WATCH
            mStatusWatch.isChecked = season.userStatus == Constants.STATUS_NOW_WATCH
            mStatusWatched.isChecked = season.userStatus == Constants.STATUS_WATCHED
            mStatusDropped.isChecked = season.userStatus == Constants.STATUS_DROPPED
            mStatusWillNotWatch.isChecked = season.userStatus == Constants.STATUS_WILL_NOT_WATCH
            isChangeBegan = false

            // Checking this box clears the other four while the flag is raised, so their listeners
            // stay silent, and then saves STATUS_WILL_WATCH. Unchecking it saves
            // STATUS_NOT_SELECTED. Nothing is saved when the holder has no adapter position (-1)
            // or the filtered list is empty.
            mStatusWillWatch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChangeBegan) {
                    isChangeBegan = true
                    val position = adapterPosition
                    if (position >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setSeasonStatus(position, Constants.STATUS_WILL_WATCH, seasonId)

                        } else setSeasonStatus(position, Constants.STATUS_NOT_SELECTED, seasonId)
                    }
                    isChangeBegan = false
                }
            }

            // Works like the listener above, but for STATUS_NOW_WATCH, and clears the other four
            // boxes.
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
                            setSeasonStatus(position, Constants.STATUS_NOW_WATCH, seasonId)

                        } else setSeasonStatus(position, Constants.STATUS_NOT_SELECTED, seasonId)
                    }
                    isChangeBegan = false
                }
            }

            // Works the same way for STATUS_WATCHED.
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
                            setSeasonStatus(position, Constants.STATUS_WATCHED, seasonId)

                        } else setSeasonStatus(position, Constants.STATUS_NOT_SELECTED, seasonId)
                    }
                    isChangeBegan = false
                }
            }

            // Works the same way for STATUS_DROPPED.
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
                            setSeasonStatus(position, Constants.STATUS_DROPPED, seasonId)

                        } else setSeasonStatus(position, Constants.STATUS_NOT_SELECTED, seasonId)
                    }
                    isChangeBegan = false
                }
            }

            // Works the same way for STATUS_WILL_NOT_WATCH.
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
                            setSeasonStatus(position, Constants.STATUS_WILL_NOT_WATCH, seasonId)

                        } else setSeasonStatus(position, Constants.STATUS_NOT_SELECTED, seasonId)
                    }
                    isChangeBegan = false
                }
            }

            // Sends the image of the season bound at click time, and only when that image is not
            // null.
            mImage.setOnClickListener { mSeason?.image?.let { _it -> activity.onImageClick(_it) } }
            // Captures this bind's season, so its normalVideo is sent.
            mPlay.setOnClickListener { activity.onVideoClick(season.normalVideo) }

        }


        /**
         * Updates every row with a matching id, so duplicates all change. No notify call is made,
         * so a row whose new status no longer fits the filter stays on screen until filterList
         * runs again. The position is only passed on to the listener.
         */
        fun setSeasonStatus(position: Int, status: Int, seasonId: Int) {
            for (i in filteredList.indices) {
                if (filteredList[i].id == seasonId) {
                    filteredList[i].userStatus = status
                }
            }
            // filter keeps the same Season objects, so this loop may rewrite objects already
            // changed above. It also reaches seasons that are not shown. When mSeasonsList is
            // null, this step is skipped.
            mSeasonsList?.let { seasons ->
                for (i in seasons.indices) {
                    if (seasons[i].id == seasonId) {
                        seasons[i].userStatus = status
                    }
                }
            }

            activity.onStatusClick(seasonId, status, position)
        }
    }


    /**
     * Counts only the rows that pass the filter.
     */
    override fun getItemCount(): Int {
        return filteredList.size
    }
}
