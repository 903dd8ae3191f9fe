/*
 * Lists the seasons of one studio, or all seasons when no studio id is given, with search, tab
 * filters, a sort dialog, per-season actions and an interstitial ad. onResume asks StudioPresenter
 * to load the list (once) and to filter it by the current search text. The presenter answers
 * through showList, which hands the list and the selected tab to StudioAdapter and updates the
 * count line. Typing in the search box and picking a sort order both run updateAdapter again.
 * Choosing a tab filters only inside the adapter. A counter kept in App, increased once per
 * onCreate, decides when a loaded ad is shown.
 */
package tesla.lili.kokkurianime.presentation.screen.studio.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnSeasonsAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.studio.presenter.StudioPresenter;
import tesla.lili.kokkurianime.presentation.utils.Constants;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class StudioActivity extends BaseActivity implements StudioView, OnSeasonsAdapterClickListener {

    public static final String STUDIO_ID_EXTRA = "STUDIO_ID";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_not_found_tv)
    TextView tvNotFound;
    @BindView(R.id.cycle_loader_view)
    RelativeLayout mLoader;
    @BindView(R.id.not_found_llt)
    RelativeLayout mNotFound;
    @BindView(R.id.search_et)
    EditText mSearch;
    @BindView(R.id.search_icon)
    ImageView mSearchIcon;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.anime_count)
    TextView mCount;
    @BindView(R.id.back)
    RelativeLayout mBack;
    @BindView(R.id.rl_count)
    RelativeLayout rlCount;

    private LinearLayoutManager linearLayoutManager;
    private StudioAdapter mAdapter;
    private StudioPresenter mPresenter;
    /**
     * Set on the first season tap, so fast repeated taps open AboutSeasonActivity only once;
     * onResume clears it.
     */
    private boolean isNextChecked = false;
    /**
     * Serves both as the index of the checked radio button in the sort dialog and as the code
     * passed to makeSort.
     */
    private int sortType = Constants.SORT_RAIT_DOWN;
    /**
     * Tab position passed to the adapter as its filter.
     */
    private int selectedFilter = 0;
    /**
     * Kept in a field so the site dialog's click handler can look up the URL by the index of the
     * tapped item.
     */
    private String[] sites;
    private InterstitialAd mInterstitialAd;
    private ZoomImageDialog zoomImageDialog;
    private String studioId;

    public static void start(Context context, String studioId) {
        Intent intent = new Intent(context, StudioActivity.class);
        Bundle b = new Bundle();
        b.putString(STUDIO_ID_EXTRA, studioId);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A missing bundle or a missing key both lead to the empty id, that is, to all-seasons
            // mode.
            studioId = extras.getString(STUDIO_ID_EXTRA, "");
        } else studioId = "";
        tvNotFound.setText(getResources().getString(R.string.seasons_not_found));
        mSearch.setHint(getResources().getString(R.string.input_name_season));
        mPresenter = new StudioPresenter();
        mPresenter.setView(this);

        List<Season> seasons = new ArrayList<>();
        // The adapter starts empty and is filled when showList runs after onResume.
        mAdapter = new StudioAdapter(this, seasons, this);

        linearLayoutManager = new LinearLayoutManager(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        // Empty studio id means all seasons: tabs instead of the back button
        if (studioId.equals("")) {
            mBack.setVisibility(View.GONE);
            mTabs.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.VISIBLE);
            mTabs.setVisibility(View.GONE);
        }
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows close while there is text, and tapping it then clears the text
                // through onSearchClick.
                if (s.length() > 0) {
                    mSearchIcon.setImageResource(R.drawable.ic_close);
                } else {
                    mSearchIcon.setImageResource(R.drawable.search);
                }
                // Every edit filters the list again, so the search key itself only needs to hide
                // the keyboard.
                mPresenter.updateAdapter(mSearch.getText().toString().toLowerCase());
            }
        });
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                return true;
            }
            return false;
        });
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The filter is applied by the adapter alone, and the count shown is the adapter's
                // item count after filtering.
                selectedFilter = mTabs.getSelectedTabPosition();
                mAdapter.filterSeasons(selectedFilter);
                mCount.setText(getResources().getQuantityString(R.plurals.found_count_seasons, mAdapter.getItemCount(), mAdapter.getItemCount()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tabs exist in studio mode too, only hidden, so selecting one here always has a tab
        // to work on.
        mTabs.getTabAt(selectedFilter).select();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only when the counter is above the App constant, and the counter
                // then goes back to 0. With a constant of 3, a loaded ad shows once the counter
                // reaches 4.
                if (App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()) {
                    App.Companion.setAboutShowCount(0);
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        // Each creation of this screen adds one to the shared counter that the ad listener checks.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);
    }

    private void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    private void setNotFoundVisible(boolean isVisible) {
        if (isVisible) {
            mNotFound.setVisibility(View.VISIBLE);
        } else {
            mNotFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStatusClick(int sId, int status, int position) {
        mPresenter.setSeasonsStatus(sId, status);
    }

    @Override
    public void onImageClick(String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, StudioActivity.this.getSupportFragmentManager()).setUrl(url).show();
    }

    /**
     * Each site must contain "//". The host is the text between "//" and the next "/". A domain
     * containing the checked word gets a suffix saying it has no video.
     */
    private String getSiteCaption(String site) {
        String domain = site.split("//")[1].split("/")[0];
        if (domain.contains("shikimori")) domain += " (без видео)";
        return domain;
    }

    @Override
    public void onVideoClick(String sitesStr) {
        // Single spaces are kept as separators; split(" +") also handles longer runs, and blank
        // input opens no dialog.
        sitesStr = sitesStr.trim().replace("  ", " ");
        if (sitesStr.isEmpty()) return;
        sites = sitesStr.split(" +");
        ArrayAdapter<String> dialogAdapter =
                new ArrayAdapter<>(this, R.layout.choose_site_item);
        for (String site : sites) {
            // Captions are added in the same order as sites, so the dialog index `which` picks the
            // matching URL.
            dialogAdapter.add(getSiteCaption(site));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogWhite);

        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

        builder.setAdapter(dialogAdapter, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(sites[which]));
            Intent chooser = Intent.createChooser(intent, (String) getResources().getText(R.string.chooser_title));
            // The chooser is started only when some app can handle the view intent; otherwise the
            // tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                StudioActivity.this.startActivity(chooser);
            }
        });
        builder.show();
    }

    @Override
    public void onSeasonClick(int sId) {
        if (!isNextChecked) {
            isNextChecked = true;
            AboutSeasonActivity.start(this, sId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNextChecked = false;
        // The position is read before the reload, so it reflects what the user last saw.
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        // Reloads only on the first resume. Later resumes reuse the presenter's list and filter it
        // again by the current search text.
        mPresenter.getSeasonsList(studioId);
        mPresenter.updateAdapter(mSearch.getText().toString().toLowerCase());
        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (pos >= 0) linearLayoutManager.scrollToPosition(pos);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image zoom dialog, and only finishes the screen when none is
        // showing.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are cleared only here, so status requests keep running while the screen is
        // paused.
        mPresenter.clearSubscriptions();
    }

    @Override
    public void showLoader(boolean visible) {
        if (visible) {
            mLoader.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            mLoader.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showList(List<Season> list) {
        if (list == null) list = new ArrayList<>();
        // The not-found panel depends on the unfiltered list size, before the adapter applies the
        // tab filter.
        setNotFoundVisible(list.size() == 0);
        mAdapter.changeList(list, selectedFilter);
        // In all-seasons mode the count is the adapter's filtered item count; for a studio it is
        // the studio name with the unfiltered list size.
        if(studioId.equals("")) {
            mCount.setText(getResources().getQuantityString(R.plurals.found_count_seasons, mAdapter.getItemCount(), mAdapter.getItemCount()));
        } else mCount.setText(getString(R.string.found_count_author, mPresenter.getStudioName(), list.size()));
        // The current tab is read back and selected again after the list changes.
        selectedFilter = mTabs.getSelectedTabPosition();
        mTabs.getTabAt(selectedFilter).select();
    }

    @OnClick(R.id.search_icon)
    void onSearchClick() {
        String s = mSearch.getText().toString();
        // Setting empty text fires afterTextChanged, which restores the search icon and shows the
        // whole list again.
        if (s.length() > 0) mSearch.setText("");
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.back_to_main)
    void onBackToMenuClick() {
        MainActivity.start(this);
    }

    @OnClick(R.id.rl_count)
    void onSortClick() {
        List<String> list = new ArrayList<>();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        dialog.setContentView(R.layout.radiobutton_dialog);
        // Takes the first nine entries of the sorting_types array, which therefore needs at least
        // nine items.
        for (int i = 0; i < 9; i++) {
            list.add(getResources().getStringArray(R.array.sorting_types)[i]);
        }
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);

        for (int i = 0; i < list.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(list.get(i));
            // The current choice is checked before the listener is attached, so opening the dialog
            // never triggers a sort.
            if (i == sortType) radioButton.setChecked(true);
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int count = group.getChildCount();
            // The buttons are matched by id to find the index of the checked one. That index
            // becomes both sortType and the code passed to makeSort. The list is then filtered
            // again with the current search so the new order shows, and the dialog closes.
            for (int j = 0; j < count; j++) {
                RadioButton btn = (RadioButton) group.getChildAt(j);
                if (btn.getId() == checkedId) {
                    sortType = j;
                    mPresenter.makeSort(j);
                    mPresenter.updateAdapter(mSearch.getText().toString().toLowerCase());
                    dialog.dismiss();
                }
            }

        });

        dialog.show();
    }

}
