/*
 * Screen where the user marks tags to include or exclude, carrying forward the year range, rating
 * range, series kinds and age, base and status ids it was started with. onCreate reads those
 * extras, creates a TagsPresenter, attaches an empty TagsAdapter and has the presenter load the
 * tags; onResume has the presenter push them back through showResult. Row clicks arrive through
 * OnTagAdapterClickListener and go on to the presenter. Next opens FoundActivity with the added
 * and deleted ids plus the carried filters, and showResult does the same by itself when a list is
 * empty.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.Tag;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnTagAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.found.view.FoundActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.tags.presenter.TagsPresenter;

public class TagsActivity extends BaseActivity implements TagsView, OnTagAdapterClickListener {

    private TagsAdapter mAdapter;

    private LinearLayoutManager	linearLayoutManager;

    /**
     * Bundle keys: start writes each value under them and onCreate reads it back.
     */
    public static final String RAIT_START_EXTRA = "rait_start";

    public static final String RAIT_END_EXTRA = "rait_end";

    public static final String YEAR_START_EXTRA = "year_start";

    public static final String YEAR_END_EXTRA = "year_end";

    public static final String SERIES_ONE_EXTRA = "SERIES_ONE";

    public static final String SERIES_SOME_EXTRA = "SERIES_SOME";

    public static final String SERIES_MANY_EXTRA = "SERIES_MANY";

    public static final String AGES_EXTRA = "AGES";

    public static final String BASES_EXTRA = "BASES";

    public static final String STATUSES_EXTRA = "STATUSES";

    private Series series;

    private ArrayList<Integer> ages;

    private ArrayList<Integer> bases;

    private ArrayList<Integer> statuses;

    @BindView(R.id.rvTags)
    RecyclerView rvTags;

    @BindView(R.id.cbChooseAll)
    CheckBox cbChooseAll;

    private TagsPresenter mPresenter;

    private double raitStart;
    private double raitEnd;

    private int yearStart;
    private int yearEnd;

    /**
     * Set once Next has opened FoundActivity, so further taps do nothing until onResume clears it.
     */
    private boolean isNextChecked = false;

    /**
     * Series goes into the bundle as three booleans and is rebuilt from them in onCreate.
     */
    public static void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd, Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        Intent starter = new Intent(context, TagsActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(YEAR_START_EXTRA, yearStart);
        extras.putInt(YEAR_END_EXTRA, yearEnd);
        extras.putDouble(RAIT_START_EXTRA, raitStart);
        extras.putDouble(RAIT_END_EXTRA, raitEnd);
        extras.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        extras.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        extras.putBoolean(SERIES_MANY_EXTRA, series.isMany());
        extras.putIntegerArrayList(AGES_EXTRA, ages);
        extras.putIntegerArrayList(BASES_EXTRA, bases);
        extras.putIntegerArrayList(STATUSES_EXTRA, statuses);
        starter.putExtras(extras);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // start always adds extras, so getExtras is not null when launched through it; a missing
        // number reads as 0.
        yearStart = extras.getInt(YEAR_START_EXTRA, 0);
        yearEnd = extras.getInt(YEAR_END_EXTRA, 0);
        raitStart = extras.getDouble(RAIT_START_EXTRA, 0);
        raitEnd = extras.getDouble(RAIT_END_EXTRA, 0);
        series = new Series(extras.getBoolean(SERIES_ONE_EXTRA), extras.getBoolean(SERIES_SOME_EXTRA), extras.getBoolean(SERIES_MANY_EXTRA));
        ages = extras.getIntegerArrayList(AGES_EXTRA);
        bases = extras.getIntegerArrayList(BASES_EXTRA);
        statuses = extras.getIntegerArrayList(STATUSES_EXTRA);

        mPresenter = new TagsPresenter();
        // The view must be set before onResume calls showTags, which reports to it.
        mPresenter.setView(this);

        ArrayList<Tag> tagArrayList = new ArrayList<>();
        mAdapter = new TagsAdapter(this, tagArrayList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rvTags.setAdapter(mAdapter);
        rvTags.setLayoutManager(linearLayoutManager);
        rvTags.setItemAnimator(itemAnimator);

        // Only loads and sorts the tags; rows appear when onResume calls showTags.
        mPresenter.getTags();

        // chooseAll pushes the updated list through showResult itself, so the adapter redraws.
        cbChooseAll.setOnCheckedChangeListener((compoundButton, b) -> mPresenter.chooseAll(b));
    }

    @Override
    public void showResult(ArrayList<Tag> tags, ArrayList<Integer> addedTags, ArrayList<Integer> deletedTags) {
        // Any empty list, whether no tags or no ages, bases or statuses, skips this screen:
        // FoundActivity opens with whatever ids are already added or deleted and this screen
        // closes.
        if (tags.size() == 0 || ages.size() == 0 || bases.size() == 0 || statuses.size() == 0) {
            FoundActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, addedTags, deletedTags, ages, bases, statuses);
            finish();
        }
        mAdapter.changeList(tags);
    }

    @OnClick(R.id.next)
    void onNextClick() {
        if (!isNextChecked) {
            // At least one tag must be ticked; otherwise only a short message is shown.
            if (mPresenter.getAddedTags().size() == 0)
                Toast.makeText(this, getResources().getString(R.string.add_tags), Toast.LENGTH_SHORT).show();
            else {
                isNextChecked = true;
                FoundActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, mPresenter.getAddedTags(), mPresenter.getDeletedTags(), ages, bases, statuses);
            }
        }
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick() {
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first visible row is read before showTags, because showResult calls changeList,
        // which redraws every row.
        int index = linearLayoutManager.findFirstVisibleItemPosition();
        mPresenter.showTags();
        // -1 means no row was laid out yet (a new or recreated screen); its own restored
        // position is then kept.
        if (index >= 0) linearLayoutManager.scrollToPosition(index);
        // Coming back from FoundActivity lets Next be used again.
        isNextChecked = false;
    }

    @Override
    public void onAddClick(int id, boolean isChecked) {
        mPresenter.setTagChecked(id, isChecked);
    }

    @Override
    public void onDeleteClick(int id, boolean isDeleted) {
        mPresenter.setTagDeleted(id, isDeleted);
    }
}
