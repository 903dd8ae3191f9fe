/*
 * Shows a list of Anime records in a RecyclerView, one anime_item card per record, and routes
 * every tap on a card to an OnResultAdapterClickListener. onCreateViewHolder inflates the card,
 * and onBindViewHolder hands the Anime at the holder's position to MyViewHolder.bind. bind fills
 * the texts, image, rating and status, shows or hides the optional sections, and attaches click
 * listeners that read the holder's current anime when tapped. changeList swaps the list and
 * redraws every item. The list is nullable but is dereferenced with !!, so it must be set before
 * the RecyclerView asks for items.
 */
package tesla.lili.kokkurianime.presentation.screen.result.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.Anime
import tesla.lili.kokkurianime.presentation.application.GlideApp
import tesla.lili.kokkurianime.presentation.screen.about.view.ScreenshotsAdapter
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnResultAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnScreenshotsAdapterClickListener
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener
import tesla.lili.kokkurianime.presentation.utils.Constants

/**
 * mAnimeList may be passed as null, but getItemCount, onBindViewHolder and bind all use !! on it,
 * so it throws until a list is given. worldClick is handed to the author and producer text
 * builders, so their tappable names report to it.
 */
class ResultAdapter(private val clickListener: OnResultAdapterClickListener, private var mAnimeList: List<Anime>?, private val context: Context, private val worldClick: WordClickListener) : RecyclerView.Adapter<ResultAdapter.MyViewHolder>() {
    /**
     * Shared by every holder and replaced each time a card with screenshots is bound, so it only
     * refers to the most recently created ScreenshotsAdapter. Each nested RecyclerView keeps its
     * own adapter reference.
     */
    private var mAdapter: ScreenshotsAdapter? = null

    /**
     * Replaces the list reference and rebinds all items through notifyDataSetChanged, with no
     * per-item diff or change animations.
     */
    fun changeList(list: List<Anime>) {
        mAnimeList = list
        notifyDataSetChanged()
    }

    /**
     * Inner class so that bind can use the adapter's context, clickListener, worldClick and
     * mAnimeList directly.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mJapNameTextView: TextView
        private val mRusNameTextView: TextView
        private val mDescription: TextView
        private val mYear: TextView
        private val mRait: TextView
        private val mAge: TextView
        private val mImage: ImageView
        private val mFavorite: CheckBox
        private val tvTags: TextView
        private val mScroll: ScrollView
        private val mSeasons: LinearLayout
        private val mLeft: ImageView
        private val mRight: ImageView
        private val mScrenshotsRec: RecyclerView
        private val mScreenshots: LinearLayout
        private val mBase: TextView
        private val mAuthors: TextView
        private val mProducers: TextView
        private val tvStatus: TextView
        private val imIconStatus: ImageView
        private val mLists: LinearLayout
        private val mScoreBar: RatingBar
        private val rlScore: RelativeLayout
        private val mSendReply: ImageButton
        private val mTvSendReply: TextView
        /**
         * Kept on the holder because the screenshot click callback reads it when tapped, so it
         * always reports the list of the anime currently bound to this holder.
         */
        var screens: List<String>? = null
        /**
         * Copied on each bind. The listeners read it when clicked, not when attached, so a
         * recycled holder reports its new anime.
         */
        var animeId: Int = 0
        private var mAnime: Anime? = null

        /**
         * The view lookups run once per holder, not on each bind. Only tags, authors and producers
         * get LinkMovementMethod, which lets clickable spans in their text receive taps.
         */
        init {
            mJapNameTextView = itemView.findViewById(R.id.japan_name)
            mRusNameTextView = itemView.findViewById(R.id.rus_name)
            mDescription = itemView.findViewById(R.id.description)
            mYear = itemView.findViewById(R.id.year)
            mRait = itemView.findViewById(R.id.rait)
            mAge = itemView.findViewById(R.id.age)
            mImage = itemView.findViewById(R.id.image)
            mFavorite = itemView.findViewById(R.id.favorite)
            tvTags = itemView.findViewById(R.id.tags)
            tvTags.isClickable = true
            tvTags.movementMethod = LinkMovementMethod.getInstance()
            mScroll = itemView.findViewById(R.id.scroll)
            mSeasons = itemView.findViewById(R.id.allSeasons)
            mLeft = itemView.findViewById(R.id.left)
            mRight = itemView.findViewById(R.id.right)
            mScrenshotsRec = itemView.findViewById(R.id.recycler_screenshots)
            mScreenshots = itemView.findViewById(R.id.screenshots)
            mBase = itemView.findViewById(R.id.base)
            mAuthors = itemView.findViewById(R.id.authors)
            mAuthors.isClickable = true
            mAuthors.movementMethod = LinkMovementMethod.getInstance()
            mProducers = itemView.findViewById(R.id.producers)
            mProducers.isClickable = true
            mProducers.movementMethod = LinkMovementMethod.getInstance()
            tvStatus = itemView.findViewById(R.id.status)
            imIconStatus = itemView.findViewById(R.id.icon_status)
            mLists = itemView.findViewById(R.id.lists)
            mScoreBar = itemView.findViewById(R.id.scoreBar)
            rlScore = itemView.findViewById(R.id.score)
            mSendReply = itemView.findViewById(R.id.sendReply)
            mTvSendReply = itemView.findViewById(R.id.tvSendReply)
        }

        fun bind(anime: Anime) {
            mAnime = anime
            animeId = anime.id
            mJapNameTextView.text = anime.name_japan
            mRusNameTextView.text = anime.name
            mDescription.text = anime.description
            // The placeholder drawable is shown while Glide loads the image into this recycled
            // ImageView.
            GlideApp.with(context).load(anime.image).placeholder(R.drawable.placeholder).into(mImage)
            tvTags.text = anime.tags
            mYear.text = anime.getYearText(context)
            mRait.text = anime.raiting.toString() + ""
            mAge.text = anime.getAgeText(context)
            // favorite must be non-null here, otherwise binding throws. The previous bind's listener
            // is taken off first, so this assignment reports no change for the new anime.
            mFavorite.setOnCheckedChangeListener(null)
            mFavorite.isChecked = anime.favorite!!
            // Score is halved for the bar, for example a score of 7 shows as 3.5 stars.
            mScoreBar.rating = anime.score.toFloat() / 2
            // mAnime was assigned the same anime above, so this is simply anime.status.
            val status = if (mAnime != null) mAnime!!.status else null
            // The nested checks pick the first of six status constants that matches and set the
            // label, icon and colour for it. If the status is null or matches none of them, no
            // branch runs, and the views keep whatever a previous bind of this recycled holder
            // left there.
            if (status == null || status != Constants.STATUS_NOT_SELECTED) {
                if (status == null || status != Constants.STATUS_WILL_WATCH) {
                    if (status == null || status != Constants.STATUS_NOW_WATCH) {
                        if (status == null || status != Constants.STATUS_WATCHED) {
                            if (status == null || status != Constants.STATUS_DROPPED) {
                                if (status != null && status == Constants.STATUS_WILL_NOT_WATCH) {
                                    tvStatus.text = context.getString(R.string.status_will_not_watch)
                                    imIconStatus.setImageResource(R.drawable.icon_will_not_watch_active)
                                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.will_not_watch))
                                }
                            } else {
                                tvStatus.text = context.getString(R.string.status_dropped)
                                imIconStatus.setImageResource(R.drawable.icon_dropped_active)
                                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.will_not_watch))
                            }
                        } else {
                            tvStatus.text = context.getString(R.string.status_watched)
                            imIconStatus.setImageResource(R.drawable.icon_watched_active)
                            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.watch))
                        }
                    } else {
                        tvStatus.text = context.getString(R.string.status_watch)
                        imIconStatus.setImageResource(R.drawable.icon_watch_active)
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.watch))
                    }
                } else {
                    tvStatus.text = context.getString(R.string.status_will_watch)
                    imIconStatus.setImageResource(R.drawable.icon_will_watch_active)
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.favorite))
                }
            } else {
                tvStatus.text = context.getString(R.string.no_status)
                imIconStatus.setImageResource(R.drawable.icon_not_selected_active)
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.not_selected))
            }
            // Both branches set visibility because holders are reused. A view hidden for one anime
            // would otherwise stay hidden for the next one.
            if (anime.base_id != 6) {
                mBase.text = anime.getBaseText(context.getString(R.string.base))
                mBase.visibility = View.VISIBLE
            } else mBase.visibility = View.GONE
            // The builder receives singular and plural labels plus worldClick, so the name spans
            // in the returned text call back to the word listener.
            if (anime.authors.size > 0) {
                mAuthors.text = anime.getAuthorsText(context.getString(R.string.author), context.getString(R.string.authors), worldClick)
                mAuthors.visibility = View.VISIBLE
            } else mAuthors.visibility = View.GONE
            if (anime.producers.size > 0) {
                mProducers.text = anime.getProducersText(context.getString(R.string.producer), context.getString(R.string.producers), worldClick)
                mProducers.visibility = View.VISIBLE
            } else mProducers.visibility = View.GONE
            // Resets the card's scroll so that a reused holder does not open at the offset the
            // previous anime was scrolled to.
            mScroll.scrollTo(0, 0)
            // Arrows mark whether neighbours exist. For a list of 3, position 0 hides left,
            // position 2 hides right, and position 1 shows both.
            if (adapterPosition == 0) mLeft.visibility = View.GONE else mLeft.visibility = View.VISIBLE
            if (adapterPosition == mAnimeList!!.size - 1) mRight.visibility = View.GONE else mRight.visibility = View.VISIBLE
            // This listener is attached only after isChecked has been set. It writes the new value
            // into the bound Anime object in place, then reports the id and value to
            // clickListener.
            mFavorite.setOnCheckedChangeListener { _, isChecked ->
                mAnime!!.favorite = isChecked
                clickListener.onFavoriteClick(animeId, isChecked)
            }
            // These listeners read animeId and mAnime at tap time, so they follow whatever anime
            // is bound now.
            mSeasons.setOnClickListener { clickListener.onSeasonsClick(animeId) }
            mImage.setOnClickListener { clickListener.onImageClick(mAnime?.image) }
            mSendReply.setOnClickListener { clickListener.sendErrorMessage(animeId, mAnime?.name_japan) }
            mTvSendReply.setOnClickListener { clickListener.sendErrorMessage(animeId, mAnime?.name_japan) }
            // A null screenshot list hides the section. A non-null list, even an empty one, gets a
            // new adapter, a 2-column grid and an item animator on every bind.
            screens = anime.screenshots
            if (screens != null) {
                mAdapter = ScreenshotsAdapter(object : OnScreenshotsAdapterClickListener {
                    // The index from the screenshots grid is forwarded together with the whole
                    // list, so the receiver gets both the position and the images.
                    override fun onImageClick(id: Int?) {
                        clickListener.onImageIndexClick(id, screens)
                    }
                }, screens, context)
                val mLayoutManager = GridLayoutManager(context, 2)
                val itemAnimator = DefaultItemAnimator()
                mScrenshotsRec.adapter = mAdapter
                mScrenshotsRec.layoutManager = mLayoutManager
                mScrenshotsRec.itemAnimator = itemAnimator
                mScreenshots.visibility = View.VISIBLE
            } else mScreenshots.visibility = View.GONE
            // adapterPosition is read when clicked, not when bound. For a holder no longer tied to
            // an item, RecyclerView reports NO_POSITION (-1).
            mLists.setOnClickListener { if (mAnime != null) clickListener.showBottomDialog(animeId, mAnime!!.status, adapterPosition) }
            rlScore.setOnClickListener { clickListener.showScoreDialog(animeId, mAnime!!.score, adapterPosition) }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself. Passing parent
     * still gives the inflated root its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.anime_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Looks up the item by the holder's adapter position and fails with !! if the list is
        // null.
        holder.bind(mAnimeList!![holder.adapterPosition])
    }

    /**
     * Throws if no list has been set yet, because of the !!.
     */
    override fun getItemCount(): Int {
        return mAnimeList!!.size
    }
}
