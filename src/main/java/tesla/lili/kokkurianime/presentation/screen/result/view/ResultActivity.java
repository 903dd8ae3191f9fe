/*
 * Shows the anime found from a list of liked IDs as a horizontal list that snaps card by card, or
 * an empty-state panel when nothing is found. Filter values travel as intent extras: start writes
 * them and onCreate reads them back. Apart from the IDs, they are used only to reopen the year
 * screen on restart. A ResultPresenter receives the IDs and the user's actions (favorite, score,
 * list status, word, reply) and answers through the ResultView methods. Adapter callbacks open
 * dialogs for screenshots, sites, scores and list status. Both exit buttons first show an
 * interstitial ad when one is loaded, and the goRestart flag tells the ad's close callback where
 * to go next.
 */
package tesla.lili.kokkurianime.presentation.screen.result.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest;
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ReplyListener;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnResultAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnScreenshotsAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.result.presenter.ResultPresenter;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class ResultActivity extends BaseActivity implements ResultView, OnResultAdapterClickListener,
        OnScreenshotsAdapterClickListener, WordClickListener {

    /**
     * Bundle keys shared by start and onCreate; each value must be written and read under the same
     * key.
     */
    public final static String LIKE_ANIME_ID_EXTRA = "LIKE_ANIME_ID";
    public final static String YEAR_START_EXTRA = "YEAR_START";
    public final static String YEAR_END_EXTRA = "YEAR_END";
    public final static String RAIT_START_EXTRA = "RAIT_START";
    public final static String RAIT_END_EXTRA ="RAIT_END";
    public final static String SERIES_ONE_EXTRA = "SERIES_ONE";
    public final static String SERIES_SOME_EXTRA = "SERIES_SOME";
    public final static String SERIES_MANY_EXTRA = "SERIES_MANY";
    public final static String AGES_EXTRA = "AGES";
    public final static String BASES_EXTRA = "BASES";
    public final static String STATUSES_EXTRA = "STATUSES";
    private ResultPresenter mPresenter;
    /**
     * Liked anime IDs from the extras. An empty list shows the empty panel instead of asking the
     * presenter for results.
     */
    private ArrayList<Integer> animeId;
    /**
     * Rebuilt in onCreate from three boolean extras, because start stores the object's flags
     * rather than the object itself.
     */
    private Series series;

    private ResultAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    @BindView(R.id.recycler_result) RecyclerView mResult;
    @BindView(R.id.empty) RelativeLayout mEmpty;
    private ZoomImageDialog zoomImageDialog;
    /**
     * Static, so every ResultActivity instance shares it. It holds the screenshot URLs the zoom
     * dialog pages through, and a back press that closes the dialog clears it.
     */
    private static ArrayList<String> currentScreens = new ArrayList<>();
    private ReplyDialog replyDialog;

    private InterstitialAd mInterstitialAd;
    /**
     * The two exit buttons set this before an ad is shown, and onAdClosed reads it to pick the
     * destination.
     */
    private boolean goRestart = false;

    /**
     * URLs from the latest onGoToSiteClick call. They are kept in a field so the dialog's item
     * listener can look up the tapped position later; a new call overwrites them.
     */
    private String[] sites;
    private int indexAnime;

    private ArrayList<Integer> ages;
    private ArrayList<Integer> bases;
    private ArrayList<Integer> statuses;

    /**
     * These defaults match the fallbacks onCreate uses when an extra is missing, so omitted
     * filters end up with the same values.
     */
    private int yearStart = 1900;
    private int yearEnd = 2100;

    private double raitStart = 1;
    private double raitEnd = 10;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * series must not be null, since its three flags are read directly. The lists are stored as
     * given, so a null list comes back as null in onCreate.
     */
    public static void start(Context context,
                             ArrayList<Integer> likesId,
                             int yearStart,
                             int yearEnd,
                             double raitStart,
                             double raitEnd,
                             Series series,
                             ArrayList<Integer> ages,
                             ArrayList<Integer> bases,
                             ArrayList<Integer> statuses){
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle b = new Bundle();
        b.putIntegerArrayList(LIKE_ANIME_ID_EXTRA, likesId);
        b.putInt(YEAR_START_EXTRA, yearStart);
        b.putInt(YEAR_END_EXTRA, yearEnd);
        b.putDouble(RAIT_START_EXTRA, raitStart);
        b.putDouble(RAIT_END_EXTRA, raitEnd);
        b.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        b.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        b.putBoolean(SERIES_MANY_EXTRA, series.isMany());
        b.putIntegerArrayList(AGES_EXTRA, ages);
        b.putIntegerArrayList(BASES_EXTRA, bases);
        b.putIntegerArrayList(STATUSES_EXTRA, statuses);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // An empty default keeps the size check below valid when the activity starts without
        // extras.
        animeId = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            animeId = extras.getIntegerArrayList(LIKE_ANIME_ID_EXTRA);
            yearStart = extras.getInt(YEAR_START_EXTRA, 1900);
            yearEnd = extras.getInt(YEAR_END_EXTRA, 2100);
            raitStart = extras.getDouble(RAIT_START_EXTRA, 1);
            raitEnd = extras.getDouble(RAIT_END_EXTRA, 10);
            series = new Series(extras.getBoolean(SERIES_ONE_EXTRA),
                    extras.getBoolean(SERIES_SOME_EXTRA),
                    extras.getBoolean(SERIES_MANY_EXTRA));
            ages = extras.getIntegerArrayList(AGES_EXTRA);
            bases = extras.getIntegerArrayList(BASES_EXTRA);
            statuses = extras.getIntegerArrayList(STATUSES_EXTRA);
        }

        mPresenter = new ResultPresenter();
        mPresenter.setView(this);
        // The adapter starts with an empty list; showResult later replaces its contents.
        ArrayList<Anime> list = new ArrayList<>();
        mAdapter = new ResultAdapter(this, list, this, this);
        linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout together with the LinearSnapHelper below lets the list page one card
        // at a time, settling the nearest card in the center after a scroll.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        mResult.setAdapter(mAdapter);
        mResult.setLayoutManager(linearLayoutManager);
        mResult.setItemAnimator(itemAnimator);

        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mResult);

        // Only a non-empty ID list reaches the presenter; otherwise the empty panel is shown
        // without any query.
        if (animeId.size() > 0) mPresenter.showResult(animeId, this);
        else makeVisibleEmpty();

        // The ad is requested up front so it may be ready by the time the user taps an exit
        // button; if it hasn't loaded, the buttons navigate directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // When an ad is shown, navigation happens only here, after it closes. goRestart
            // decides between the year screen and the menu.
            @Override
            public void onAdClosed() {
                if (goRestart) goToYear();
                else mPresenter.goToMenu();
            }
        });
    }

    @OnClick(R.id.restart)
    void onRestartClick(){
        // The flag must be set before show(), because onAdClosed reads it to choose the
        // destination.
        goRestart = true;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else goToYear();

    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick(){
        goRestart = false;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else mPresenter.goToMenu();

    }

    /**
     * Opens the zoom dialog for a single URL. The dialog is kept in a field so onBackPressed can
     * dismiss it.
     */
    @Override
    public void onImageClick(String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    @Override
    public void showResult(List<Anime> result) {
        // An empty result hides the list and leaves the adapter unchanged; otherwise the adapter's
        // contents are replaced with the new list.
        if (result.size() == 0) makeVisibleEmpty();
        else mAdapter.changeList(result);
    }

    @Override
    public void showAuthor(int authorId) {
        // IDs of zero or below are ignored. The last argument is SCREEN_AUTHOR here and SCREEN_TAG
        // in showTag, so AuthorActivity can tell the two cases apart.
        if (authorId > 0) AuthorActivity.start(this, authorId, Constants.SCREEN_AUTHOR);
    }

    @Override
    public void showTag(int tagId) {
        if (tagId > 0) AuthorActivity.start(this, tagId, Constants.SCREEN_TAG);
    }

    /**
     * No code in this class makes the list visible again, so once this runs the recycler stays
     * gone for this activity.
     */
    private void makeVisibleEmpty(){
        mEmpty.setVisibility(View.VISIBLE);
        mResult.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open zoom dialog and clears the shared screenshot list;
        // otherwise it opens the main screen. super.onBackPressed is not called, so the default
        // back behaviour never runs here.
        if (zoomImageDialog!=null && zoomImageDialog.isAdded()){
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
            currentScreens.clear();
        }
        else  MainActivity.start(this);
    }

    @Override
    public void onFavoriteClick(int id, boolean favorite) {
        mPresenter.setAnimeFavorite(id, favorite);
    }

    @Override
    public void onSeasonsClick(int animeId) {
        SeasonsActivity.start(this, Constants.SCREEN_SEASONS, animeId);
    }

    /**
     * iframeText is a list of URLs parted by runs of spaces. Example: " a   b " becomes "a  b",
     * which splits to ["a", "b"]. Each URL must contain "//" for getSiteCaption.
     */
    public void onGoToSiteClick(String iframeText, int indexAnime){
        // One host name is rewritten before splitting, so both the opened link and its caption use
        // the replacement host. An empty iframeText trims to "" and splits into a single empty
        // entry, which makes getSiteCaption throw.
        String sitesList = iframeText.trim()
                .replace("  ", " ")
                .replace("yummyanime.com", "yummyanime.club");
        sites = sitesList.split(" +");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.choose_site_item );

        for (int i = 0; i < sites.length; i++) {
            adapter.add(getSiteCaption(sites[i]) );
        }
        // Stored so the item listener below can log which anime the site was opened from.
        this.indexAnime = indexAnime;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogWhite);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // which is the tapped position in the adapter. The adapter was filled in the same order as
        // sites, so sites[which] is the chosen URL.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {

                Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
                chooserIntent.setData(Uri.parse(sites[which]));

                // Two events are logged: one keyed by the anime's list index, and one by the
                // chosen site's host.
                sendToAnalitics(""+ResultActivity.this.indexAnime, "go_to_site_from_result");
                sendToAnalitics(getSiteCaption(sites[which]), "go_to_concrete_site_from_result");

                Intent intent = Intent.createChooser(chooserIntent,
                        (String) getResources().getText(R.string.chooser_title));
                // The chooser starts only if some app can handle a VIEW intent for this URL;
                // otherwise the tap does nothing.
                if (chooserIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);

            }
        });

        builder.show();
    }

    private String getSiteCaption(String url){
        String strImg = url.split("//")[1];
        strImg = strImg.split("/")[0];
        return strImg;
    }

    /**
     * Logs a SELECT_CONTENT event; name fills both the item name and the content type.
     */
    public void sendToAnalitics(String id, String name){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Replaces the shared screenshot list with this anime's screens; index is a position within
     * that list.
     */
    @Override
    public void onImageIndexClick(Integer index, List<String> screen) {
        onImageClick(index);
        currentScreens.clear();
        currentScreens.addAll(screen);
    }

    @Override
    public void onImageClick(Integer index) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager())
                .setUrls(currentScreens)
                .setPhotoIndex(index)
                .show();

    }

    /**
     * score is shown as half as many stars; for example, 7 becomes 3.5 stars.
     */
    @Override
    public void showScoreDialog(final int animeId, int score, final int indexClick) {
        Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_score, null);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar_score);
        float currentRating = score / 2f;
        // The rating is set before the listener is attached, so the initial value does not trigger
        // changeScore.
        ratingBar.setRating(currentRating);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Converts back to the doubled scale; for example, 3.5 stars gives 7. Every change
                // is sent at once, and the dialog stays open until the user closes it.
                int score = (int) (ratingBar.getRating() * 2);

                mPresenter.changeScore(animeId, score, indexClick);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void sendErrorMessage(int id, String name) {
        // The reply dialog is pre-filled with text naming the anime; a submitted reply goes to the
        // presenter.
        replyDialog = new ReplyDialog(this, new ReplyListener() {
            @Override
            public void send(@NotNull SendReplyRequest reply) {
                mPresenter.sendReply(reply);
            }
        }, "From result anime: " + name);

        replyDialog.show();
    }

    @Override
    public void showBottomDialog(final int animeId, int status, final int indexClick) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_choose_list, null);
        final ConstraintLayout notSelected = view.findViewById(R.id.llNotSelected);
        final ConstraintLayout willWatch = view.findViewById(R.id.llWillWatch);
        final ConstraintLayout watch = view.findViewById(R.id.llWatch);
        final ConstraintLayout watched = view.findViewById(R.id.llWatched);
        final ConstraintLayout dropped = view.findViewById(R.id.llDropped);
        final ConstraintLayout willNotWatch = view.findViewById(R.id.llWillNotWatch);

        ImageView iconNotSelected = view.findViewById(R.id.icon_not_selected);
        ImageView iconWillWatch = view.findViewById(R.id.icon_will_watch);
        ImageView iconWatch = view.findViewById(R.id.icon_watch);
        ImageView iconWatched = view.findViewById(R.id.icon_watched);
        ImageView iconDropped = view.findViewById(R.id.icon_dropped);
        ImageView iconWillNotWatch = view.findViewById(R.id.icon_will_not_watch);

        TextView tvNotSelected = view.findViewById(R.id.tv_not_selected);
        TextView tvWillWatch = view.findViewById(R.id.tv_will_watch);
        TextView tvWatch = view.findViewById(R.id.tv_watch);
        TextView tvWatched = view.findViewById(R.id.tv_watched);
        TextView tvDropped = view.findViewById(R.id.tv_dropped);
        TextView tvWillNotWatch = view.findViewById(R.id.tv_will_not_watch);

        // Highlights only the row that matches the current status. Any other value leaves all six
        // rows in their default look.
        switch (status){
            case Constants.STATUS_NOT_SELECTED:
                iconNotSelected.setImageResource(R.drawable.icon_not_selected_active);
                tvNotSelected.setTextColor(ContextCompat.getColor(this, R.color.not_selected));
                break;
            case Constants.STATUS_WILL_WATCH:
                iconWillWatch.setImageResource(R.drawable.icon_will_watch_active);
                tvWillWatch.setTextColor(ContextCompat.getColor(this, R.color.favorite));
                break;
            case Constants.STATUS_NOW_WATCH:
                iconWatch.setImageResource(R.drawable.icon_watch_active);
                tvWatch.setTextColor(ContextCompat.getColor(this, R.color.watch));
                break;
            case Constants.STATUS_WATCHED:
                iconWatched.setImageResource(R.drawable.icon_watched_active);
                tvWatched.setTextColor(ContextCompat.getColor(this, R.color.watch));
                break;
            case Constants.STATUS_DROPPED:
                iconDropped.setImageResource(R.drawable.icon_dropped_active);
                tvDropped.setTextColor(ContextCompat.getColor(this, R.color.will_not_watch));
                break;
            case Constants.STATUS_WILL_NOT_WATCH:
                iconWillNotWatch.setImageResource(R.drawable.icon_will_not_watch_active);
                tvWillNotWatch.setTextColor(ContextCompat.getColor(this, R.color.will_not_watch));
                break;
        }

        // Each row sends its own status together with the original indexClick, then closes the
        // sheet.
        notSelected.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_NOT_SELECTED, indexClick);
            dialog.dismiss();
        });

        willWatch.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_WILL_WATCH, indexClick);
            dialog.dismiss();
        });

        watch.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_NOW_WATCH, indexClick);
            dialog.dismiss();
        });

        watched.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_WATCHED, indexClick);
            dialog.dismiss();
        });

        dropped.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_DROPPED, indexClick);
            dialog.dismiss();
        });

        willNotWatch.setOnClickListener(v ->{
            mPresenter.changeStatus(animeId, Constants.STATUS_WILL_NOT_WATCH, indexClick);
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onWordClicked(String word) {
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is laid
        // out; the value is passed to the presenter as is.
        int index = linearLayoutManager.findFirstVisibleItemPosition();
        mPresenter.setWord(word, index);
    }

    /**
     * Sends the stored filters back to the year screen. finish() removes this screen, so pressing
     * back from the year screen does not return here.
     */
    private void goToYear(){
        YearsActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
        finish();
    }

    /**
     * Unlike goToYear, this opens the main screen without finishing this activity.
     */
    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    @Override
    public void showMessage(String message) {
        // The snackbar is attached to the window's root view, so it can show even while the list
        // is hidden.
        Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT)
                .show();
    }
}
