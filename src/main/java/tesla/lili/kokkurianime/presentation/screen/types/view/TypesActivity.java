/*
 * Screen that carries the filter chosen on earlier screens and offers the next steps from it.
 * start packs years, ratings, the three series flags and the age, base and status lists into
 * intent extras. onCreate unpacks them and passes bases and statuses to the presenter, which
 * filters the shared anime maps. The presenter answers through showRandomAnime, showNothing and
 * goToMenu, and the choose and tags buttons pass the same filter on unchanged.
 */
package tesla.lili.kokkurianime.presentation.screen.types.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.choose.view.ChooseActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.tags.view.TagsActivity;
import tesla.lili.kokkurianime.presentation.screen.types.presenter.TypesPresenter;

public class TypesActivity extends BaseActivity implements TypesView {
    private TypesPresenter mPresenter;

    /**
     * Keys shared by start and onCreate; if a key is changed on one side only, onCreate falls back
     * to its default for that value.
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

    public static void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd,
                             Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        Intent starter = new Intent(context, TypesActivity.class);
        Bundle b = new Bundle();

        b.putInt(YEAR_START_EXTRA, yearStart);
        b.putInt(YEAR_END_EXTRA, yearEnd);
        b.putDouble(RAIT_START_EXTRA, raitStart);
        b.putDouble(RAIT_END_EXTRA, raitEnd);
        // Series travels as three booleans, which onCreate turns back into a new Series.
        b.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        b.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        b.putBoolean(SERIES_MANY_EXTRA, series.isMany());
        b.putIntegerArrayList(AGES_EXTRA,ages);
        b.putIntegerArrayList(BASES_EXTRA,bases);
        b.putIntegerArrayList(STATUSES_EXTRA,statuses);

        starter.putExtras(b);
        context.startActivity(starter);
    }

    private Boolean isResultShowed = false;

    /**
     * These values stand only when the intent has no extras at all; otherwise each missing key
     * falls back to the default given in onCreate.
     */
    private int yearStart = 1900;
    private int yearEnd = 2100;
    private double raitStart = 3.0;
    private double raitEnd = 10.0;
    private Series series;
    private ArrayList<Integer> ages;
    private ArrayList<Integer> bases;
    private ArrayList<Integer> statuses;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_types);
        ButterKnife.bind(this);


        Bundle b = getIntent().getExtras();
        // Without extras, series and the three lists stay null and are passed on as null to the
        // presenter and to the next screens.
        if (b != null) {
            yearStart = b.getInt(YEAR_START_EXTRA, 1900);
            yearEnd = b.getInt(YEAR_END_EXTRA, 2100);
            raitStart = b.getDouble(RAIT_START_EXTRA, 1);
            raitEnd = b.getDouble(RAIT_END_EXTRA, 10);
            series = new Series(
                    b.getBoolean(SERIES_ONE_EXTRA),
                    b.getBoolean(SERIES_SOME_EXTRA),
                    b.getBoolean(SERIES_MANY_EXTRA)
            );
            ages = b.getIntegerArrayList(AGES_EXTRA);
            bases = b.getIntegerArrayList(BASES_EXTRA);
            statuses = b.getIntegerArrayList(STATUSES_EXTRA);

        }

        mPresenter = new TypesPresenter();
        // The view must be set before start, because start may call showNothing on it.
        mPresenter.setView(this);

        // If no anime passes the filter, start calls showNothing right here, so the choose screen
        // opens and this activity finishes while still in onCreate.
        mPresenter.start(bases,statuses);
    }

    @Override
    public void showRandomAnime(int id) {
        AboutActivity.start(this, id);
    }

    @Override
    public void showNothing() {

        ChooseActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
        // Finishing drops this screen from the back stack, unlike onTestClick, which keeps it open
        // below the choose screen.
        finish();
    }

    @OnClick(R.id.test)
    void onTestClick() {
        ChooseActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
    }

    @OnClick(R.id.tags)
    void onTagsClick() {
        TagsActivity.start(this, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
    }

    @OnClick(R.id.random)
    void onRandomClick() {
        // The presenter opens a random matching anime, or falls back to showNothing when the age
        // map is empty.
        mPresenter.showRandom();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick() {
        // The presenter clears both shared maps before calling goToMenu.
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

    @Override
    protected void onResume() {
        super.onResume();
        isResultShowed = false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
