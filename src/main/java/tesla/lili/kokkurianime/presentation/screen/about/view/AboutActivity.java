/*
 * Shows the details of one anime picked by id. The id arrives as an intent extra, onCreate wires
 * up the presenter and an interstitial ad, and each onResume asks AboutPresenter to load the
 * anime, which comes back through showResult to fill the views. User actions go to the presenter:
 * the favorite toggle, the score dialog, the list-status sheet, replies and word taps in link
 * text. Image taps open a zoom dialog, and other buttons start sibling screens. mAnime is set in
 * showResult and read by several click handlers, so those handlers rely on showResult having run
 * first.
 */
package tesla.lili.kokkurianime.presentation.screen.about.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.application.GlideApp;
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ReplyListener;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.presenter.AboutPresenter;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnScreenshotsAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;
import tesla.lili.kokkurianime.presentation.screen.like.view.LikeActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class AboutActivity extends BaseActivity implements AboutView, OnScreenshotsAdapterClickListener, WordClickListener {

    /**
     * Key under which start stores the anime id and onCreate reads it back.
     */
    public static final String ANIME_EXTRA = "ANIME";
    /**
     * Id taken from the intent, or 0 when none was passed; the seasons, like and share actions use
     * it directly.
     */
    private int animeId;
    private AboutPresenter mPresenter;
    private ScreenshotsAdapter mAdapter;
    /**
     * Last anime delivered to showResult; the list sheet, share and reply code read it, and it is
     * null until the first result arrives.
     */
    private Anime mAnime;
    private ReplyDialog replyDialog;

    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ZoomImageDialog zoomImageDialog;

    /**
     * Builds an explicit intent carrying the id in a Bundle under ANIME_EXTRA and starts this
     * activity from the given context.
     */
    public static void start(Context context, int animeId) {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ANIME_EXTRA, animeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.rus_name)
    TextView mRusName;
    @BindView(R.id.japan_name)
    TextView mJapanName;
    @BindView(R.id.year)
    TextView mYear;
    @BindView(R.id.rait)
    TextView mRait;
    @BindView(R.id.age)
    TextView mAge;
    @BindView(R.id.tags)
    TextView tvTags;
    @BindView(R.id.base)
    TextView mBase;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.favorite)
    CheckBox mFavorite;
    @BindView(R.id.scroll)
    ScrollView mScroll;
    @BindView(R.id.authors)
    TextView mAuthors;
    @BindView(R.id.producers)
    TextView mProducers;
    @BindView(R.id.screenshots)
    LinearLayout mScreenshots;
    @BindView(R.id.recycler_screenshots)
    RecyclerView mScrenshotsRec;
    @BindView(R.id.scoreBar)
    RatingBar mScoreBar;
    @BindView(R.id.status)
    TextView tvStatus;
    @BindView(R.id.icon_status)
    ImageView imIconStatus;
    @BindView(R.id.score)
    RelativeLayout rlScore;
    @BindView(R.id.tvSendReply)
    TextView mTvSendReply;
    @BindView(R.id.btnSendReply)
    ImageButton mSendReply;

    private String[] sites;
    private InterstitialAd mInterstitialAd;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // ButterKnife.bind has to follow setContentView so the BindView fields and OnClick methods
        // find their views in the inflated layout.
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Kept for resource lookups, colors and the reply dialog built later in showResult.
        context = this;
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give id 0.
        if (extras != null) {
            animeId = extras.getInt(ANIME_EXTRA, 0);
        } else {
            animeId = 0;
        }

        // The presenter is created for this activity and given this view before any request goes
        // through it.
        mPresenter = new AboutPresenter();
        mPresenter.setView(this);
        // Tapping the poster opens the zoom dialog over the presenter's image list; the dialog is
        // stored so onBackPressed can close it.
        mImage.setOnClickListener(v -> {
            zoomImageDialog = new ZoomImageDialog.Builder(this,getSupportFragmentManager())
                    .setUrls(mPresenter.getAnimeImageList()).show();

        });

        // An ad is requested on every creation, but whether it is shown is decided in onAdLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only when the shared opening counter in App has passed App's
                // limit, and the counter is reset to 0 first so the next ad waits for another run
                // of openings.
                if(App.Companion.getAboutShowCount()> App.Companion.getAdShowConst()) {
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // Each creation of this screen adds one to the shared counter that onAdLoaded compares
        // with the limit.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount()+1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the data every time the screen returns to
        // the front, for example after coming back from an author or seasons screen.
        mPresenter.showAnime(animeId, this);
    }

    @Override
    public void showResult(Anime anime) {
        // A null result sends the user to the main screen and closes this one instead of showing
        // empty fields.
        if(anime==null){
            MainActivity.start(this);
            finish();
            return;
        }
        mAnime = anime;

        mJapanName.setText(anime.getName_japan());
        mRusName.setText(anime.getName());
        mDescription.setText(anime.getDescription());
        mYear.setText(anime.getYearText(context));
        mRait.setText(anime.getRaiting()+"");
        mAge.setText(anime.getAgeText(context));
        tvTags.setClickable(true);
        // LinkMovementMethod makes clickable spans in the tags text respond to taps; without it
        // the text would render but taps would do nothing. The authors and producers rows use it
        // the same way.
        tvTags.setMovementMethod(LinkMovementMethod.getInstance());
        tvTags.setText(anime.getTags());
        mFavorite.setChecked(anime.getFavorite());
        // The score is kept on a doubled scale and the bar shows half of it, so a score of 7 gives
        // 3.5 stars.
        mScoreBar.setRating( ((float) anime.getScore())/2);
        changeStatus(mAnime.getStatus());
        // A base id of 6 hides the base line; any other id shows the text built from the base
        // label.
        if (anime.getBase_id()!=6) {
            mBase.setText(anime.getBaseText(getString(R.string.base)));
            mBase.setVisibility(View.VISIBLE);
        } else{
            mBase.setVisibility(View.GONE);
        }
        // Authors and producers rows are hidden when their lists are empty; otherwise their text
        // is built from singular and plural labels with this activity passed along.
        if (anime.getAuthors().size()>0) {
            mAuthors.setClickable(true);
            mAuthors.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthors.setText(anime.getAuthorsText(getString(R.string.author), getString(R.string.authors), this));
            mAuthors.setVisibility(View.VISIBLE);
        }
        else{
            mAuthors.setVisibility(View.GONE);
        }
        if (anime.getProducers().size()>0) {
            mProducers.setClickable(true);
            mProducers.setMovementMethod(LinkMovementMethod.getInstance());
            mProducers.setText(anime.getProducersText(getString(R.string.producer), getString(R.string.producers), this));
            mProducers.setVisibility(View.VISIBLE);
        }
        else{
            mProducers.setVisibility(View.GONE);
        }

        GlideApp.with(this)
                .load(anime.getImage())
                .placeholder(R.drawable.placeholder)
                .into(mImage);
        // A new adapter and a two-column grid are built on every result, replacing whatever an
        // earlier onResume had set.
        mAdapter = new ScreenshotsAdapter(this,anime.getScreenshots(),this);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        mScrenshotsRec.setAdapter(mAdapter);
        mScrenshotsRec.setLayoutManager(manager);
        mScrenshotsRec.setItemAnimator(animator);

        // The listener is attached after setChecked above, so on the first result the initial
        // value is not sent to the presenter.
        mFavorite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setAnimeFavorite(isChecked);
        });

        // Brings the scroll back to the top each time data is shown.
        mScroll.scrollTo(0,0);
        // The reply dialog gets a header text with the anime id and Japanese name, so a sent reply
        // carries the anime it came from; sending is forwarded to the presenter. Both the button
        // and its label open this same dialog.
        replyDialog = new ReplyDialog(context, new ReplyListener() {
            @Override
            public void send(@NotNull SendReplyRequest sendReplyRequest) {
                mPresenter.sendReply(sendReplyRequest);
            }
        },"From about anime: "+ mAnime.getId() +" "+ mAnime.getName_japan());
        mSendReply.setOnClickListener(v -> {
            replyDialog.show();
        });
        mTvSendReply.setOnClickListener(v -> {
            replyDialog.show();
        });
    }

    /**
     * Sets the status label by using the status value directly as an index into the statuses
     * string array, then picks the matching active icon. A value that matches no case leaves the
     * icon as it was.
     */
    @Override
    public void changeStatus(int status){
        // 0 - not selected
        // 1 - i will watch
        // 2 - i am watching
        // 3 - watched
        // 4 - dropped
        // 5 - i will not watch

        tvStatus.setText(context.getResources().getStringArray(R.array.statuses)[status]);
        switch (status) {
            case Constants.STATUS_NOT_SELECTED:
                imIconStatus.setImageResource(R.drawable.icon_not_selected_active);
                break;
            case Constants.STATUS_WILL_WATCH:
                imIconStatus.setImageResource(R.drawable.icon_will_watch_active);
                break;
            case Constants.STATUS_NOW_WATCH:
                imIconStatus.setImageResource(R.drawable.icon_watch_active);
                break;
            case Constants.STATUS_WATCHED:
                imIconStatus.setImageResource(R.drawable.icon_watched_active);
                break;
            case Constants.STATUS_DROPPED:
                imIconStatus.setImageResource(R.drawable.icon_dropped_active);
                break;
            case Constants.STATUS_WILL_NOT_WATCH:
                imIconStatus.setImageResource(R.drawable.icon_will_not_watch_active);
                break;
        }
    }

    @Override
    public void showAuthor(int authorId) {
        // Only positive ids open a screen; authors and tags both go to AuthorActivity and are told
        // apart by the screen constant.
        if(authorId > 0) {
            AuthorActivity.start(this, authorId, Constants.SCREEN_AUTHOR);
        }
    }

    @Override
    public void showTag(int tagId) {
        // Non-positive tag ids are ignored.
        if(tagId > 0) {
            AuthorActivity.start(this, tagId, Constants.SCREEN_TAG);
        }
    }

    @OnClick(R.id.go_back)
    void onBackClick(){
        finish();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick(){
        // The menu button goes through the presenter rather than starting the main screen here.
        mPresenter.goToMenu();
    }

    /**
     * AboutView callback that starts the main screen without finishing this one.
     */
    @Override
    public void goToMenu(){
        MainActivity.start(this);
    }

    /**
     * The score dialog opens with the bar's current rating. Each change copies the rating back to
     * the bar and sends it doubled and truncated to int, so 2.5 stars becomes 5.
     */
    @OnClick(R.id.score)
    void onScoreClick(){
        Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_score,null);
        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar_score);
        ratingBar.setRating(mScoreBar.getRating());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mScoreBar.setRating(ratingBar.getRating());
                int score = (int) (ratingBar.getRating()*2.0);
                mPresenter.changeScore(score);
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @OnClick(R.id.lists)
    void onListsClick(){
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_choose_list,null);
        ConstraintLayout llNotSelected = dialogView.findViewById(R.id.llNotSelected);
        ConstraintLayout llWillWatch = dialogView.findViewById(R.id.llWillWatch);
        ConstraintLayout llWatch = dialogView.findViewById(R.id.llWatch);
        ConstraintLayout llWatched = dialogView.findViewById(R.id.llWatched);
        ConstraintLayout llDropped = dialogView.findViewById(R.id.llDropped);
        ConstraintLayout llWillNotWatch = dialogView.findViewById(R.id.llWillNotWatch);

        ImageView ivNotSelected = dialogView.findViewById(R.id.icon_not_selected);
        ImageView ivWillWatch = dialogView.findViewById(R.id.icon_will_watch);
        ImageView ivWatch = dialogView.findViewById(R.id.icon_watch);
        ImageView ivWatched = dialogView.findViewById(R.id.icon_watched);
        ImageView ivDropped = dialogView.findViewById(R.id.icon_dropped);
        ImageView ivWillNotWatch = dialogView.findViewById(R.id.icon_will_not_watch);

        TextView tvNotSelected = dialogView.findViewById(R.id.tv_not_selected);
        TextView tvWillWatch = dialogView.findViewById(R.id.tv_will_watch);
        TextView tvWatch = dialogView.findViewById(R.id.tv_watch);
        TextView tvWatched = dialogView.findViewById(R.id.tv_watched);
        TextView tvDropped = dialogView.findViewById(R.id.tv_dropped);
        TextView tvWillNotWatch = dialogView.findViewById(R.id.tv_will_not_watch);

        // Highlights the row of the current status with its active icon and the favorite color;
        // rows for the other statuses keep their layout defaults.
        switch (mAnime.getStatus()) {
            case Constants.STATUS_NOT_SELECTED:
                ivNotSelected.setImageResource(R.drawable.icon_not_selected_active);
                tvNotSelected.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
            case Constants.STATUS_WILL_WATCH:
                ivWillWatch.setImageResource(R.drawable.icon_will_watch_active);
                tvWillWatch.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
            case Constants.STATUS_NOW_WATCH:
                ivWatch.setImageResource(R.drawable.icon_watch_active);
                tvWatch.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
            case Constants.STATUS_WATCHED:
                ivWatched.setImageResource(R.drawable.icon_watched_active);
                tvWatched.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
            case Constants.STATUS_DROPPED:
                ivDropped.setImageResource(R.drawable.icon_dropped_active);
                tvDropped.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
            case Constants.STATUS_WILL_NOT_WATCH:
                ivWillNotWatch.setImageResource(R.drawable.icon_will_not_watch_active);
                tvWillNotWatch.setTextColor(ContextCompat.getColor(context,R.color.favorite));
                break;
        }

        // Each row sends the new status to the presenter and also stores it in mAnime, so
        // reopening the sheet highlights the new choice, then closes the sheet.
        llNotSelected.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_NOT_SELECTED);
            mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
            dialog.dismiss();
        });
        llWillWatch.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_WILL_WATCH);
            mAnime.setStatus(Constants.STATUS_WILL_WATCH);
            dialog.dismiss();
        });
        llWatch.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_NOW_WATCH);
            mAnime.setStatus(Constants.STATUS_NOW_WATCH);
            dialog.dismiss();
        });
        llWatched.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_WATCHED);
            mAnime.setStatus(Constants.STATUS_WATCHED);
            dialog.dismiss();
        });
        llDropped.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_DROPPED);
            mAnime.setStatus(Constants.STATUS_DROPPED);
            dialog.dismiss();
        });
        llWillNotWatch.setOnClickListener(v -> {
            mPresenter.changeStatus(Constants.STATUS_WILL_NOT_WATCH);
            mAnime.setStatus(Constants.STATUS_WILL_NOT_WATCH);
            dialog.dismiss();
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @OnClick(R.id.seasons)
    void onSeasonsClick(){
        // Uses animeId from the intent rather than mAnime, so it does not depend on a loaded
        // result.
        SeasonsActivity.start(this, Constants.SCREEN_SEASONS, animeId);
    }

    @OnClick(R.id.find_like)
    void onLikeClick(){
        // Also works from animeId alone.
        LikeActivity.start(this,animeId);
    }

    @OnClick(R.id.share)
    void onShareClick(){
        // When the Japanese name has more than one space-separated word, its first word,
        // lowercased, becomes the link path; a one-word name uses "share" instead. For example,
        // "Kokkuri San" gives "kokkuri".
        String start = (mAnime.getName_japan().split(" ").length > 1) ? mAnime.getName_japan().split(" ")[0].toLowerCase() : "share";
        // The shared text is the name, a slash, the Japanese name, the year in brackets, a newline
        // and the link carrying the anime id as its data parameter.
        Intent sharingIntent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(mAnime.getName()+"/"+mAnime.getName_japan() + "["+mAnime.getYear()+"] \n" + "https://share.example/"+start+"?data="+animeId)
                .getIntent();
        // resolveActivity returns null when no installed app handles plain text, so the chooser is
        // started only when something can receive it.
        if(sharingIntent.resolveActivity(getPackageManager()) != null){
            startActivity(sharingIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open zoom dialog and clears the field; only when none is showing
        // does it finish, and the superclass handler is not called.
        if(zoomImageDialog != null && zoomImageDialog.isAdded()){
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        }
        else{
            finish();
        }
    }

    @Override
    public void onImageClick(Integer photoIndex) {
        // Opens the zoom dialog over all of the adapter's images, starting at the tapped index.
        zoomImageDialog = new ZoomImageDialog.Builder(this,getSupportFragmentManager())
                .setUrls(mAdapter.getAllImages())
                .setPhotoIndex(photoIndex)
                .show();
    }

    public void sendToAnalitics(String id, String name) {
        // Logs a select-content event that uses the id as the item id and the name as both item
        // name and content type.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onWordClicked(String word) {
        // Word taps from clickable text are passed to the presenter unchanged.
        mPresenter.setWord(word);
    }

    @Override
    public void showMessage(String message) {
        // A short Snackbar attached to the root view of the window's decor view.
        Snackbar.make(getWindow().getDecorView().getRootView(),message,Snackbar.LENGTH_SHORT).show();
    }

}
