/*
 * Screen that shows one selected anime at the top and, below it, titles ranked by LikePresenter.
 * start passes the id as an intent extra. onCreate reads the id (0 when missing), binds views,
 * sets up the adapter and loads an interstitial ad. onResume asks the presenter to show the title,
 * and the presenter calls back showAnime, showLoader and showResultList. The five status check
 * boxes act as one choice: checking one unchecks the others and sends that status, and unchecking
 * sends STATUS_NOT_SELECTED. The isChangeBegan flag keeps programmatic setChecked calls from
 * re-entering these listeners.
 */
package tesla.lili.kokkurianime.presentation.screen.like.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.application.GlideApp;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.like.presenter.LikePresenter;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class LikeActivity extends BaseActivity implements LikeView, OnAdapterClickListener {
    public static final String LIKE_ANIME_ID_EXTRA = "LIKE_ANIME_ID";
    /**
     * An id of 0 means none was passed; onResume then loads nothing.
     */
    private int animeId = 0;
    /**
     * Set while check boxes are changed by code, so the listeners return early instead of sending
     * presenter calls.
     */
    private boolean isChangeBegan = false;
    private LinearLayoutManager linearLayoutManager;
    private LikeAdapter mAdapter;
    private LikePresenter mPresenter;
    private Anime mAnime;
    private Context context;
    public static void start(Context context, int animeId){
        Intent intent = new Intent(context, LikeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(LIKE_ANIME_ID_EXTRA, animeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.main)
    ConstraintLayout llMain;
    @BindView(R.id.play)
    ImageView mPlay;
    @BindView(R.id.cb_watch)
    CheckBox mStatusWatch;
    @BindView(R.id.cb_watched)
    CheckBox mStatusWatched;
    @BindView(R.id.cb_dropped)
    CheckBox mStatusDropped;
    @BindView(R.id.cb_will_not_watch)
    CheckBox mStatusWillNotWatch;
    @BindView(R.id.cb_will_watch)
    CheckBox mStatusWillWatch;
    @BindView(R.id.text_japan_name)
    TextView mJapanName;
    @BindView(R.id.text_rus_name)
    TextView mRusName;
    @BindView(R.id.year)
    TextView mYear;
    @BindView(R.id.raiting)
    TextView mRaiting;
    @BindView(R.id.favorite)
    CheckBox mFavorite;
    @BindView(R.id.loader)
    RelativeLayout mLoader;
    @BindView(R.id.not_found)
    RelativeLayout mNotFound;
    @BindView(R.id.tv_not_found)
    TextView tvNotFound;
    /**
     * Blocks a second AboutActivity launch until onResume clears it.
     */
    private boolean isNextChecked = false;
    private ZoomImageDialog zoomImageDialog;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras the id stays 0.
        if(bundle != null)
            animeId = bundle.getInt(LIKE_ANIME_ID_EXTRA, 0);
        else
            animeId = 0;
        mPresenter = new LikePresenter();
        mPresenter.setView(this);
        context = this;
        ArrayList<Anime> animeList = new ArrayList<>();
        mAdapter = new LikeAdapter(this, animeList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        // The header tap goes through onAnimeClick, so the same loader and double-launch guard
        // applies.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnimeClick(animeId);
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The ad is shown on load only when the visit counter in App exceeds its threshold; the
        // counter is then reset to 0. With a threshold of 3, the ad appears on the fourth counted
        // visit.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()) {
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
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

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        // Counts each creation of this screen toward the ad threshold.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);
    }

    @Override
    public void showAnime(Anime anime) {
        mAnime = anime;

        mJapanName.setText(mAnime.getName_japan());
        mRusName.setText(anime.getName());
        mRaiting.setText(context.getString(R.string.rait, anime.getRaiting()));
        // Appending "" makes a string; passing the int directly would be taken as a resource id.
        mYear.setText(anime.getYear() + "");

        GlideApp.with(this)
                .load(mAnime.getImage())
                .placeholder(R.drawable.placeholder)
                .into(mImage);


        // showAnime runs on every resume, so listeners from an earlier call are already attached.
        // The flag keeps the restored states from being sent back as user changes.
        isChangeBegan = true;
        mFavorite.setChecked(mAnime.getFavorite());

        mStatusWillWatch.setChecked(mAnime.getStatus() == Constants.STATUS_WILL_WATCH);
        mStatusWatch.setChecked(mAnime.getStatus() == Constants.STATUS_NOW_WATCH);
        mStatusWatched.setChecked(mAnime.getStatus() == Constants.STATUS_WATCHED);
        mStatusDropped.setChecked(mAnime.getStatus() == Constants.STATUS_DROPPED);
        mStatusWillNotWatch.setChecked(mAnime.getStatus() == Constants.STATUS_WILL_NOT_WATCH);
        isChangeBegan = false;

        // Listeners are reassigned on every showAnime call, replacing the earlier ones.
        mFavorite.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            mPresenter.setAnimeFavorite(animeId, isChecked);
            isChangeBegan = false;
        });

        // The flag is raised before the other boxes are unchecked, so their listeners return early
        // and only one status is sent. For example, checking Watched while Will Watch is set
        // clears Will Watch silently and sends only STATUS_WATCHED.
        mStatusWillWatch.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            if (isChecked) {
                mStatusWatch.setChecked(false);
                mStatusWatched.setChecked(false);
                mStatusDropped.setChecked(false);
                mStatusWillNotWatch.setChecked(false);
                mAnime.setStatus(Constants.STATUS_WILL_WATCH);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_WILL_WATCH);
            } else {
                // The user cleared the only checked box, so the anime falls back to no status.
                mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOT_SELECTED);
            }
            isChangeBegan = false;
        });

        // Same single-choice pattern as above, for the now-watching status.
        mStatusWatch.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            if (isChecked) {
                mStatusWillWatch.setChecked(false);
                mStatusWatched.setChecked(false);
                mStatusDropped.setChecked(false);
                mStatusWillNotWatch.setChecked(false);
                mAnime.setStatus(Constants.STATUS_NOW_WATCH);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOW_WATCH);
            } else {
                mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOT_SELECTED);
            }
            isChangeBegan = false;
        });

        mStatusWatched.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            if (isChecked) {
                mStatusWillWatch.setChecked(false);
                mStatusWatch.setChecked(false);
                mStatusDropped.setChecked(false);
                mStatusWillNotWatch.setChecked(false);
                mAnime.setStatus(Constants.STATUS_WATCHED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_WATCHED);
            } else {
                mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOT_SELECTED);
            }
            isChangeBegan = false;
        });

        // Same single-choice pattern, for the dropped status.
        mStatusDropped.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            if (isChecked) {
                mStatusWillWatch.setChecked(false);
                mStatusWatch.setChecked(false);
                mStatusWatched.setChecked(false);
                mStatusWillNotWatch.setChecked(false);
                mAnime.setStatus(Constants.STATUS_DROPPED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_DROPPED);
            } else {
                mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOT_SELECTED);
            }
            isChangeBegan = false;
        });

        mStatusWillNotWatch.setOnCheckedChangeListener((compoundButton, isChecked) ->{
            if (isChangeBegan) return;
            isChangeBegan = true;
            if (isChecked) {
                mStatusWillWatch.setChecked(false);
                mStatusWatch.setChecked(false);
                mStatusWatched.setChecked(false);
                mStatusDropped.setChecked(false);
                mAnime.setStatus(Constants.STATUS_WILL_NOT_WATCH);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_WILL_NOT_WATCH);
            } else {
                mAnime.setStatus(Constants.STATUS_NOT_SELECTED);
                mPresenter.setAnimeStatus(animeId, Constants.STATUS_NOT_SELECTED);
            }
            isChangeBegan = false;
        });

        mImage.setOnClickListener(view -> {
            onImageClick(mAnime.getImage());
        });

        mPlay.setOnClickListener(view -> {
            onPlayClick(animeId);
        });
    }

    @Override
    public void showResultList(List<Anime> animeList) {
        // An empty result shows the not-found panel but leaves the adapter's previous list in
        // place.
        if (animeList.size() > 0) {
            mAdapter.changeList(animeList);
            mNotFound.setVisibility(View.GONE);
        } else {
            mNotFound.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_close)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.back_to_main)
    void onBackToMenu() {
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        // By this point the presenter has already cleared the app-wide year and age collections.
        MainActivity.start(this);
    }

    @Override
    public void onStatusClick(int animeId, int animeStatus, int animeIndex) {
        // Status changes from list rows go straight to the presenter and do not touch the header
        // check boxes.
        mPresenter.setAnimeStatus(animeId, animeStatus);
    }

    @Override
    public void onFavoriteClick(int animeId, boolean isChecked) {
        mPresenter.setAnimeFavorite(animeId, isChecked);
    }

    @Override
    public void onImageClick(String url) {
        // The dialog is kept so that the back press can dismiss it instead of closing the screen.
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    @Override
    public void onAnimeClick(int selectedAnime) {
        // Taps are ignored while the loader is visible or while a launch is already pending.
        if (isNextChecked || mLoader.getVisibility() != View.GONE) return;

        isNextChecked = true;
        AboutActivity.start(context, selectedAnime);
    }
    @Override
    public void onPlayClick(int animeId) {
        SeasonsActivity.start(this, Constants.SCREEN_SEASONS, animeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen re-enables opening a title.
        isNextChecked = false;
        int index = 0;
        if (animeId > 0) {
            // The position is read before showAnime, because the presenter pushes the cached list
            // again through changeList; it is restored afterwards.
            index = linearLayoutManager.findFirstVisibleItemPosition();
            mPresenter.showAnime(animeId);
            // -1 means no row was laid out yet (a new or recreated screen); its own restored
            // position is then kept.
            if (index >= 0) linearLayoutManager.scrollToPosition(index);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open zoom dialog; only a second back press finishes the screen.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else {
            finish();
        }
    }

    @Override
    public void showLoader(boolean isLaoding) {
        // tvNotFound is hidden while loading and shown afterwards. Whether it is actually seen
        // also depends on mNotFound, which showResultList sets.
        if (isLaoding) {
            mLoader.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            mLoader.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }
    }
}
