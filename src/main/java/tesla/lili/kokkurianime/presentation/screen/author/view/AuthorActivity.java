/*
 * Shows one list of anime for an author, a tag or a season, chosen by the screen id extra, and
 * lets the user search, sort, rate and open entries. The single id extra is passed to the
 * presenter as an author, tag or season id, depending on that screen id. The presenter hands lists
 * back through showList, which drives the empty panel and the count line. Each resume reloads the
 * full list and then re-sorts it with the current query. Typing filters on every keystroke, and
 * the sort dialog changes sortType and re-sorts. Creating the screen also bumps a shared counter
 * that decides whether a full-screen ad is shown.
 */
package tesla.lili.kokkurianime.presentation.screen.author.view;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import tesla.lili.kokkurianime.presentation.screen.author.presenter.AuthorPresenter;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;
import tesla.lili.kokkurianime.presentation.utils.Utils;

public class AuthorActivity extends BaseActivity implements AuthorView, OnAdapterClickListener {

    /**
     * Bundle keys written by start and read back in onCreate.
     */
    public final static String AUTHOR_ID_EXTRA = "author_id";
    public final static String SCREEN_ID_EXTRA = "screen_id";
    private AuthorAdapter mAdapter;
    /**
     * Number shown in the count line; showList sets it to the list size, and setNotFoundVisible
     * zeroes it when a search finds nothing.
     */
    private int animeCount;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.level_not_found)
    RelativeLayout mNotRecomendation;
    @BindView(R.id.level_count)
    TextView mCount;
    @BindView(R.id.filter)
    RelativeLayout rlCount;
    @BindView(R.id.search_back)
    RelativeLayout rlSearchBack;
    @BindView(R.id.not_showed)
    TextView tvNotShowed;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.top)
    LinearLayout mTop;
    @BindView(R.id.back)
    RelativeLayout mBack;
    @BindView(R.id.search)
    ImageView mSearchIcon;


    /**
     * Used as a position in the sorting_types array and as the index of the radio button to
     * pre-check, so it has to stay within the nine options the dialog builds.
     */
    private int sortType = Constants.SORT_RAIT_DOWN;
    /**
     * Holds the id from the intent for whichever screen type this is, not only an author id.
     */
    private int authorId;
    private AuthorPresenter mPresenter;
    private LinearLayoutManager linearLayoutManager;
    private int screenId;
    private ZoomImageDialog zoomImageDialog;
    private InterstitialAd mInterstitialAd;

    /**
     * Blocks a second AboutActivity start from quick repeated taps; onResume clears it so the user
     * can open another entry after coming back.
     */
    private boolean isNextChecked = false;

    /**
     * Both values travel as ints in one bundle; the callee decides what the id means from
     * screenId.
     */
    public static void start(Context context, int id, int screenId) {
        Intent intent = new Intent(context, AuthorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AUTHOR_ID_EXTRA, id);
        bundle.putInt(SCREEN_ID_EXTRA, screenId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras both ids keep the field default 0.
        if (bundle != null) {
            authorId = bundle.getInt(AUTHOR_ID_EXTRA, 0);
            screenId = bundle.getInt(SCREEN_ID_EXTRA, 0);
        }
        // The view is attached before any id is set, so later presenter calls can report back to
        // this screen.
        mPresenter = new AuthorPresenter();
        mPresenter.setView(this);
        // 1 = author, 2 = tag, 5 = season
        if (screenId == Constants.SCREEN_AUTHOR) {
            mPresenter.setAuthorId(authorId);
        } else if (screenId == Constants.SCREEN_TAG) {
            mPresenter.setTagId(authorId);
        } else if (screenId == Constants.SCREEN_SEASONS) {
            mPresenter.setSeasonId(authorId);
        }
        // The adapter starts empty; rows only appear once the presenter calls showList, which
        // happens after the reloads in onResume.
        List<Anime> authorsList = new ArrayList<>();
        animeCount = 0;
        mAdapter = new AuthorAdapter(this, authorsList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon doubles as a clear button: it becomes a close icon while there is text,
                // and onSearchClick clears only non-empty text.
                if (s.length() > 0) {
                    mSearchIcon.setImageResource(R.drawable.ic_close);
                } else {
                    mSearchIcon.setImageResource(R.drawable.search);
                }
                // Filtering runs on every edit with the lowercased query, including when the field
                // is cleared to an empty string.
                mPresenter.getAnimeList(etSearch.getText().toString().toLowerCase());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard, because results are already
                // updated as the user types; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Loading starts immediately, and the ad is shown from the listener once it has loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ADMOB_FULL_SCREEN));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only when the shared counter is above the threshold, and the
                // counter is reset first. For example, with a threshold of 3, a counter that
                // reaches 4 after this screen's increment shows the ad and drops back to 0.
                if (App.Companion.getAboutShowCount() > App.Companion.getAdShowConst()) {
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
        // Each creation of this screen adds one to the shared counter that onAdLoaded compares
        // against the threshold.
        App.Companion.setAboutShowCount(App.Companion.getAboutShowCount() + 1);


    }

    @Override
    public void showList(List<Anime> authors) {
        // The empty state is decided before the count is stored; setNotFoundVisible may itself
        // call changeCount with 0, and the size is then written over it.
        setNotFoundVisible(authors.size() == 0);
        mAdapter.changeList(authors);
        animeCount = authors.size();
        changeCount();
    }

    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    /**
     * An empty result with no query means the screen has nothing at all, so the top bar is hidden.
     * With a query, the top bar stays visible so the user can still edit or clear the search.
     */
    private void setNotFoundVisible(boolean visible) {
        if (visible) {
            mNotRecomendation.setVisibility(View.VISIBLE);
            if (etSearch.getText().toString().length() == 0) {
                mTop.setVisibility(View.GONE);
                tvNotShowed.setText(getString(R.string.not_recomendation));
            } else {
                mTop.setVisibility(View.VISIBLE);
                animeCount = 0;
                changeCount();
                tvNotShowed.setText(getString(R.string.not_found_anime_all));
            }
        } else {
            mTop.setVisibility(View.VISIBLE);
            mNotRecomendation.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search)
    void onSearchClick() {
        if (etSearch.getText().toString().length() > 0) {
            etSearch.setText("");
        }
    }

    @OnClick(R.id.back_to_main)
    void onBackToMainClick() {
        mPresenter.goToMenu();
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNextChecked = false;
        // The scroll position is read before the reload below replaces the adapter's list.
        int recyclerPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (screenId == Constants.SCREEN_AUTHOR) {
            mPresenter.getAllAuthorAnimeList();
        } else if (screenId == Constants.SCREEN_TAG) {
            mPresenter.getAllTagAnimeList();
        } else if (screenId == Constants.SCREEN_SEASONS) {
            mPresenter.getAllSeasonAnimeList();
        }
        // Re-applies the chosen sort and the current query after the full list for this screen
        // type is reloaded.
        mPresenter.makeSort(sortType, etSearch.getText().toString());
        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (recyclerPosition >= 0) linearLayoutManager.scrollToPosition(recyclerPosition);
    }


    @Override
    public void onStatusClick(int animeId, int status, int position) {
        mPresenter.setAnimeStatus(animeId, status);
    }

    @Override
    public void onFavoriteClick(int animeId, boolean isStar) {
        mPresenter.setAnimeFavorite(animeId, isStar);
    }

    @Override
    public void onImageClick(String imageUrl) {
        zoomImageDialog = new ZoomImageDialog.Builder(this, getSupportFragmentManager()).setUrl(imageUrl).show();
    }

    @Override
    public void onAnimeClick(int id) {
        // Only the first tap after a resume opens the detail screen.
        if (!isNextChecked) {
            isNextChecked = true;
            AboutActivity.start(this, id);
        }
    }

    @Override
    public void onPlayClick(int id) {
        SeasonsActivity.start(this, Constants.SCREEN_SEASONS, id);
    }

    /**
     * Author and tag screens use the same format with the presenter's name for that item; any
     * other screen id gets the count-only text. A zero count also forces the empty panel, but a
     * non-zero count does not hide it, which is left to setNotFoundVisible.
     */
    private void changeCount() {
        if (screenId == Constants.SCREEN_AUTHOR) {
            mCount.setText(getString(R.string.found_count_author, mPresenter.authorName, animeCount));
        } else if (screenId == Constants.SCREEN_TAG) {
            mCount.setText(getString(R.string.found_count_author, mPresenter.tagName, animeCount));
        } else {
            mCount.setText(getString(R.string.found_count, animeCount));
        }
        if (animeCount == 0) {
            mNotRecomendation.setVisibility(View.VISIBLE);
            if (etSearch.getText().toString().length() == 0) {
                mTop.setVisibility(View.GONE);
                tvNotShowed.setText(getString(R.string.not_recomendation));
            } else {
                mTop.setVisibility(View.VISIBLE);
                tvNotShowed.setText(getString(R.string.not_found_anime_all));
            }

        }
    }

    private void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open zoom dialog first and clears the reference, so the next back press
        // finishes the screen.
        if (zoomImageDialog != null && zoomImageDialog.isAdded()) {
            zoomImageDialog.dismiss();
            zoomImageDialog = null;
        } else {
            finish();
        }
    }

    @OnClick(R.id.filter)
    void onSortClick() {
        // Builds a title-less dialog with one radio button per sort option and applies the picked
        // option at once.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        dialog.setContentView(R.layout.radiobutton_dialog);
        List<String> data = new ArrayList<>();
        // Takes the first nine entries of sorting_types, so that array must hold at least nine
        // items.
        for (int i = 0; i < 9; i++) {
            data.add(getResources().getStringArray(R.array.sorting_types)[i]);
        }
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
        for (int i = 0; i < data.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(data.get(i));
            // The current sort is pre-checked before the listener is attached, so this does not
            // trigger a re-sort.
            if (i == sortType)
                radioButton.setChecked(true);
            radioGroup.addView(radioButton);
        }
        // The checked id is matched against each child to recover its position, which becomes the
        // new sortType and sort code. The lowercased query is reapplied, and the dialog closes.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int childCount = group.getChildCount();
            for (int x = 0; x < childCount; x++) {
                RadioButton btn = (RadioButton) group.getChildAt(x);
                if (btn.getId() == checkedId) {
                    sortType = x;
                    mPresenter.makeSort(x, etSearch.getText().toString().toLowerCase());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

}
