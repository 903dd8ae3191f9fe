/*
 * Hosts a two-page screen, an anime page and a seasons page, for the season id passed through
 * start. onCreate reads that id from the extras and hands it to a new LinkedPresenter and to the
 * pager adapter. It also binds the views and requests a full-screen ad, which is shown only when a
 * shared counter in App allows it. The back view calls finish; the back-to-main view goes through
 * the presenter to goToMenu, which opens MainActivity. A zoom dialog opened by onImageClick is
 * kept in a field so the back key can close it before leaving the screen.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view;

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
import tesla.lili.kokkurianime.presentation.screen.linked.presenter.LinkedPresenter;
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsFragments;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class LinkedActivity extends BaseActivity implements LinkedView {

    //=============================Views===========================================================
    @BindView(R.id.container)
    ViewPager mContainer;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.back)
    RelativeLayout mBack;

    private ZoomImageDialog zoomImageDialog;

    /**
     * Index of the tab selected at startup; 0 picks the first page, ANIME, from the list built in
     * onCreate.
     */
    private int selectedFilter = 0;

    private InterstitialAd mInterstitialAd;

    public static final String SEASON_ID = "SEASON_ID";
    /**
     * Packs seasonId under SEASON_ID. onCreate reads it back and falls back to 0 when the key or
     * the extras are missing.
     */
    public static void start(Context context, int seasonId) {
        Intent intent = new Intent(context, LinkedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SEASON_ID, seasonId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public LinkedPresenter mPresenter;

    private int seasonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lists);
        // Must follow setContentView, because binding looks views up in the window that layout has
        // just filled; the @BindView fields stay null until this runs.
        ButterKnife.bind(this);
        Bundle b = getIntent().getExtras();
        if(b!=null){
            seasonId = b.getInt(SEASON_ID, 0);
        }else{
            seasonId = 0;
        }
        mPresenter = new LinkedPresenter();
        mPresenter.setView(this);
        // The presenter receives the same seasonId that the pager adapter gets below, so the
        // presenter and both pages work on one season.
        mPresenter.setSeasonId(seasonId);

        ArrayList<ListsFragments> fragments = new ArrayList<>();
        fragments.add(ListsFragments.ANIME);
        fragments.add(ListsFragments.SEASONS);
        LinkedPagerAdapter pagerAdapter = new LinkedPagerAdapter(getSupportFragmentManager(), fragments, seasonId);
        mContainer.setAdapter(pagerAdapter);
        // The tabs take their entries from the adapter, so getTabAt(selectedFilter) only finds a
        // tab after this call; with the two pages added here, indices 0 and 1 are valid.
        mTabs.setupWithViewPager(mContainer);
        mTabs.getTabAt(selectedFilter).select();
        mBack.setVisibility(View.VISIBLE);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only when the shared counter has passed the threshold, and the
                // counter is then reset to 0; for example, with a threshold of 3 the ad appears
                // once the counter reaches 4.
                if(App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()){
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        // Each creation of this screen raises the shared counter by one, whether or not an ad
        // loads.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);
    }

    @OnClick(R.id.back_to_main)
    void onBackToMainClick(){
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    /**
     * Keeps the dialog in zoomImageDialog so onBackPressed can dismiss it.
     */
    public void onImageClick(String url){
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    public void hideKeyboard(){
        Utils.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a zoom dialog that is still open; otherwise it finishes the activity.
        if(zoomImageDialog != null && zoomImageDialog.isAdded()){
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        }else{
            finish();
        }
    }
}
