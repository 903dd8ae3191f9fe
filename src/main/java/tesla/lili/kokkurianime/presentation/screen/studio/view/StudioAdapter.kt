/*
 * Shows a list of seasons in a RecyclerView, filtered by release status, with a row per season
 * showing names, cover image, year, episode info, rating, a coloured type badge, a coloured status
 * badge and five user-status checkboxes. changeList or filterSeasons rebuild filteredList from
 * mSeasonsList, and every row is bound from filteredList. The checkboxes act as one exclusive
 * choice: checking one clears the others, and the chosen status is written into the matching
 * Season objects in both lists and then reported to the activity through onStatusClick. Image,
 * play and row clicks are passed to the same activity.
 */
package tesla.lili.kokkurianime.presentation.screen.studio.view

import android.annotation.SuppressLint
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

//////////////////////////////////////////////////////////////////////////////////////////
//* searching result adapter
class StudioAdapter(internal val activity: OnSeasonsAdapterClickListener, private var mSeasonsList: List<Season>?, private val context: Context)
	: RecyclerView.Adapter<StudioAdapter.MySearchViewHolder>()
{
	/**
	 * Rows shown on screen, rebuilt by filterSeasons; it holds the same Season objects as
	 * mSeasonsList, so a userStatus change through either list is seen in both.
	 */
	internal val filteredList    = ArrayList<Season>()
	private var selectedType      = 0
	
	
	
	/**
	 * Swaps in a new source list and reapplies the filter type to it; filterSeasons already calls
	 * notifyDataSetChanged.
	 */
	fun changeList(list: List<Season>, type: Int)
	{
		mSeasonsList = list
		
		filterSeasons(type)
		
		notifyDataSetChanged()
	}
	
	
	/**
	 * Type 0 keeps every season, 1 keeps status 2 (the "онгоинг" badge in bind) and 2 keeps status
	 * 3 (the "анонс" badge); any other type leaves the list empty. mSeasonsList must be non-null
	 * here, or the !! throws a NullPointerException.
	 */
	fun filterSeasons(type: Int)
	{
		selectedType = type
		
		filteredList.clear()
		
		when (type)
		{
			0 -> filteredList.addAll(mSeasonsList!!)
			1 -> filteredList.addAll(mSeasonsList!!.filter { it.status == 2 })
			2 -> filteredList.addAll(mSeasonsList!!.filter { it.status == 3 })
		}
		
		notifyDataSetChanged()
	}
	
	
	//////// adapter stuff ////////
	
	//////////////////////////
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySearchViewHolder
	{
		return MySearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.season_item, parent, false))
	}
	
	
	override fun onBindViewHolder(holder: MySearchViewHolder, position: Int)
	{
		// Reads the row through holder.adapterPosition rather than the position argument.
		val season = filteredList[holder.adapterPosition]
		
		holder.bind(season)
	}
	
	
	
	override fun getItemCount(): Int = filteredList.size
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//* main searching result viewHolder
	inner class MySearchViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
	{
		private val mJapNameTextView: TextView = itemView.findViewById(R.id.text_japan_name)
		private val mRusNameTextView: TextView = itemView.findViewById(R.id.text_rus_name)
		private val mImage              : ImageView  = itemView.findViewById(R.id.image)
		private val mLayout             : ConstraintLayout = itemView.findViewById(R.id.llayout)
		private val mYear                : TextView  = itemView.findViewById(R.id.year)
		private val mType                : TextView  = itemView.findViewById(R.id.type)
		private val mSeries          : TextView  = itemView.findViewById(R.id.series)
		private val mStatus              : TextView  = itemView.findViewById(R.id.status)
		private val mRaiting             : TextView = itemView.findViewById(R.id.raiting)
		private val mPlay          : ImageView = itemView.findViewById(R.id.play)
		/**
		 * These five checkboxes stand for the user statuses; bind sets exactly the one matching
		 * season.userStatus, or none if it matches no constant.
		 */
		val mStatusWillWatch  : CheckBox = itemView.findViewById(R.id.cb_will_watch)
		val mStatusWatch      : CheckBox = itemView.findViewById(R.id.cb_watch)
		val mStatusWatched     : CheckBox = itemView.findViewById(R.id.cb_watched)
		val mStatusDropped: CheckBox = itemView.findViewById(R.id.cb_dropped)
		val mStatusWillNotWatch: CheckBox = itemView.findViewById(R.id.cb_will_not_watch)
		/**
		 * Season and id from the latest bind; the click and checkbox listeners read them, so a
		 * recycled holder always reports the season it shows now.
		 */
		var mSeason      : Season? = null
		var seasonId = 0
		/**
		 * Guard flag: while true, checkbox listeners ignore changes, so changes the code makes to
		 * isChecked do not report statuses back.
		 */
		var isChangeBegan = false
		
		
		@SuppressLint("SetTextI18n")
		fun bind(season: Season)
		{
			mSeason = season
			seasonId = season.id
			
			// names and image
			mJapNameTextView.text = season.name_japan
			mRusNameTextView.text = season.name
			
			// Loads the cover asynchronously, showing the placeholder drawable until it arrives.
			GlideApp.with(context)
				.load(season.image)
				.placeholder(R.drawable.placeholder)
				.into(mImage)
			
			
			// other info
			mYear.text = if (season.year in 1..2999) season.year.toString() else ""
			
			// Series count plus a plural word built from seriesDone, e.g. series "12" and
			// seriesDone 5 gives "12 " followed by the plural form for 5; an empty series string
			// yields "".
			val series = if (season.series != "") season.series + " " + context.resources.getQuantityString(R.plurals.series_count, season.seriesDone, season.seriesDone) else ""
			// Duration is shown only next to a non-empty series text, and only when seriesTime is
			// positive.
			val time = if (series != "" && season.seriesTime > 0) "(${season.normalTime})" else ""
			
			// Always holds a space between the parts, so a season with neither part shows " ".
			mSeries.text = "$series $time"
			
			mRaiting.text = context.getString(R.string.rait, season.raiting)
			
			// A rating of zero or below hides the rating view entirely.
			if (season.raiting > 0) mRaiting.visibility = View.VISIBLE
			else mRaiting.visibility = View.GONE
			
			
			// type
			mType.text = season.type
			val type = season.type
			
			// Branches are checked in order and the first substring match wins, so a type
			// containing both "TV" and "Movie" gets the TV colour.
			when
			{
				type.contains("TV") ->     mType.background.setColorFilter(ContextCompat.getColor(context, R.color.finished),      PorterDuff.Mode.SRC_ATOP)
				type.contains("Movie") -> mType.background.setColorFilter(ContextCompat.getColor(context, R.color.anons),         PorterDuff.Mode.SRC_ATOP)
				type.contains("OVA") ->   mType.background.setColorFilter(ContextCompat.getColor(context, R.color.tags),          PorterDuff.Mode.SRC_ATOP)
				type.contains("ONA") ->   mType.background.setColorFilter(ContextCompat.getColor(context, R.color.ongoing),       PorterDuff.Mode.SRC_ATOP)
				type.contains("Musical") -> mType.background.setColorFilter(ContextCompat.getColor(context, R.color.score),    PorterDuff.Mode.SRC_ATOP)
				else ->                   mType.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
			}
			
			
			// statuses
			mStatus.text = when (season.status)
						        {
									// Each branch tints both the status badge and the play button
									// and returns the badge text.
									1 ->
									{
										mStatus     .background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
										mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
										"нет видео"
									}
									2 ->
									{
										mStatus     .background.setColorFilter(ContextCompat.getColor(context, R.color.ongoing),    PorterDuff.Mode.SRC_ATOP)
										mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.finished),     PorterDuff.Mode.SRC_ATOP)
										"онгоинг"
									}
									3 ->
									{
										 mStatus         .background.setColorFilter(ContextCompat.getColor(context, R.color.anons),         PorterDuff.Mode.SRC_ATOP)
										 mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP)
										 
										 // For announced seasons a non-empty anonsDate replaces
										 // the year text set above, so this must run after mYear
										 // is filled.
										 mSeason?.anonsDate?.run {
											if (length > 0) mYear.text = mSeason!!.anonsDate
										 }
										 
										 "анонс"
									}
									else ->
									{
										 mStatus         .background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
										 mPlay.background.setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP)
										 "вышел"
									}
								}
			
			// check boxes
			isChangeBegan = true
			// The flag is raised first because a recycled holder still has the listeners from its
			// previous bind attached at this point; without it, these assignments would call
			// setSeasonStatus with the old seasonId.
			mStatusWillWatch.isChecked = season.userStatus == Constants.STATUS_WILL_WATCH
			mStatusWatch.isChecked     = season.userStatus == Constants.STATUS_NOW_WATCH
			mStatusWatched.isChecked    = season.userStatus == Constants.STATUS_WATCHED
			mStatusDropped.isChecked   = season.userStatus == Constants.STATUS_DROPPED
			mStatusWillNotWatch.isChecked =   season.userStatus == Constants.STATUS_WILL_NOT_WATCH
			isChangeBegan = false
			
			// clicklisteners
			mLayout.setOnClickListener {
				// Opens the season this holder currently shows.
				activity.onSeasonClick(mSeason!!.id)
			}
			
			
			// Checking this box unchecks the other four while the flag is still up, so their
			// listeners stay silent and only STATUS_WILL_WATCH is reported; unchecking it reports
			// STATUS_NOT_SELECTED.
			mStatusWillWatch.setOnCheckedChangeListener {
																			_, checked ->
																			
																			if (!isChangeBegan)
																			{
																				isChangeBegan = true
																				
																				val position = adapterPosition
																				
																				// adapterPosition is negative when the holder has no
																				// current position, and then nothing is stored or
																				// reported.
																				if (position >= 0 && filteredList.size > 0)
																				{
																					if (checked)
																					{
																						mStatusWatch.isChecked = false
																						mStatusWatched.isChecked = false
																						mStatusDropped.isChecked = false
																						mStatusWillNotWatch.isChecked = false
																						setSeasonStatus(seasonId, Constants.STATUS_WILL_WATCH, position)
																					}
																					else setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, position)
																					
																					
																				}
																				
																				// Lowered again so later user taps on any of the
																				// five boxes are handled.
																				isChangeBegan = false
																			}
																		}
			
			
			// Same exclusive-choice handling as above, for STATUS_NOW_WATCH.
			mStatusWatch.setOnCheckedChangeListener {                      _, checked ->
																	if (!isChangeBegan)
																	{
																		isChangeBegan = true
																		
																		val position = adapterPosition
																		
																		if (position >= 0 && filteredList.size > 0)
																		 {
																		 	 if (checked)
																			 {
																			 	mStatusWillWatch.isChecked = false
																			 	mStatusWatched.isChecked = false
																				mStatusDropped.isChecked = false
																				mStatusWillNotWatch.isChecked = false
																				setSeasonStatus(seasonId, Constants.STATUS_NOW_WATCH, position)
																			 }
																			 else setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, position)
																			 
																			 
																		 }
																		
																		isChangeBegan = false
																	}
																}
			
			
			// Same exclusive-choice handling, for STATUS_WATCHED.
			mStatusWatched.setOnCheckedChangeListener {                      _, checked ->
													if (!isChangeBegan)
													{
														isChangeBegan = true
														
														val position = adapterPosition
														
														if (position >= 0 && filteredList.size > 0)
														 {
														 	 if (checked)
															 {
															 	mStatusWillWatch.isChecked = false
															 	mStatusWatch.isChecked = false
															 	mStatusDropped.isChecked = false
															 	mStatusWillNotWatch.isChecked = false
															 	setSeasonStatus(seasonId, Constants.STATUS_WATCHED, position)
															 }
															 else setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, position)
														 }
														
														isChangeBegan = false
													}
												}
			
			
			// Same exclusive-choice handling, for STATUS_DROPPED.
			mStatusDropped.setOnCheckedChangeListener {                _, checked ->
															if (!isChangeBegan)
															{
																isChangeBegan = true
																
																val position = adapterPosition
																
																if (position >= 0 && filteredList.size > 0)
																 {
																 	 if (checked)
																	 {
																	 	mStatusWillWatch.isChecked = false
																	 	mStatusWatch.isChecked = false
																	 	mStatusWatched.isChecked = false
																	 	mStatusWillNotWatch.isChecked = false
																	 setSeasonStatus(seasonId, Constants.STATUS_DROPPED, position)
																	 }
																	 else setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, position)
																 }
																
																isChangeBegan = false
															}
														}
			
			
			// Same exclusive-choice handling, for STATUS_WILL_NOT_WATCH.
			mStatusWillNotWatch.setOnCheckedChangeListener     {                      _, checked ->
																	if (!isChangeBegan)
																	{
																		isChangeBegan = true
																		
																		val position = adapterPosition
																		
																		if (position >= 0 && filteredList.size > 0)
																		{
																			if (checked)
																			{
																				mStatusWillWatch.isChecked = false
																				mStatusWatch.isChecked = false
																				mStatusWatched.isChecked = false
																				mStatusDropped.isChecked = false
																				setSeasonStatus(seasonId, Constants.STATUS_WILL_NOT_WATCH, position)
																			 }
																			 else setSeasonStatus(seasonId, Constants.STATUS_NOT_SELECTED, position)
																		}
																		
																		
																		isChangeBegan = false
																	}
																}
			
			
			
			// Both lambdas capture this bind's season, so they are replaced on every rebind.
			mImage.setOnClickListener { activity.onImageClick(season.image) }
			mPlay.setOnClickListener { activity.onVideoClick(season.normalVideo) }
		}
		
		
		
		/**
		 * Writes the status into every Season with this id in both lists (duplicates included),
		 * then tells the activity; the adapter is not notified, as the checkboxes already show the
		 * new state.
		 */
		fun setSeasonStatus(seasonId: Int, status: Int, position: Int)
		{
			for (i in 0 until filteredList.size)
			{
				if (filteredList[i].id == seasonId)
				{
					filteredList[i].userStatus = status
				}
			}
			
			// Skipped when there is no source list; when both lists share objects, each match is
			// set a second time with the same value.
			mSeasonsList?.run { for (i in mSeasonsList!!)
			{
				if (i.id == seasonId)
				{
					i.userStatus = status
				}
			}}
			
			// The position passed on is the adapter position read in the checkbox listener.
			activity.onStatusClick(seasonId, status, position)
		}
		
	}
	
}
