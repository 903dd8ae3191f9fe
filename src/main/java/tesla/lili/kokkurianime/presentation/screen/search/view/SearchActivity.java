/*
 * Search screen that lists anime from SearchPresenter. The user can filter by text and by the
 * show-from-lists checkbox, pick a sort in a radio dialog, and open the about, like, seasons or
 * zoomed-image screens. onResume asks the presenter to load with the current query and checkbox
 * state, and the presenter answers through showList and showLoader. Typing, the checkbox and the
 * sort dialog each call the presenter again with those same inputs. Each creation also raises a
 * counter in App and may show an interstitial ad.
 */
package tesla.lili.kokkurianime.presentation.screen.search.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.like.view.LikeActivity;
import tesla.lili.kokkurianime.presentation.screen.search.presenter.SearchPresenter;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class SearchActivity extends BaseActivity implements SearchView, OnAdapterClickListener{

    private SearchAdapter mAdapter;
    private SearchPresenter mPresenter;
    /**
     * Extras key for the flag that makes a row tap open LikeActivity instead of AboutActivity.
     */
    public final static String IS_LIKE_EXTRA = "IS_LIKE";
    /**
     * Used both as the Constants sort code and as the position of the checked radio button. Its
     * start value matches the order the presenter gives a freshly built list.
     */
    private int sortType = Constants.SORT_RAIT_DOWN;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.search_found_count) TextView mCount;
    @BindView(R.id.sort_main) RelativeLayout rlCount;
    @BindView(R.id.not_found) RelativeLayout mNotFound;
    @BindView(R.id.not_found_text) TextView tvNotFound;
    @BindView(R.id.search_guide) EditText mSearch;
    @BindView(R.id.show_from_lists) CheckBox mShowFromLists;
    @BindView(R.id.checkbox) RelativeLayout rlShowFromLists;
    @BindView(R.id.main_loader) RelativeLayout mLoader;
    @BindView(R.id.guide_search) ImageView mSearchIcon;

    private LinearLayoutManager linearLayoutManager;

    private ZoomImageDialog zoomImageDialog;

    /**
     * Set by the first row tap and cleared in onResume, so quick repeated taps open only one
     * screen.
     */
    private boolean isNextChecked = false;

    private boolean isLike = false;

    private InterstitialAd mInterstitialAd;

    /**
     * Puts isLike into the extras; onCreate reads it back, and false is the default when the
     * extras are missing.
     */
    public static void start(Context context, boolean isLike) {
        Intent starter = new Intent(context, SearchActivity.class);
        Bundle b = new Bundle();
        b.putBoolean(IS_LIKE_EXTRA, isLike);
        starter.putExtras(b);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            isLike = extras.getBoolean(IS_LIKE_EXTRA, false);
        }

        // Each activity gets a new presenter, so its animeList is rebuilt from the App cache on
        // the first onResume.
        mPresenter = new SearchPresenter();
        mPresenter.setView(this);

        // The adapter starts empty, and rows arrive through showList once onResume loads them.
        final List<Anime> items = new ArrayList<>();

        mAdapter = new SearchAdapter(this, items, this);
        linearLayoutManager = new LinearLayoutManager(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        mCount.setText(getString(R.string.found_count, items.size()));


        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While there is text, the icon becomes a close button that onSearchClick uses to
                // clear the field.
                if(s.length() > 0) mSearchIcon.setImageResource(R.drawable.ic_close);
                else mSearchIcon.setImageResource(R.drawable.search);
                mPresenter.showAllAnime(mSearch.getText().toString().toLowerCase());
                // Non-blank text hides the checkbox row and forces the box on, so a text search
                // covers all anime. setChecked(true) fires the checkbox listener only when the box
                // was unchecked, and that runs showAllAnime a second time.
                if(mSearch.getText().toString().trim().length() > 0){
                    rlShowFromLists.setVisibility(View.GONE);
                    mShowFromLists.setChecked(true);
                }
                else rlShowFromLists.setVisibility(View.VISIBLE);
            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard, because filtering already
                // runs on every change. Other actions return false so the default handling
                // applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        mShowFromLists.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When unchecked, the list shows only anime with no status and ignores the query.
                // Unchecking can only happen while the text is blank, because typed text hides and
                // checks the box.
                if(!isChecked) mPresenter.showAllAnimeWithoutMine();
                else{
                    // The first visible row is read before refiltering so that the same position
                    // can be scrolled back into view.
                    int position = linearLayoutManager.findFirstVisibleItemPosition();
                    mPresenter.showAllAnime(mSearch.getText().toString().toLowerCase());
                    linearLayoutManager.scrollToPosition(position);
                }
            }
        });

        // A new ad request is made on each creation. When the ad loads, it is shown only if the
        // open counter is above App's limit, and the counter then restarts at 0. For example, with
        // a limit of 3 the ad shows once the counter reaches 4.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                if(App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()){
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

        // Each creation of the screen adds one to the counter that onAdLoaded compares.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);

    }

    private void hideKeyboard(){
        Utils.hideKeyboard(this);
    }

    @Override
    public void showList(List<Anime> list) {
        // A null list is treated as empty, and an empty result swaps the count row for the
        // not-found panel.
        if(list == null) list = new ArrayList<>();
        setNotFoundVisible(list.size() == 0);
        mAdapter.changeList(list);
        mCount.setText(getString(R.string.found_count, list.size()));
    }

    @OnClick(R.id.guide_search) void onSearchClick(){
        // Clears the field only when it holds text. The change goes through the TextWatcher, which
        // shows the full list again and restores the checkbox row.
        if(mSearch.getText().toString().length() > 0) mSearch.setText("");
    }

    @OnClick(R.id.back) void onBackClick(){
        finish();
    }

    @OnClick(R.id.sort_main) void onSortClick(){
        // Builds a single-choice dialog from the first nine sorting_types entries and checks the
        // button at sortType. The array needs at least nine entries, and its order must follow the
        // Constants sort codes, because a button's position is passed on as the sort code.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        dialog.setContentView(R.layout.radiobutton_dialog);

        final List<String> stringList = new ArrayList<>();
        for(int i=0; i<9; i++) {
            stringList.add(getResources().getStringArray(R.array.sorting_types)[i]);
        }

        RadioGroup rg = dialog.findViewById(R.id.radio_group);
        for(int i=0; i<stringList.size(); i++){
            RadioButton rb = new RadioButton(this);
            rb.setText(stringList.get(i));
            if(i == sortType) rb.setChecked(true);
            rg.addView(rb);
        }

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // The listener receives a view id rather than a position, so the loop finds the child
            // with that id and uses its index. Picking a sort also closes the dialog.
            int childCount = group.getChildCount();
            for (int x = 0; x < childCount; x++) {
                RadioButton btn = (RadioButton) group.getChildAt(x);
                if (btn.getId() == checkedId) {
                    sortType = x;
                    mPresenter.makeSort(x, mShowFromLists.isChecked(), mSearch.getText().toString().toLowerCase());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows either the not-found panel or the count row, never both.
     */
    private void setNotFoundVisible(boolean b){
        if(b) {
            mNotFound.setVisibility(View.VISIBLE);
            rlCount.setVisibility(View.GONE);
        }
        else {
            mNotFound.setVisibility(View.GONE);
            rlCount.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStatusClick(int id, int status, int position) {
        // Status and favorite taps go to the presenter, which updates the cache and then saves in
        // the background.
        mPresenter.setAnimeStatus(id, status);
    }

    @Override
    public void onFavoriteClick(int id, boolean f) {
        mPresenter.setAnimeFavorite(id, f);
    }

    @Override
    public void onImageClick(String url) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager()).setUrl(url).show();
    }

    @Override
    public void onAnimeClick(int id) {
        // Taps after the first are ignored until onResume clears the flag.
        if(!isNextChecked){
            isNextChecked = true;
            if(isLike) LikeActivity.start(SearchActivity.this, id);
            else AboutActivity.start(SearchActivity.this, id);
        }
    }

    @Override
    public void onPlayClick(int id) {
        SeasonsActivity.start(SearchActivity.this, Constants.SCREEN_SEASONS, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNextChecked = false;
        // The first visible row is read before the reload, because the reload replaces the
        // adapter's list.
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        mPresenter.getAnimeList(mShowFromLists.isChecked(), mSearch.getText().toString().toLowerCase());
        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (position >= 0) linearLayoutManager.scrollToPosition(position);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open zoom dialog, and only when none is shown does it finish the
        // screen.
        if(zoomImageDialog != null && zoomImageDialog.isAdded()){
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's connected requests when the screen goes away.
        mPresenter.clearSubscriptions();
    }

    @Override
    public void showLoader(boolean b) {
        // The not-found text is hidden while the loader shows and reappears when loading ends.
        if(b){
            mLoader.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        }else {
            mLoader.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }

    }

}
