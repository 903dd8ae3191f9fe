/*
 * Shows seasons in tabs for either one anime or the whole catalogue, chosen by the screen id
 * passed through start. onCreate reads the extras, builds a SeasonsPresenter and calls setAnimeId
 * before building tabs, because the franchise tab depends on presenter state that call fills in.
 * It also counts screen openings in the App object and shows a full-screen ad when one loads after
 * the count passes a threshold. Back handling closes an open zoomed image first, and onDestroy
 * clears the presenter's subscriptions.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.presenter.SeasonsPresenter;
import tesla.lili.kokkurianime.presentation.utils.Constants;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class SeasonsActivity extends BaseActivity implements SeasonsView {
    @BindView(R.id.loader) RelativeLayout mLoader;
    @BindView(R.id.back) RelativeLayout mBack;
    @BindView(R.id.tabs) TabLayout mTabs;
    @BindView(R.id.container)
    ViewPager mContainer;

    private ZoomImageDialog zoomImageDialog;

    public SeasonsPresenter mPresenter;
    private InterstitialAd mInterstitialAd;
    /**
     * Extra keys written by start and read back in onCreate.
     */
    public static final String SEASONS_ANIME_ID_EXTRA = "SEASONS_ANIME_ID";
    public static final String SCREEN_ID_EXTRA = "SCREEN_ID";

    private int animeId = 0;
    /**
     * Defaults kept when the intent carries no extras.
     */
    private int screenId = Constants.SCREEN_ALL_SEASONS;
    /**
     * Index of the tab selected when the screen opens.
     */
    private int selectedFilter = 0;

    /**
     * Tabs are built only when screens is Constants.SCREEN_SEASONS or
     * Constants.SCREEN_ALL_SEASONS.
     */
    public static void start(Context context, int screens, int animeId) {
        Intent intent = new Intent(context, SeasonsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SEASONS_ANIME_ID_EXTRA, animeId);
        bundle.putInt(SCREEN_ID_EXTRA, screens);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasons);
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            animeId = getIntent().getExtras().getInt(SEASONS_ANIME_ID_EXTRA, 0);
            screenId = getIntent().getExtras().getInt(SCREEN_ID_EXTRA, Constants.SCREEN_ALL_SEASONS);
        }

        mPresenter = new SeasonsPresenter();
        mPresenter.setView(this);
        // Loads the season list now, so hasFranchise is settled before the tab list below reads
        // it.
        mPresenter.setAnimeId(screenId, animeId);

        ArrayList<SeasonsFragments> screenTabs = new ArrayList<>();
        if (screenId == Constants.SCREEN_SEASONS) {
            mBack.setVisibility(View.VISIBLE);
            screenTabs.add(SeasonsFragments.CHRONO);
            // The franchise tab is added only when at least one of this anime's seasons is flagged
            // as franchise.
            if (mPresenter.hasFranchise) {
                screenTabs.add(SeasonsFragments.FRANCHISE);
            }
        } else if (screenId == Constants.SCREEN_ALL_SEASONS) {
            screenTabs.add(SeasonsFragments.ALL);
            screenTabs.add(SeasonsFragments.ONGOING);
            screenTabs.add(SeasonsFragments.ANONS);
            mBack.setVisibility(View.GONE);
        }

        SeasonsPagerAdapter pagerAdapter = new SeasonsPagerAdapter(getSupportFragmentManager(), screenTabs);
        mContainer.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mContainer);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs hides any open keyboard.
                hideKeyboard();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabs.getTabAt(selectedFilter).select();

        mInterstitialAd = new InterstitialAd(SeasonsActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdFailedToLoad(int i) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLoaded() {
                // onAdLoaded runs after onCreate has already incremented the counter, so with a
                // threshold of 3 the ad shows on the opening that takes the count to 4, and the
                // counter then restarts from zero.
                if((App.Companion.getAboutShowCount() > App.Companion.getAdShowConst())){
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }
        });
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount()+1);
    }

    /**
     * The dialog reference is kept so onBackPressed can close the zoomed image instead of leaving
     * the screen.
     */
    public void onImageClick(final String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(SeasonsActivity.this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // isAdded confirms the dialog is still attached; after dismissing, the reference is
        // dropped so the next back press finishes the activity.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.clearSubscriptions();
    }

    @Override
    public void showLoader(boolean mode) {
        if (mode) {
            mLoader.setVisibility(View.VISIBLE);
        } else {
            mLoader.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.back_to_main)
    void onBackToMenuClick() {
        // Goes through the presenter so the shared year and age selections are cleared before
        // navigating.
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu(){
        MainActivity.start(this);
    }

    public void hideKeyboard(){
        Utils.hideKeyboard(this);
    }
}
