/*
 * Screen where the user picks bases and statuses among anime that passed the earlier year, rating,
 * series and age filters. The static start packs those filters into intent extras. onCreate
 * unpacks them, sets up two two-column grids with empty adapters and asks AgePresenter to fill
 * them. Checkbox changes pass from the adapters through the listener callbacks into the presenter.
 * The next button reads the checked ids back through goNext, which either shows a toast or opens
 * TypesActivity with every filter. If nothing matched, the screen forwards to ChooseActivity and
 * closes.
 */
package tesla.lili.kokkurianime.presentation.screen.age.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.Status;
import tesla.lili.kokkurianime.presentation.screen.age.presenter.AgePresenter;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.choose.view.ChooseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnBaseAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnStatusAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.types.view.TypesActivity;

public class AgeActivity extends BaseActivity implements AgeView, OnBaseAdapterClickListener, OnStatusAdapterClickListener {
    /**
     * Keys shared by start and onCreate; both sides must use the same key for a value to arrive.
     */
    public static final String YEAR_START_EXTRA = "YEAR_START";
    public static final String YEAR_END_EXTRA = "YEAR_END";
    public static final String RAIT_START_EXTRA = "RAIT_START";
    public static final String RAIT_END_EXTRA = "RAIT_END";
    public static final String SERIES_ONE_EXTRA = "SERIES_ONE";
    public static final String SERIES_SOME_EXTRA = "SERIES_SOME";
    public static final String SERIES_MANY_EXTRA = "SERIES_MANY";
    public static final String AGES_EXTRA = "AGES";
    public static final String BASES_EXTRA = "BASES";
    public static final String STATUSES_EXTRA = "STATUSES";
    /**
     * These initial values apply only when the intent has no extras at all; with a bundle the
     * getInt and getDouble defaults below win, so a missing RAIT_START gives 1, not 3.0.
     */
    private int yearStart = 1900;
    private int yearEnd = 2100;
    private double raitStart = 3.0;
    private double raitEnd = 10.0;
    private Series series;
    private ArrayList<Integer> ages;
    private ArrayList<Integer> bases;
    private ArrayList<Integer> statuses;
    private AgePresenter mPresenter;
    /**
     * Set when TypesActivity is launched and cleared in onResume, so a second tap on next before
     * this screen resumes starts nothing.
     */
    private boolean isNextChecked = false;

    public static void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd, Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        Intent intent = new Intent(context, AgeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR_START_EXTRA, yearStart);
        bundle.putInt(YEAR_END_EXTRA, yearEnd);
        bundle.putDouble(RAIT_START_EXTRA, raitStart);
        bundle.putDouble(RAIT_END_EXTRA, raitEnd);
        // Series travels as three booleans and is rebuilt in onCreate from the same keys.
        bundle.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        bundle.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        bundle.putBoolean(SERIES_MANY_EXTRA, series.isMany());
        bundle.putIntegerArrayList(AGES_EXTRA, ages);
        bundle.putIntegerArrayList(BASES_EXTRA, bases);
        bundle.putIntegerArrayList(STATUSES_EXTRA, statuses);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @BindView(R.id.rv_base)
    RecyclerView rvBases;
    private BaseAdapter baseAdapter;
    private GridLayoutManager baseLLManager;
    private StatusAdapter statusAdapter;
    private GridLayoutManager statusLLManager;
    @BindView(R.id.rv_statuses)
    RecyclerView rvStatuses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        // Must come before rvBases and rvStatuses are used, since binding is what fills them.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            yearStart = extras.getInt(YEAR_START_EXTRA, 1900);
            yearEnd = extras.getInt(YEAR_END_EXTRA, 2100);
            raitStart = extras.getDouble(RAIT_START_EXTRA, 1);
            raitEnd = extras.getDouble(RAIT_END_EXTRA, 10);
            series = new Series(extras.getBoolean(SERIES_ONE_EXTRA), extras.getBoolean(SERIES_SOME_EXTRA), extras.getBoolean(SERIES_MANY_EXTRA));
            ages = extras.getIntegerArrayList(AGES_EXTRA);
            bases = extras.getIntegerArrayList(BASES_EXTRA);
            statuses = extras.getIntegerArrayList(STATUSES_EXTRA);
        }
        mPresenter = new AgePresenter();
        mPresenter.setView(this);
        // Adapters are attached with empty lists before the presenter runs, because start calls
        // showAges or showNothing straight away and those need the adapters.
        baseAdapter = new BaseAdapter(this, new ArrayList<>(), this);
        baseLLManager = new GridLayoutManager(this, 2);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rvBases.setAdapter(baseAdapter);
        rvBases.setLayoutManager(baseLLManager);
        rvBases.setItemAnimator(itemAnimator);
        statusAdapter = new StatusAdapter(this, new ArrayList<>(), this);
        statusLLManager = new GridLayoutManager(this, 2);
        DefaultItemAnimator itemAnimators = new DefaultItemAnimator();
        rvStatuses.setAdapter(statusAdapter);
        rvStatuses.setLayoutManager(statusLLManager);
        rvStatuses.setItemAnimator(itemAnimators);

        // When nothing matches, this call leads to showNothing, which finishes the activity while
        // onCreate is still running.
        mPresenter.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
    }

    @Override
    public void showAges(List<Base> bases, List<Status> statuses) {
        baseAdapter.changeList(bases);
        statusAdapter.changeList(statuses);
    }

    @OnClick(R.id.next)
    void onNextClick() {
        mPresenter.goNext();
    }

    @Override
    public void showNothing(ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        // Forwards the empty lists the presenter passed, not the bases and statuses from the
        // intent.
        ChooseActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
        // Finishing removes this screen, so going back from ChooseActivity skips it.
        finish();
    }

    @Override
    public void goNext(ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        // Checks run in order, so with no base and no status chosen only the base toast shows.
        if (bases.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.choose_base), Toast.LENGTH_SHORT).show();
        }
        else if (statuses.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.choose_statuses), Toast.LENGTH_SHORT).show();
        }
        else if (!isNextChecked) {
            isNextChecked = true;
            TypesActivity.start(AgeActivity.this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
        }
    }

    @Override
    public void onBaseAddClick(int id, boolean checked) {
        mPresenter.changeBases(id, checked);
    }

    @Override
    public void onStatusAddClick(int id, boolean checked) {
        mPresenter.changeStatuses(id, checked);
    }

    @OnClick(R.id.back)
    void onBackClick() {
        this.finish();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick() {
        // The presenter clears the shared YearAnime and AgeAnime maps before calling goToMenu
        // below.
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        // Starts MainActivity without finishing this screen.
        MainActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from TypesActivity, allows next to launch again.
        isNextChecked = false;
    }
}
