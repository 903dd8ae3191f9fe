/*
 * Shows a list of `Season` records in a RecyclerView and lets the user set one viewing status per
 * season. `filterSeasons` picks rows from the source list into `filteredList`, and all
 * RecyclerView callbacks read only that copy. It must run, directly or through `changeList`,
 * before any row appears, because `filteredList` starts empty. Each holder's `bind` fills a card
 * with text, an image loaded by Glide, and tinted type and status labels. It also wires five
 * checkboxes that behave as one exclusive choice. A checkbox change is written into both lists and
 * then reported to `activity` together with the row position.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view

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
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnSeasonsAdapterClickListener
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * `screenId` decides which filter rules apply, and `activity` receives every click and status
 * change. `mSeasonsList` is nullable, but `filterSeasons` dereferences it with `!!`, so it must be
 * non-null whenever filtering runs.
 */
class SeasonsAdapter(
        private val activity: OnSeasonsAdapterClickListener,
        private var mSeasonsList: List<Season>?,
        private val context: Context,
        private val screenId: Int
) : RecyclerView.Adapter<SeasonsAdapter.MySearchViewHolder>() {

    /**
     * Holds the rows actually shown; `getItemCount` and `onBindViewHolder` index into this list,
     * not into `mSeasonsList`.
     */
    private val filteredList = ArrayList<Season>()
    private var type = 0

    /**
     * Swaps in a new source list and reapplies the given filter type, so the previous selection of
     * rows is discarded.
     */
    fun changeList(list : List<Season>, type: Int){
        mSeasonsList = list
        filterSeasons(type)
        notifyDataSetChanged()
    }

    /**
     * Rebuilds `filteredList` from scratch on every call. For example, on a screen other than
     * `SCREEN_SEASONS` with type 2, only seasons whose status is 3 are kept.
     */
    fun filterSeasons(type : Int){
        this.type = type
        filteredList.clear()
        if(screenId == Constants.SCREEN_SEASONS) {
            // type 1 shows everything, otherwise franchise entries are hidden
            if(type == 1)
                filteredList.addAll(mSeasonsList!!)
            else
                filteredList.addAll(mSeasonsList!!.filter { !it.isFranchise })
        } else
            when (type) {
                0 -> filteredList.addAll(mSeasonsList!!)
                1 -> filteredList.addAll(mSeasonsList!!.filter { it.status == 2})
                2 -> filteredList.addAll(mSeasonsList!!.filter { it.status == 3})
            }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.season_item, parent, false)
        return MySearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: MySearchViewHolder, position: Int) {
        val season: Season = filteredList[holder.adapterPosition]
        holder.bind(season)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    /**
     * Looks up every child view once, when the holder is created, so that rebinding a recycled row
     * only updates values.
     */
    inner class MySearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
        // suppresses checkbox listeners while the checkboxes are updated from code
        var isChangeBegan: Boolean = false
        /**
         * `mSeason` and `seasonId` are set on each bind. The listeners read these fields rather
         * than captured values, so they act on whichever season the holder currently shows.
         */
        var mSeason: Season? = null
        var seasonId = 0
        /**
         * The five status checkboxes work like a radio group. At most one is checked, and none
         * checked corresponds to `STATUS_NOT_SELECTED`.
         */
        val mStatusWillWatch: CheckBox = itemView.findViewById(R.id.cb_will_watch)
        val mStatusWatch: CheckBox = itemView.findViewById(R.id.cb_watch)
        val mStatusWatched: CheckBox = itemView.findViewById(R.id.cb_watched)
        val mStatusDropped: CheckBox = itemView.findViewById(R.id.cb_dropped)
        val mStatusWillNotWatch: CheckBox = itemView.findViewById(R.id.cb_will_not_watch)

        fun bind(season: Season) {
            mSeason = season
            seasonId = season.id
            mJapNameTextView.text = season.name_japan
            mRusNameTextView.text = season.name
            GlideApp.with(context).load(season.image).placeholder(R.drawable.placeholder).into(mImage)
            // Years outside 1..2999 are shown as blank. The status 3 branch below may overwrite
            // this text with the announce date.
            if(season.year in 1..2999)
                mYear.text = season.year.toString()
            else
                mYear.text = ""
            // The series text is the series value followed by the plural form chosen for
            // `seriesDone`. For example, series "12" with `seriesDone` 5 gives "12 " plus the
            // plural text for 5. An empty series gives an empty string.
            var seriesString = if(season.series != "") "${season.series} ${context.resources.getQuantityString(R.plurals.series_count, season.seriesDone, season.seriesDone)}" else ""
            // A space is always appended, and " (normalTime)" is appended only when series text
            // exists and `seriesTime` is above 0. With no series, the label holds just one space.
            seriesString += " " + if(seriesString != "" && season.seriesTime > 0) "(${season.normalTime})" else ""
            mSeries.text = seriesString
            // The rating text is always set, but the view is hidden with `GONE` unless the rating
            // is above 0, so the hidden row takes no space.
            mRaiting.text = context.getString(R.string.rait, season.raiting)
            if(season.raiting > 0)
                mRaiting.visibility = View.VISIBLE
            else
                mRaiting.visibility = View.GONE
            mType.text = season.type
            // The substring checks run in order and the first match wins. For example, a type "TV
            // Special" gets the finished color. Any type matching none of them gets the
            // `without_video` tint.
            if(season.type.contains("TV"))
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
            else if(season.type.contains("Movie"))
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.anons), PorterDuff.Mode.SRC_ATOP)
            else if(season.type.contains("OVA"))
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.tags), PorterDuff.Mode.SRC_ATOP)
            else if(season.type.contains("ONA"))
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.ongoing), PorterDuff.Mode.SRC_ATOP)
            else if(season.type.contains("Musical"))
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.score), PorterDuff.Mode.SRC_ATOP)
            else
                mType.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)

            // One branch tints both the status label and the play button and returns the label
            // text. Status 1 and 3 give the play button the `without_video` tint, while 2 and
            // every other value give it the finished tint.
            val text = when (season.status) {
                1 -> {
                    mStatus.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
                    mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
                    "нет видео"
                }
                2 -> {
                    mStatus.background.setColorFilter(ContextCompat.getColor(context, R.color.ongoing), PorterDuff.Mode.SRC_ATOP)
                    mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
                    "онгоинг"
                }
                3 -> {
                    mStatus.background.setColorFilter(ContextCompat.getColor(context, R.color.anons), PorterDuff.Mode.SRC_ATOP)
                    mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
                    // For status 3 a non-empty announce date replaces the year text set above.
                    if(mSeason?.anonsDate?.isNotEmpty() == true)
                        mYear.text = mSeason?.anonsDate
                    "анонс"
                }
                else -> {
                    mStatus.background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
                    mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
                    "вышел"
                }
            }
            mStatus.text = text

            // The guard is raised while the boxes are set from data. A recycled holder still
            // carries the listeners from its previous bind, and without the guard they would treat
            // these assignments as user clicks and report status changes.
            isChangeBegan = true
            mStatusWillWatch.isChecked = season.userStatus == Constants.STATUS_WILL_WATCH
            mStatusWatch.isChecked = season.userStatus == Constants.STATUS_NOW_WATCH
            mStatusWatched.isChecked = season.userStatus == Constants.STATUS_WATCHED
            mStatusDropped.isChecked = season.userStatus == Constants.STATUS_DROPPED
            mStatusWillNotWatch.isChecked = season.userStatus == Constants.STATUS_WILL_NOT_WATCH
            isChangeBegan = false
            // The listener reads `mSeason` when clicked, so it reports the id of the season bound
            // at that moment.
            mLayout.setOnClickListener { activity.onSeasonClick(mSeason!!.id) }
            // Raising the guard before clearing the other boxes keeps their listeners silent, so
            // only the touched box reports. A check sends `STATUS_WILL_WATCH`, and an uncheck
            // sends `STATUS_NOT_SELECTED`. Nothing is reported when `adapterPosition` is negative
            // (`NO_POSITION`, -1, while the holder is detached or being laid out) or when
            // `filteredList` is empty.
            mStatusWillWatch.setOnCheckedChangeListener { _, isChecked ->
                if(!isChangeBegan) {
                    isChangeBegan = true
                    val pos = adapterPosition
                    if (pos >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setSeasonStatus(seasonId, Constants.STATUS_WILL_WATCH, pos)
                        }
                        else
                            setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, pos)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern as above, reporting `STATUS_NOW_WATCH` and clearing the other four
            // boxes.
            mStatusWatch.setOnCheckedChangeListener { _, isChecked ->
                if(!isChangeBegan) {
                    isChangeBegan = true
                    val pos = adapterPosition
                    if (pos >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setSeasonStatus(seasonId, Constants.STATUS_NOW_WATCH, pos)
                        }
                        else
                            setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, pos)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern, reporting `STATUS_WATCHED`.
            mStatusWatched.setOnCheckedChangeListener { _, isChecked ->
                if(!isChangeBegan) {
                    isChangeBegan = true
                    val pos = adapterPosition
                    if (pos >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusDropped.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setSeasonStatus(seasonId, Constants.STATUS_WATCHED, pos)
                        }
                        else
                            setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, pos)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern, reporting `STATUS_DROPPED`.
            mStatusDropped.setOnCheckedChangeListener { _, isChecked ->
                if(!isChangeBegan) {
                    isChangeBegan = true
                    val pos = adapterPosition
                    if (pos >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusWillNotWatch.isChecked = false
                            setSeasonStatus(seasonId, Constants.STATUS_DROPPED, pos)
                        }
                        else
                            setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, pos)
                    }
                    isChangeBegan = false
                }
            }
            // Same pattern, reporting `STATUS_WILL_NOT_WATCH`.
            mStatusWillNotWatch.setOnCheckedChangeListener { _, isChecked ->
                if(!isChangeBegan) {
                    isChangeBegan = true
                    val pos = adapterPosition
                    if (pos >= 0 && filteredList.size > 0) {
                        if (isChecked) {
                            mStatusWillWatch.isChecked = false
                            mStatusWatch.isChecked = false
                            mStatusWatched.isChecked = false
                            mStatusDropped.isChecked = false
                            setSeasonStatus(seasonId, Constants.STATUS_WILL_NOT_WATCH, pos)
                        }
                        else
                            setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, pos)
                    }
                    isChangeBegan = false
                }
            }
            // The lambda captures the `season` parameter of this bind. The next bind replaces it
            // with a new listener, so the image shown and the image reported stay in step.
            mImage.setOnClickListener { activity.onImageClick(season.image) }
            mPlay.setOnClickListener { activity.onVideoClick(season.normalVideo) }
        }

        /**
         * Writes the status into every matching entry of `filteredList` and `mSeasonsList`. This
         * way a later `filterSeasons` or rebind shows the new choice without the list being
         * reloaded.
         */
        private fun setSeasonStatus(seasonId: Int, status : Int, pos: Int){
            for(i in 0 until filteredList.size)
                if(filteredList[i].id == seasonId)
                    filteredList[i].userStatus = status
            mSeasonsList?.forEach { if(it.id == seasonId) it.userStatus = status }
            // Reports after both lists are updated, passing the adapter position read when the box
            // changed.
            activity.onStatusClick(seasonId, status, pos)
        }
    }
}
