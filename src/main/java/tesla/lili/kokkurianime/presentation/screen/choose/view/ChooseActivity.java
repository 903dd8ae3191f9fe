/*
 * Screen that shows the tag questions produced by ChoosePresenter and forwards the yes, no,
 * unknown, back and menu buttons to it. The filter settings chosen earlier arrive as intent
 * extras; this screen does not use them to pick questions but passes them unchanged to
 * ResultActivity along with the remaining anime ids. The system back button is routed to the
 * presenter so it undoes one answer, and the screen only closes once there are no answers left to
 * undo.
 */
package tesla.lili.kokkurianime.presentation.screen.choose.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.choose.presenter.ChoosePresenter;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultActivity;

public class ChooseActivity extends BaseActivity implements ChooseView {

    /**
     * Extra keys written by start and read back in onCreate; both sides must use these same
     * constants.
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

    @BindView(R.id.question)
    TextView mQuestion;
    /**
     * Stops ResultActivity from being opened more than once while this screen is in the
     * background; onResume resets it.
     */
    private Boolean isResultShowed = false;

    /**
     * These defaults apply only when the intent carries no extras at all.
     */
    private int yearStart = 1900;
    private int yearEnd = 2100;
    private double raitStart = 3.0;
    private double raitEnd = 10.0;
    private Series series;
    private ArrayList<Integer> ages;
    private ArrayList<Integer> bases;
    private ArrayList<Integer> statuses;

    private ChoosePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Missing keys fall back to the getter defaults: absent series flags read as false and
        // absent lists as null.
        if(extras != null){
            yearStart = extras.getInt(YEAR_START_EXTRA, 1900);
            yearEnd = extras.getInt(YEAR_END_EXTRA, 2100);
            raitStart = extras.getDouble(RAIT_START_EXTRA, 1.0);
            raitEnd = extras.getDouble(RAIT_END_EXTRA, 10.0);
            series = new Series(
                    extras.getBoolean(SERIES_ONE_EXTRA),
                    extras.getBoolean(SERIES_SOME_EXTRA),
                    extras.getBoolean(SERIES_MANY_EXTRA));
            ages = extras.getIntegerArrayList(AGES_EXTRA);
            bases = extras.getIntegerArrayList(BASES_EXTRA);
            statuses = extras.getIntegerArrayList(STATUSES_EXTRA);
        }
        // The view is bound and set before start, because start may call showQuestion or
        // showResult right away.
        mPresenter = new ChoosePresenter();
        mPresenter.setView(this);
        mPresenter.start();
    }

    /**
     * Packs every filter into extras under the keys above; series must be non-null because its
     * flags are read here.
     */
    public static void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd, Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses){
        Intent intent = new Intent(context, ChooseActivity.class);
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
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @OnClick(R.id.yes)
    void onYesClick(){
        mPresenter.yesClick();
    }

    @OnClick(R.id.no)
    void onNoClick(){
        mPresenter.noClick();
    }

    @OnClick(R.id.unknown)
    void onUnknownClick(){
        mPresenter.unknownClick();
    }

    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick(){
        mPresenter.goToMenu();
    }

    @OnClick(R.id.back)
    void onBackClick(){
        mPresenter.back();
    }

    @Override
    public void showQuestion(String question) {
        mQuestion.setText(question);
    }

    @Override
    public void showResult(ArrayList<Integer> animeIds) {
        // The presenter reports a result again each time an answer leaves no question, so without
        // this guard repeated taps would stack several result screens.
        if(!isResultShowed) {
            ResultActivity.start(this, animeIds, yearStart, yearEnd, raitStart, raitEnd, series, ages, bases, statuses);
            isResultShowed = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen re-arms the result launch, so further answers or going back
        // can show a new result.
        isResultShowed = false;
    }

    @Override
    public void backToYears() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Undoes one answer instead of closing; the presenter calls backToYears when there is
        // nothing left to undo.
        mPresenter.back();
    }

    @Override
    public void goToMenu() {
        // Starts the menu screen; this activity is not finished here.
        MainActivity.start(this);
    }
}
