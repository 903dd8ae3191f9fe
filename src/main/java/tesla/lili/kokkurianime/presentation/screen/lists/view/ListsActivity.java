/*
 * Shows the lists screen: a tabbed pager with two pages, anime and seasons, whose selected tab is
 * saved in shared preferences and restored on the next open. onCreate binds the views, builds the
 * pager, restores the tab and loads a full-screen ad, which is shown only when a shared counter in
 * App passes a limit. Tapping an image opens a zoom dialog, and the back button closes that dialog
 * before it closes the screen.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class ListsActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.container)
    ViewPager mContainer;

    /**
     * Preferences file and key that hold the index of the last selected tab; MainPresenter uses
     * the same file name for its timestamps and token.
     */
    private String APP_PREFERENCES = "animesettings";
    private String ANIME_SEASON_LIST_KEY = "anime_season_list";
    public SharedPreferences mSettings;

    /**
     * Tab to restore: 0, the first page, unless a saved index exists.
     */
    private int selectedFilter = 0;

    private InterstitialAd mInterstitialAd;

    //zoom
    private ZoomImageDialog zoomImageDialog;

    /**
     * The extras bundle is empty, so the screen gets no arguments and restores its state only from
     * preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ListsActivity.class);
        Bundle extras = new Bundle();
        starter.putExtras(extras);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lists);

        // The views must be bound before the pager and tabs below are used.
        ButterKnife.bind(this);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if(mSettings.contains(ANIME_SEASON_LIST_KEY)) {
            selectedFilter = mSettings.getInt(ANIME_SEASON_LIST_KEY, 0);
        }

        // The order here sets the tab positions, 0 for anime and 1 for seasons, and the saved
        // index refers to these positions.
        List<ListsFragments> mPageListList = new ArrayList<>();
        mPageListList.add(ListsFragments.ANIME);
        mPageListList.add(ListsFragments.SEASONS);

        ListsPagerAdapter adapter = new ListsPagerAdapter(getSupportFragmentManager(), mPageListList);
        mContainer.setAdapter(adapter);
        mTabs.setupWithViewPager(mContainer);

        //рекламm
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The counter is raised in this same onCreate, before the asynchronous load can
                // report back. With a limit of 3, four opens raise it to 1, 2, 3 and 4; on the
                // fourth, 4 > 3, so the ad shows and the counter goes back to 0. If the ad does
                // not load, the counter keeps rising.
                if(App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()) {
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);

        // Each tab change hides the keyboard and saves the new position; apply writes to disk in
        // the background.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(ANIME_SEASON_LIST_KEY, mTabs.getSelectedTabPosition());
                editor.apply();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // This runs after the listener is attached, so restoring a tab other than the current one
        // also saves it again and hides the keyboard.
        mTabs.getTabAt(selectedFilter).select();
    }

    @OnClick(R.id.back_to_main)
    void onBackToMainClick() {
        finish();
    }

    /**
     * The dialog is kept so that onBackPressed can dismiss it instead of finishing the screen.
     */
    public void onImageClick(String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(ListsActivity.this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    public void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // isAdded is false once the dialog has been closed some other way, so in that case back
        // finishes the screen.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else
            finish();
    }
}
