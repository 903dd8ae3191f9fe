/*
 * Shows the result screen of a tag search as two groups: anime that carry every requested tag and
 * anime that carry only some. start packs the filter into Intent extras. onCreate unpacks them,
 * wires up a FoundPresenter and a FoundAdapter, and prepares an interstitial ad. Each onResume
 * asks the presenter for the list, which is built on the first call and reused after that. Row
 * taps are forwarded to the presenter or open other screens, and the sort dialog hands the chosen
 * index to the presenter, which re-sorts and calls back showList.
 */
package tesla.lili.kokkurianime.presentation.screen.found.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.found.presenter.FoundPresenter;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

public class FoundActivity extends BaseActivity implements FoundView, OnAdapterClickListener {

    /**
     * Extra keys shared by start and onCreate; Series travels as three separate booleans because
     * only its flags go into the bundle.
     */
    public static final String YEAR_START_EXTRA = "year_start";
    public static final String YEAR_END_EXTRA = "year_end";
    public static final String RAIT_START_EXTRA = "rait_start";
    public static final String RAIT_END_EXTRA = "rait_end";
    public static final String SERIES_ONE_EXTRA = "SERIES_ONE";
    public static final String SERIES_SOME_EXTRA = "SERIES_SOME";
    public static final String SERIES_MANY_EXTRA = "SERIES_MANY";
    public static final String ADDED_TAGS_EXTRA = "added_tags";
    public static final String DELETED_TAGS_EXTRA = "deleted_tags";
    public static final String AGES_EXTRA = "AGES";
    public static final String BASES_EXTRA = "BASES";
    public static final String STATUSES_EXTRA = "STATUSES";

    /**
     * Defaults that stay in place when the Intent carries no extras.
     */
    private int yearStart = 0;
    private int yearEnd = 0;
    private double raitStart = 0;
    private double raitEnd = 0;
    /**
     * Serves both as an index into R.array.sorting_types and as the value passed to
     * FoundPresenter.makeSort, so each SORT_ constant must equal the position of its label in that
     * array. SORT_COUNT matches the count order the presenter applies when it first builds the
     * lists.
     */
    private int sortType = Constants.SORT_COUNT;
    private Series series = new Series(true, true, true);
    private ArrayList<Integer> addedTags;
    private ArrayList<Integer> deletedTags;
    private ArrayList<Integer> ages;
    private ArrayList<Integer> bases;
    private ArrayList<Integer> statuses;

    private FoundAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private FoundPresenter mPresenter;
    private ZoomImageDialog zoomImageDialog;
    /**
     * Set on the first row tap and cleared in onResume, so rapid taps open AboutActivity only once
     * until the user comes back.
     */
    private boolean isNextChecked = false;

    @BindView(R.id.rv_anime)
    RecyclerView rvAnime;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.not_recomendation)
    RelativeLayout mNotRecomendation;
    @BindView(R.id.tv_not_showed)
    TextView tvNotShowed;
    @BindView(R.id.tv_sort)
    TextView mSort;
    @BindView(R.id.back)
    RelativeLayout mBack;

    private InterstitialAd mInterstitialAd;

    /**
     * Packs each filter value under its key; onCreate reads them back with the same keys.
     */
    public static void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd, Series series,
                             ArrayList<Integer> addedTags, ArrayList<Integer> deletedTags, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        Intent intent = new Intent(context, FoundActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(YEAR_START_EXTRA, yearStart);
        extras.putInt(YEAR_END_EXTRA, yearEnd);
        extras.putDouble(RAIT_START_EXTRA, raitStart);
        extras.putDouble(RAIT_END_EXTRA, raitEnd);
        extras.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        extras.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        extras.putBoolean(SERIES_MANY_EXTRA, series.isMany());
        extras.putIntegerArrayList(ADDED_TAGS_EXTRA, addedTags);
        extras.putIntegerArrayList(DELETED_TAGS_EXTRA, deletedTags);
        extras.putIntegerArrayList(AGES_EXTRA, ages);
        extras.putIntegerArrayList(BASES_EXTRA, bases);
        extras.putIntegerArrayList(STATUSES_EXTRA, statuses);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found);
        ButterKnife.bind(this);
        // Missing numeric extras fall back to zero, and missing series flags fall back to false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            yearStart = extras.getInt(YEAR_START_EXTRA, 0);
            yearEnd = extras.getInt(YEAR_END_EXTRA, 0);
            raitStart = extras.getDouble(RAIT_START_EXTRA, 0);
            raitEnd = extras.getDouble(RAIT_END_EXTRA, 0);
            series = new Series(extras.getBoolean(SERIES_ONE_EXTRA), extras.getBoolean(SERIES_SOME_EXTRA), extras.getBoolean(SERIES_MANY_EXTRA));
            ages = extras.getIntegerArrayList(AGES_EXTRA);
            bases = extras.getIntegerArrayList(BASES_EXTRA);
            statuses = extras.getIntegerArrayList(STATUSES_EXTRA);
        }
        addedTags = extras.getIntegerArrayList(ADDED_TAGS_EXTRA);
        deletedTags = extras.getIntegerArrayList(DELETED_TAGS_EXTRA);

        mBack.setVisibility(View.VISIBLE);

        mPresenter = new FoundPresenter();
        mPresenter.setView(this);
        // The adapter starts with one empty list for both groups; the real lists arrive later
        // through showList and changeList.
        ArrayList<Anime> animeList = new ArrayList<>();
        mAdapter = new FoundAdapter(this, animeList, animeList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        rvAnime.setAdapter(mAdapter);
        rvAnime.setLayoutManager(linearLayoutManager);
        rvAnime.setItemAnimator(itemAnimator);
        // The label shows the current sort type, looked up by its index in sorting_types.
        mSort.setText(getString(R.string.sorting) + " " + getResources().getStringArray(R.array.sorting_types)[sortType]);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // An ad is requested on every creation, but onAdLoaded shows it only when the shared
        // counter is above getAdShowConst, and then resets the counter to zero. The load callback
        // runs on the main thread after onCreate returns, so the check sees the count already
        // raised below.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()){
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {}
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdClosed() {}
        });
        // Counts once per creation of this screen. With a threshold of 3, for example, the counter
        // must reach 4 before a loaded ad is shown.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);
    }

    @Override
    public void showList(List<Anime> allAnime, List<Anime> partAnime) {
        // The not-found panel appears only when both groups are empty, and its message text is set
        // only in that case.
        if((allAnime.size() + partAnime.size()) == 0){
            mNotRecomendation.setVisibility(View.VISIBLE);
            tvNotShowed.setText(getString(R.string.not_found_anime_all));
        } else {
            mNotRecomendation.setVisibility(View.GONE);
        }
        mAdapter.changeList(allAnime, partAnime);
    }

    @Override
    public void onStatusClick(int itemId, int stateId, int position) {
        mPresenter.setAnimeStatus(itemId, stateId);
    }

    @Override
    public void onFavoriteClick(int itemId, boolean isFav) {
        mPresenter.setAnimeFavorite(itemId, isFav);
    }

    /**
     * The dialog is kept, so onBackPressed can close it before leaving the screen.
     */
    @Override
    public void onImageClick(String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager())
                .setUrl(url)
                .show();
    }

    @Override
    public void onAnimeClick(int id) {
        if(!isNextChecked){
            isNextChecked = true;
            AboutActivity.start(this, id);

        }
    }

    @Override
    public void onPlayClick(int id) {
        SeasonsActivity.start(this, Constants.SCREEN_SEASONS, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNextChecked = false;

        // The first visible row is read before the presenter pushes the lists again and is then
        // restored, so returning from another screen keeps the user's place.
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        mPresenter.showList(yearStart, yearEnd, raitStart, raitEnd, addedTags,
                deletedTags, series, ages, bases, statuses);
        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (pos >= 0) linearLayoutManager.scrollToPosition(pos);
    }

    @OnClick(R.id.back)
    void onBackClick() {
        this.finish();
    }

    /**
     * The presenter clears the app-wide year and age maps and then calls goToMenu below, which
     * opens MainActivity.
     */
    @OnClick(R.id.back_to_main)
    void onBackToMainClick() {
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    /**
     * Back first closes an open zoom dialog; only when none is showing are the subscriptions
     * cleared and the screen finished.
     */
    @Override
    public void onBackPressed() {
        if(zoomImageDialog != null && zoomImageDialog.isAdded()){
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else {
            mPresenter.clearSubscriptions();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here as well, for exits that bypass onBackPressed, such as the back button in
        // the layout.
        mPresenter.clearSubscriptions();
    }

    @Override
    public void showLoader(boolean visible) {
        if(visible){
            loader.setVisibility(View.VISIBLE);
            tvNotShowed.setVisibility(View.GONE);
        } else {
            loader.setVisibility(View.GONE);
            tvNotShowed.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.sort)
    void onSortClick() {
        // Builds the dialog each time from the first ten labels of sorting_types, so that array
        // needs at least ten entries.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        dialog.setContentView(R.layout.radiobutton_dialog);
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            stringList.add(getResources().getStringArray(R.array.sorting_types)[i]);
        }
        RadioGroup rg = dialog.findViewById(R.id.radio_group);
        // The button at sortType is checked before the listener is attached, so that initial check
        // does not trigger a sort.
        for (int i = 0; i < stringList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(stringList.get(i));
            if (i == sortType) {
                rb.setChecked(true);
            }
            rg.addView(rb);
        }
        // The listener gets the checked button's view id, so the index is found by comparing that
        // id with each child's id. That index becomes the new sortType, the label is updated, the
        // presenter re-sorts, and the dialog closes. Tapping the button that is already checked
        // changes nothing and fires no callback.
        rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int childCount = rg.getChildCount();
            for (int j = 0; j < childCount; j++) {
                RadioButton btn = (RadioButton) rg.getChildAt(j);
                if (btn.getId() == checkedId) {
                    sortType = j;
                    mSort.setText(getString(R.string.sorting) + " " + getResources().getStringArray(R.array.sorting_types)[sortType]);
                    mPresenter.makeSort(sortType);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
