/*
 * Displays one season, chosen by an id passed in the launching intent, and lets the user set a
 * watch-list status, record how many episodes they have seen, open video links, view studios, zoom
 * the poster and send a reply. The activity is the view side of a presenter pair: onResume asks
 * AboutSeasonPresenter for the season, and the presenter calls showSeason back. User actions go to
 * the presenter as changeStatus, changeSeries, sendReply, setWord or goToMenu calls. The loaded
 * Season is kept in mSeason and later handlers read it, so they need showSeason to have run first.
 * Most handlers that leave the screen or open a dialog first call saveSeriesCount, so a count
 * typed in the episode field reaches the presenter before the screen loses it.
 */
package tesla.lili.kokkurianime.presentation.screen.aboutseason.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.application.GlideApp;
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.presenter.AboutSeasonPresenter;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnStudioClickListener;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;
import tesla.lili.kokkurianime.presentation.screen.linked.view.LinkedActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.studio.view.StudioActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

/**
 * Registers itself as the word and studio click listener, so the StudioAdapter built in showSeason
 * reports taps straight back to this activity.
 */
public class AboutSeasonActivity extends BaseActivity implements AboutSeasonView, WordClickListener, OnStudioClickListener {
    public static final String SEASON_ID_EXTRA = "season_id";
    /**
     * Filled from the intent extra in onCreate; if the intent has no extras it stays 0, and that 0
     * is what onResume asks the presenter to load.
     */
    private int seasonId = 0;
    private AboutSeasonPresenter mPresenter;
    private Context context;
    private Season mSeason;
    /**
     * Filled by goToSite and kept as a field because the dialog's click handler reads it later, by
     * row position.
     */
    private String[] sites;
    /**
     * Space-separated video links copied from the season; it stays empty until showSeason runs, so
     * goToSite opens nothing before then.
     */
    private String video = "";
    private ReplyDialog replyDialog;
    /**
     * Last episode count known to be stored: it is set from the loaded season and after every
     * change sent. saveSeriesCount compares against it so that an unchanged number is not sent
     * again.
     */
    private int seriesCount = 0;
    /**
     * Poster URLs handed to the zoom dialog; showSeason clears the list before adding the single
     * image, so repeated reloads do not grow it.
     */
    private ArrayList<String> image = new ArrayList<>();
    private ZoomImageDialog zoomImageDialog;
    private GridLayoutManager layoutManager;
    private StudioAdapter mStudioAdapter;
    private InterstitialAd mInterstitialAd;
    /**
     * Text colours of the status label as inflated from the layout; changeStatus restores them
     * after a status that used the highlight colour.
     */
    private ColorStateList statusColors;

    @BindView(R.id.status)
    TextView tvStatus;
    @BindView(R.id.icon_status)
    ImageView imIconStatus;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.year)
    TextView mYear;
    @BindView(R.id.rait)
    TextView mRait;
    @BindView(R.id.type)
    TextView mType;
    @BindView(R.id.seasonStatus)
    TextView mSeasonStatus;
    @BindView(R.id.rus_name)
    TextView mRusName;
    @BindView(R.id.japan_name)
    TextView mJapanName;
    @BindView(R.id.series)
    EditText mSeries;
    @BindView(R.id.series_done)
    TextView mSeriesDone;
    @BindView(R.id.studious)
    TextView mStudious;
    @BindView(R.id.rvStudious)
    RecyclerView rvStudious;
    @BindView(R.id.animes)
    LinearLayout mAnimes;
    @BindView(R.id.lists)
    LinearLayout mLists;
    @BindView(R.id.send_reply)
    ImageButton mSendReply;
    @BindView(R.id.tvSendReply)
    TextView mTvSendReply;
    @BindView(R.id.play)
    ImageView mPlay;


    /**
     * Opens the screen for a season; the id travels as an int extra under SEASON_ID_EXTRA, which
     * onCreate reads back.
     */
    public static void start(Context context, int seasonId) {
        Intent intent = new Intent(context, AboutSeasonActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(SEASON_ID_EXTRA, seasonId);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_season);
        ButterKnife.bind(this);
        context = this;
        // Must follow ButterKnife.bind, because tvStatus is only assigned by binding, and must
        // come before the first changeStatus so the layout colours are captured unchanged.
        statusColors = tvStatus.getTextColors();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            seasonId = extras.getInt(SEASON_ID_EXTRA, 0);
        }
        mPresenter = new AboutSeasonPresenter();
        mPresenter.setView(this);
        // Tapping the poster saves the count, then opens the zoom dialog; the dialog reference is
        // kept so onBackPressed can close it.
        mImage.setOnClickListener(view -> {
            saveSeriesCount();
            zoomImageDialog = new ZoomImageDialog
                    .Builder(this, getSupportFragmentManager())
                    .setUrls(image)
                    .show();
        });

        // An interstitial ad is requested on every creation of the screen; whether it is actually
        // shown is decided in onAdLoaded against the shared open counter.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad only once the screen has been opened often enough
                if (App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()) {
                    // Resetting the counter before showing starts the count again, so the next ad
                    // waits until the threshold is passed once more; with a threshold of 3, the
                    // counter must reach 4.
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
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

            @Override
            public void onAdClosed() {

            }
        });

        // Losing focus on the episode field commits its value, so an edit is saved even when the
        // user only moves to another control.
        mSeries.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus){
                saveSeriesCount();
            }
        });
        // Counts each creation of this screen in the app-wide counter that the ad listener
        // compares against the threshold.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The season is reloaded on every resume, so changes made on other screens appear on
        // return; showSeason therefore rebuilds the adapter and the reply dialog each time.
        mPresenter.showSeason(seasonId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the typed count when the screen goes to the background, which covers exits that no
        // click handler sees.
        saveSeriesCount();
    }

    @Override
    public void showSeason(Season season) {
        // Stored for later handlers, such as the list bottom sheet, which read the season after
        // this call.
        mSeason = season;
        mJapanName.setText(mSeason.getName_japan());
        mRusName.setText(mSeason.getName());
        mDescription.setText(mSeason.getDescription());
        mDescription.setText(mSeason.getDescription());
        mRait.setText(mSeason.getRaiting() + "");
        // A rating of 0 or below hides the rating label; the text is still set first.
        if (mSeason.getRaiting() > 0.0) {
            mRait.setVisibility(View.VISIBLE);
        } else {
            mRait.setVisibility(View.GONE);
        }
        // Only years strictly between 0 and 3000 are shown; 0, negative or larger values clear the
        // text while the label stays visible.
        if (mSeason.getYear() <= 0 || mSeason.getYear() >= 3000) {
            mYear.setText("");
        } else {
            mYear.setText(context.getString(R.string.result_year,mSeason.getYear()));
        }

        String count = "";
        // Count text is the total series string followed by a plural word chosen by getSeriesDone.
        // For example, series "12" with seriesDone 12 gives "12 " plus the plural form for 12. An
        // empty series string leaves count empty.
        if (!mSeason.getSeries().equals("")) {
            count = mSeason.getSeries() + " " +
                    context.getResources().getQuantityString(
                            R.plurals.series_count,
                            mSeason.getSeriesDone(),
                            mSeason.getSeriesDone());
        }
        String countText;
        // The duration is appended in brackets only when there is a count and seriesTime is
        // positive; otherwise a single space is appended, so an empty count becomes " ", which
        // trims to nothing below.
        if (count.equals("") || mSeason.getSeriesTime() <= 0)
            countText = count + " ";
        else
            countText = count + " (" + mSeason.getNormalTime() + ")";

        // For status 2 with an announcement date, the text is replaced by the count plus a
        // next-episode line, and the duration is dropped.
        if (mSeason.getStatus() == 2 && !"".equals(mSeason.getAnonsDate())) {
            countText = count + "\n" + context.getResources().getString(R.string.next_serie) + " " + mSeason.getAnonsDate();
        }
        mCount.setText(countText);
        // Blank text, such as the lone space built above, hides the count row.
        if (countText.trim().length() == 0)
            mCount.setVisibility(View.GONE);

        // Syncing seriesCount with the stored value before filling the field means a
        // saveSeriesCount right after loading finds no difference and sends nothing.
        seriesCount = mSeason.getUserSeries();
        mSeries.setText(mSeason.getUserSeries() + "");

        video = mSeason.getNormalVideo();

        image.clear();
        image.add(mSeason.getImage());
        GlideApp
                .with(this)
                .load(mSeason.getImage())
                .placeholder(R.drawable.placeholder)
                .into(mImage);

        // Applies the label text, icon and colour for the user's status through the same method
        // the view interface exposes.
        changeStatus(mSeason.getUserStatus());

        mType.setText(mSeason.getType());
        // The type badge colour comes from the first substring that matches, in this order. A type
        // containing both "TV" and "OVA" takes the TV colour, and a type matching none of them
        // gets the without_video colour.
        if (mSeason.getType().contains("TV")) {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP);
        } else if (mSeason.getType().contains("Movie")) {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.anons), PorterDuff.Mode.SRC_ATOP);
        } else if (mSeason.getType().contains("OVA")) {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.tags), PorterDuff.Mode.SRC_ATOP);
        } else if (mSeason.getType().contains("ONA")) {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ongoing), PorterDuff.Mode.SRC_ATOP);
        } else if (mSeason.getType().contains("Musical")) {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.score), PorterDuff.Mode.SRC_ATOP);
        } else {
            mType.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP);
        }

        // Each season status sets the badge colour, the play button colour and a fixed label; 1,
        // 2, 3 and all other values each have their own look. Status 3 also hides the episode
        // entry views. When status 3 has an announcement date, the badge also shows the date and
        // the year is hidden.
        switch (mSeason.getStatus()) {
            case 1:
                mSeasonStatus.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP);
                mPlay.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP);
                mSeasonStatus.setText("нет видео");
                break;
            case 2:
                mSeasonStatus.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ongoing), PorterDuff.Mode.SRC_ATOP);
                mPlay.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP);

                mSeasonStatus.setText("онгоинг");
                break;
            case 3:
                mSeasonStatus.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.anons), PorterDuff.Mode.SRC_ATOP);
                mPlay.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.without_video), PorterDuff.Mode.SRC_ATOP);
                mSeries.setVisibility(View.GONE);
                mSeriesDone.setVisibility(View.GONE);
                if (mSeason.getAnonsDate().length() > 0) {
                    mSeasonStatus.setText("анонс на " + mSeason.getAnonsDate());
                    mYear.setVisibility(View.GONE);
                } else {
                    mSeasonStatus.setText("анонс");
                }
                break;
            default:
                mSeasonStatus.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP);
                mPlay.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.finished), PorterDuff.Mode.SRC_ATOP);
                mSeasonStatus.setText("вышел");
        }

        // The heading is singular for one studio, plural for more than one, and hidden when the
        // list is empty.
        switch (mSeason.getStudious().size()){
            case 0:
                mStudious.setVisibility(View.GONE);
                break;
            case 1:
                mStudious.setText(getString(R.string.studio));
                mStudious.setVisibility(View.VISIBLE);
                break;
            default:
                mStudious.setText(getString(R.string.studious));
                mStudious.setVisibility(View.VISIBLE);
                break;
        }
        mStudioAdapter = new StudioAdapter(this, mSeason.getStudious(), this);
        // Column count: one studio gives 1 column, a count divisible by 3 (3, 6) gives 3, and any
        // other count (2, 4, 5) gives 2. An empty list also takes the 3-column branch and simply
        // shows no rows.
        if (mSeason.getStudious().size() == 1) {
            layoutManager = new GridLayoutManager(this, 1);
        } else if (mSeason.getStudious().size() % 3 == 0) {
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            layoutManager = new GridLayoutManager(this, 2);
        }
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rvStudious.setAdapter(mStudioAdapter);
        rvStudious.setLayoutManager(layoutManager);
        rvStudious.setItemAnimator(itemAnimator);

        // Created here because its tag text needs the loaded season's id and Japanese name; both
        // reply controls open this same dialog after saving the count.
        replyDialog = new ReplyDialog(this, sendReplyRequest -> {
            mPresenter.sendReply(sendReplyRequest);
        }, "From about season: "+mSeason.getId()+" "+mSeason.getName_japan());
        mSendReply.setOnClickListener(view -> {
            saveSeriesCount();
            replyDialog.show();
        });
        mTvSendReply.setOnClickListener(view -> {
            saveSeriesCount();
            replyDialog.show();
        });
    }

    @Override
    public void showMessage(String message) {
        // Attached to the window's root view, so the message needs no particular layout anchor.
        Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void changeStatus(int status) {
        // Status is used as an index into R.array.statuses, so it must lie within that array's
        // bounds. The switch below handles 0 to 5. The label takes its layout colour back, and only
        // status 2 highlights it.
        tvStatus.setText(context.getResources().getStringArray(R.array.statuses)[status]);
        tvStatus.setTextColor(statusColors);
        switch (status){
            case Constants.STATUS_NOT_SELECTED:
                imIconStatus.setImageResource(R.drawable.icon_not_selected_active);
                break;
            case Constants.STATUS_WILL_WATCH:
                imIconStatus.setImageResource(R.drawable.icon_will_watch_active);
                break;
            case Constants.STATUS_NOW_WATCH:
                imIconStatus.setImageResource(R.drawable.icon_watch_active);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.favorite));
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
    public void showStudio(String id) {
        saveSeriesCount();
        StudioActivity.start(context, id);
    }

    /**
     * Reads the episode field and forwards it to the presenter only when it differs from
     * seriesCount. An empty field is first rewritten to "0", so clearing it stores 0. With
     * seriesCount 5, typing 7 sends changeSeries(7) and records 7, while leaving 5 sends nothing.
     */
    private void saveSeriesCount() {
        if(mSeries.getText().toString().isEmpty())
            mSeries.setText("0");
        int typedCount = Integer.valueOf(mSeries.getText().toString());
        if (typedCount != seriesCount) {
            mPresenter.changeSeries(typedCount);
            seriesCount = typedCount;
        }
    }

    /**
     * The play button saves the count and then shows the site picker.
     */
    @OnClick(R.id.play)
    void onPlayClick() {
        saveSeriesCount();
        goToSite();
    }

    public void goToSite() {
        // A link string that is empty or all blanks shows no dialog at all.
        if (video.trim().length() > 0) {
            // Double spaces are collapsed once, and the split takes runs of spaces, so "a   b"
            // gives ["a", "b"]. Adapter rows are added in the same order as this array, which lets
            // the click handler look up the link with `which`.
            sites = video.trim().replace("  ", " ").split(" +");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.choose_site_item);
            for (String site : sites) {
                // Each row shows only the host part of its link, as produced by getSiteCaption.
                adapter.add(getSiteCaption(site));
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogWhite);
            adb.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            adb.setAdapter(adapter, (dialog, which) -> {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // The `which` value indexes sites in the same order the rows were added.
                intent.setData(Uri.parse(sites[which]));
                Intent chooser = Intent.createChooser(intent, (String) getResources().getText(R.string.chooser_title));
                // The chooser is started only when some app can handle the link; otherwise the tap
                // does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(chooser);
                }
            });
            adb.show();
        }
    }

    private String getSiteCaption(String site) {
        String[] split = site.split("//");
        split = split[1].split("/");
        if (split[0].contains("shikimori")) {
            split[0] += " (без видео)";
        }
        return split[0];
    }

    @Override
    public void onBackPressed() {
        // Back first closes a zoom dialog that is still open and stays on this screen; otherwise
        // it saves and finishes.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
            return;
        }
        saveSeriesCount();
        finish();
    }

    @OnClick(R.id.go_back)
    void onBackClick() {
        saveSeriesCount();
        finish();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick() {
        saveSeriesCount();
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        // Starts the main screen without finishing this one.
        MainActivity.start(this);
    }

    @OnClick(R.id.animes)
    void onAnimesClick() {
        // Saves the count, then opens LinkedActivity with the same seasonId this screen was
        // started with.
        saveSeriesCount();
        LinkedActivity.start(this, seasonId);
    }

    @Override
    public void onWordClicked(String word) {
        // A tapped word is passed to the presenter once the typed count is saved.
        saveSeriesCount();
        mPresenter.setWord(word);
    }

    @OnClick(R.id.lists)
    void onListsClick() {
        saveSeriesCount();
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_choose_list, null);
        ConstraintLayout llNotSelected = sheetView.findViewById(R.id.llNotSelected);
        ConstraintLayout llWillWatch = sheetView.findViewById(R.id.llWillWatch);
        ConstraintLayout llWatch = sheetView.findViewById(R.id.llWatch);
        ConstraintLayout llWatched = sheetView.findViewById(R.id.llWatched);
        ConstraintLayout llDropped = sheetView.findViewById(R.id.llDropped);
        ConstraintLayout llWillNotWatch = sheetView.findViewById(R.id.llWillNotWatch);
        ImageView iconNotSelected = sheetView.findViewById(R.id.icon_not_selected);
        ImageView iconWillWatch = sheetView.findViewById(R.id.icon_will_watch);
        ImageView iconWatch = sheetView.findViewById(R.id.icon_watch);
        ImageView iconWatched = sheetView.findViewById(R.id.icon_watched);
        ImageView iconDropped = sheetView.findViewById(R.id.icon_dropped);
        ImageView iconWillNotWatch = sheetView.findViewById(R.id.icon_will_not_watch);
        TextView textNotSelected = sheetView.findViewById(R.id.tv_not_selected);
        TextView textWillWatch = sheetView.findViewById(R.id.tv_will_watch);
        TextView textWatch = sheetView.findViewById(R.id.tv_watch);
        TextView textWatched = sheetView.findViewById(R.id.tv_watched);
        TextView textDropped = sheetView.findViewById(R.id.tv_dropped);
        TextView textWillNotWatch = sheetView.findViewById(R.id.tv_will_not_watch);

        // Only the row for the current user status gets the active icon and the highlight colour;
        // a status outside the six constants marks no row. The switch reads mSeason, so it needs a
        // loaded season.
        switch (mSeason.getUserStatus()) {
            case Constants.STATUS_NOT_SELECTED:
                iconNotSelected.setImageResource(R.drawable.icon_not_selected_active);
                textNotSelected.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
            case Constants.STATUS_WILL_WATCH:
                iconWillWatch.setImageResource(R.drawable.icon_will_watch_active);
                textWillWatch.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
            case Constants.STATUS_NOW_WATCH:
                iconWatch.setImageResource(R.drawable.icon_watch_active);
                textWatch.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
            case Constants.STATUS_WATCHED:
                iconWatched.setImageResource(R.drawable.icon_watched_active);
                textWatched.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
            case Constants.STATUS_DROPPED:
                iconDropped.setImageResource(R.drawable.icon_dropped_active);
                textDropped.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
            case Constants.STATUS_WILL_NOT_WATCH:
                iconWillNotWatch.setImageResource(R.drawable.icon_will_not_watch_active);
                textWillNotWatch.setTextColor(ContextCompat.getColor(context, R.color.favorite));
                break;
        }

        // Each row both informs the presenter and updates the local mSeason, so reopening the
        // sheet marks the new choice without waiting for a reload.
        llNotSelected.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_NOT_SELECTED);
            mSeason.setUserStatus(Constants.STATUS_NOT_SELECTED);
            mBottomSheetDialog.dismiss();
        });

        llWillWatch.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_WILL_WATCH);
            mSeason.setUserStatus(Constants.STATUS_WILL_WATCH);
            mBottomSheetDialog.dismiss();
        });

        llWatch.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_NOW_WATCH);
            mSeason.setUserStatus(Constants.STATUS_NOW_WATCH);
            mBottomSheetDialog.dismiss();
        });

        llWatched.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_WATCHED);
            mSeason.setUserStatus(Constants.STATUS_WATCHED);
            // Choosing watched also fills the episode field with the season's full series count
            // and saves it, so the recorded progress matches; if that count is already stored,
            // saveSeriesCount sends nothing.
            mSeries.setText(mSeason.getSeriesCount() + "");
            saveSeriesCount();
            mBottomSheetDialog.dismiss();
        });

        llDropped.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_DROPPED);
            mSeason.setUserStatus(Constants.STATUS_DROPPED);
            mBottomSheetDialog.dismiss();
        });

        llWillNotWatch.setOnClickListener(view -> {
            mPresenter.changeStatus(Constants.STATUS_WILL_NOT_WATCH);
            mSeason.setUserStatus(Constants.STATUS_WILL_NOT_WATCH);
            mBottomSheetDialog.dismiss();
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    @Override
    public void onStudioClick(int studioId) {
        showStudio(studioId+"");
    }
}
