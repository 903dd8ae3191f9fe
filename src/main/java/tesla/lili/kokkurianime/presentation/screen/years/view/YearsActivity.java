package tesla.lili.kokkurianime.presentation.screen.years.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.guilhe.views.SeekBarRangedView;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Age;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.presentation.screen.age.view.AgeActivity;
import tesla.lili.kokkurianime.presentation.screen.age.view.AgeAdapter;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAgeAdapterClickListener;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultActivity;
import tesla.lili.kokkurianime.presentation.screen.years.model.YearsModel;
import tesla.lili.kokkurianime.presentation.screen.years.presenter.YearsPresenter;
import tesla.lili.kokkurianime.presentation.utils.Utils;

/**
 * Страница выбора годов выхода, рейтинга, вида (масштаб), возрастного рейтинга
 * Здесь, срез всех возможных мультов идет по заданным категориям
 */
@SuppressLint("NonConstantResourceId")
public class YearsActivity extends BaseActivity implements YearsView, TextView.OnEditorActionListener, OnAgeAdapterClickListener {

    //------Constants------
    public static final String YEAR_START_EXTRA = "YEAR_START";
    /**
     * Extra keys shared by start() and onCreate; both sides must use the same names.
     */
    public static final String YEAR_END_EXTRA = "YEAR_END";

    /**
     * Rating bounds travel as doubles, unlike the integer year bounds.
     */
    public static final String RAIT_START_EXTRA = "RAIT_START";
    public static final String RAIT_END_EXTRA = "RAIT_END";

    /**
     * Series is sent as three separate booleans, one per flag, and rebuilt in onCreate.
     */
    public static final String SERIES_ONE_EXTRA = "SERIES_ONE";
    public static final String SERIES_MANY_EXTRA = "SERIES_MANY";
    public static final String SERIES_SOME_EXTRA = "SERIES_SOME";

    public static final String AGES_EXTRA = "AGES";
    public static final String BASES_EXTRA = "BASES";
    public static final String STATUSES_EXTRA = "STATUSES";
    //------Screen content------
    @BindView(R.id.yearStart)
    EditText etYearStart;

    @BindView(R.id.yearEnd)
    EditText etYearEnd;

    @BindView(R.id.years)
    SeekBarRangedView rvYears;

    @BindView(R.id.raitStart)
    EditText etRaitStart;

    @BindView(R.id.raitEnd)
    EditText etRaitEnd;

    @BindView(R.id.raiting)
    SeekBarRangedView rvRaiting;

    @BindView(R.id.rbAny)
    RadioButton rbAny;
    @BindView(R.id.rbOne)
    RadioButton rbOne;
    @BindView(R.id.rbSerial)
    RadioButton rbSerial;
    @BindView(R.id.some)
    CheckBox cbSome;
    @BindView(R.id.many)
    CheckBox cbMany;
    @BindView(R.id.rgSize)
    RadioGroup rgSize;

    @BindView(R.id.serials)
    LinearLayout llSerials;

    @BindView(R.id.rv_ages)
    RecyclerView rvAges;

    //------MVP------
    private YearsPresenter mPresenter;
    //------Age RecyclerView------
    private AgeAdapter ageAdapter;
    private GridLayoutManager ageLLManager;

    //------Parameters------
    private Series series;
    /**
     * These come from the extras. Only ages seeds the model; bases and statuses are passed on
     * unchanged to the next screen.
     */
    private ArrayList<Integer> ages, bases, statuses;

    /**
     * Blocks a second AgeActivity launch from repeated Next taps until onResume clears it.
     */
    private boolean isNextChecked = false;

    /**
     * Переход на страницу выбора годов, рейтинга и возрастов
     *
     * @param context     Контекст
     * @param yearStart   Начало выбранного диапазона годов выхода
     * @param yearEnd     Конец выбранного диапазона годов выхода
     * @param raitingStart начало выбранного диапазона рейтинга
     * @param raitingEnd   конец выбранного диапазона рейтинга
     * @param series      Размер мультфильма по количеству серий
     */
    public static void start(Context context, int yearStart, int yearEnd, double raitingStart, double raitingEnd,
                             Series series, ArrayList<Integer> ages, ArrayList<Integer> bases, ArrayList<Integer> statuses) {
        // Series must not be null, since its flags are read here. The three lists go into the
        // bundle as given, null included.
        Intent intent = new Intent(context, YearsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR_START_EXTRA, yearStart);
        bundle.putInt(YEAR_END_EXTRA, yearEnd);
        bundle.putDouble(RAIT_START_EXTRA, raitingStart);
        bundle.putDouble(RAIT_END_EXTRA, raitingEnd);
        bundle.putBoolean(SERIES_ONE_EXTRA, series.isOne());
        bundle.putBoolean(SERIES_SOME_EXTRA, series.isSome());
        bundle.putBoolean(SERIES_MANY_EXTRA, series.isMany());

        bundle.putIntegerArrayList(AGES_EXTRA, ages);
        bundle.putIntegerArrayList(BASES_EXTRA, bases);
        bundle.putIntegerArrayList(STATUSES_EXTRA, statuses);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_years);

        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();

        //Извлекаю все присланные данные
        int yearStart = 1900;
        int yearEnd = 2100;
        double raitingStart = 1.0;
        double raitingEnd = 10.0;
        if (bundle != null) {
            //Получаю значения годов выхода и рейтинга
            yearStart = bundle.getInt(YEAR_START_EXTRA, 1900);
            yearEnd = bundle.getInt(YEAR_END_EXTRA, 2100);
            raitingStart = bundle.getDouble(RAIT_START_EXTRA, 1.0);
            raitingEnd = bundle.getDouble(RAIT_END_EXTRA, 10.0);
            //формирую series
            series = new Series(bundle.getBoolean(SERIES_ONE_EXTRA), bundle.getBoolean(SERIES_SOME_EXTRA), bundle.getBoolean(SERIES_MANY_EXTRA));
            //Начальные доступные возраста зрителей
            ages = bundle.getIntegerArrayList(AGES_EXTRA);
            bases = bundle.getIntegerArrayList(BASES_EXTRA);
            statuses = bundle.getIntegerArrayList(STATUSES_EXTRA);
        }

        mPresenter = new YearsPresenter();
        mPresenter.setView(this);

        //Настройка RecyclerView
        ageAdapter = new AgeAdapter(this, new ArrayList<>(), this);
        // Ages are shown in a three-column grid. The adapter starts empty and is filled by
        // showAges or updateUi.
        ageLLManager = new GridLayoutManager(this, 3);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        rvAges.setAdapter(ageAdapter);
        rvAges.setLayoutManager(ageLLManager);
        rvAges.setItemAnimator(itemAnimator);

        YearsModel pojo = new YearsModel(ages);
        pojo.startYear = yearStart;
        pojo.endYear = yearEnd;
        pojo.startRait = raitingStart;
        pojo.endRait = raitingEnd;

        mPresenter.getMins(pojo);
        // This runs before the rgSize listener below is attached, so changeSeries must set the
        // series panel visibility itself.
        changeSeries(series);
        //Оброботчик на изменения положения 1 ого или 2 ух ползунков диапазона, но без участия клав-ры
        rvYears.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {
            // While dragging, only the text fields follow the thumbs. The presenter is told once,
            // in onChanged, when the drag ends.
            @Override
            public void onChanging(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
                etYearStart.setText("" + (int) seekBarRangedView.getSelectedMinValue());
                etYearEnd.setText("" + (int) seekBarRangedView.getSelectedMaxValue());
            }

            @Override
            public void onChanged(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
                mPresenter.changeYearsValues(etYearStart.getText().toString(), etYearEnd.getText().toString());
            }
        });
        //Оброботчик на изменения положения 1 ого или 2 ух ползунков диапазона, но без участия клав-ры
        rvRaiting.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {
            @Override
            public void onChanging(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
                // The rating slider works in hundredths, so 750 means 7.5. Text is cut to at most
                // four characters: 733 shows as 7.33 and 1000 as 10.0.
                String start = "" + seekBarRangedView.getSelectedMinValue() / 100.0;
                etRaitStart.setText(start.substring(0, Math.min(start.length(), 4)));
                String end = "" + seekBarRangedView.getSelectedMaxValue() / 100.0;
                etRaitEnd.setText(end.substring(0, Math.min(end.length(), 4)));
            }

            @Override
            public void onChanged(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
                mPresenter.changeRait(etRaitStart.getText().toString(), etRaitEnd.getText().toString());
            }
        });

        //функция изменения диапазона года нычального и конечного по потере фокуса
        etYearStart.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) mPresenter.changeYears(etYearStart.getText().toString(), etYearEnd.getText().toString());
        });
        etYearEnd.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) mPresenter.changeYears(etYearStart.getText().toString(), etYearEnd.getText().toString());
        });
        //Оброботчик на потерю фокуса для начального и конечного рейтинга
        etRaitStart.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) mPresenter.changeRaiting(etRaitStart.getText().toString(), etRaitEnd.getText().toString());
        });
        etRaitEnd.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) mPresenter.changeRaiting(etRaitStart.getText().toString(), etRaitEnd.getText().toString());
        });
        //Оброботчик на Enter для начального и конечного рейтинга и годов
        etYearStart.setOnEditorActionListener(this);
        etYearEnd.setOnEditorActionListener(this);
        etRaitStart.setOnEditorActionListener(this);
        etRaitEnd.setOnEditorActionListener(this);

        //Оброботчик на переключение радио наборов
        rgSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The series check boxes are hidden when the single-film option is picked and shown
            // for any other button.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //Перешли в раздел "Б.Сез"
                if (checkedId == R.id.rbOne)
                    llSerials.setVisibility(View.GONE);
                else llSerials.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void showAges(ArrayList<Age> ages) {
        ageAdapter.changeList(ages);
    }

    @Override
    public void goNext(int yearStart, int yearEnd, double raitingStart, double raitingEnd,
                       Series series, ArrayList<Integer> ages) {
        //Переход на следующую страницу с выбором возрастного ограничения
        //Если было выбрано хоть что нибудь
        if (ages.size() > 0) {
            // Only the first call per visit starts AgeActivity. Later calls do nothing until
            // onResume resets the flag.
            if(!isNextChecked) {
                isNextChecked = true;
                AgeActivity.start(this, yearStart, yearEnd, raitingStart, raitingEnd, series, ages, bases, statuses);
            }
        } else {//Если не были выбраны возраста
            // With no age picked, nothing is launched and only a hint is shown.
            Toast.makeText(this, getResources().getString(R.string.choose_age), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showYears(int startYear, int endYear) {
        etYearStart.setText("" + startYear);
        etYearEnd.setText("" + endYear);
        // This sets the slider bounds, not the selection; showYearsRange moves the thumbs.
        rvYears.setMinValue(startYear);
        rvYears.setMaxValue(endYear);
    }

    @Override
    public void showYearsRange(int startYear, int endYear) {
        etYearStart.setText("" + startYear);
        etYearEnd.setText("" + endYear);
        rvYears.setSelectedMinValue(startYear, true);
        rvYears.setSelectedMaxValue(endYear, true);
    }

    @Override
    public void showRaiting(double raitingStart, double raitingEnd) {
        etRaitStart.setText("" + raitingStart);
        etRaitEnd.setText("" + raitingEnd);
        // Bounds are in hundredths of a rating point. The cast truncates rather than rounds.
        rvRaiting.setMinValue((int) (raitingStart * 100));
        rvRaiting.setMaxValue((int) (raitingEnd * 100));
    }

    @Override
    public void showRaitingRange(double raitingStart, double raitingEnd) {
        etRaitStart.setText("" + raitingStart);
        etRaitEnd.setText("" + raitingEnd);
        rvRaiting.setSelectedMinValue((int) (raitingStart * 100), true);
        rvRaiting.setSelectedMaxValue((int) (raitingEnd * 100), true);
    }

    @Override
    public void showNothing(int yearStart, int yearEnd, double raitingStart, double raitingEnd,
                            Series series, ArrayList<Integer> ages) {
        //Если после выбора всех доступных вариантов, не найдено подходящих
        //запускаем страницу итогов с пустым списком
        ResultActivity.start(this, new ArrayList<>(), yearStart, yearEnd, raitingStart, raitingEnd,
                series, ages, bases, statuses);
    }

    /**
     * Нажатие на кнопку возврата в меню (Назад)
     */
    @OnClick(R.id.back_to_menu)
    void onBackToMenuClick() {
        mPresenter.goToMenu();
    }

    @Override
    public void goToMenu() {
        MainActivity.start(this);
    }

    /**
     * Нажатие на кнопку перехода к следующей странице
     */
    @OnClick(R.id.next)
    void onNextClick() {
        int yearStart, yearEnd;
        double raitingStart, raitingEnd;
        // An emptied field or text that is no number (such as a lone ".") cannot be read; a hint
        // is shown instead of going on.
        try {
            //получение значений стартового и конечного года
            yearStart = Integer.parseInt(etYearStart.getText().toString());
            yearEnd = Integer.parseInt(etYearEnd.getText().toString());
            //Получение значений стартового и конечного рейтинга
            raitingStart = Double.parseDouble(etRaitStart.getText().toString());
            raitingEnd = Double.parseDouble(etRaitEnd.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, getResources().getString(R.string.enter_bounds), Toast.LENGTH_SHORT).show();
            return;
        }
        //Объявление series, Старт от выбора радио
        //Если "Б.сез" - One - (true), Some - (false), Many - (false)
        //Иначе по выбранным радио и чекбоксам
        Series series;
        // The single-film choice always means only the One flag. Otherwise One follows the Any
        // button, so with Serial picked it is false and only the check boxes count.
        if (rbOne.isChecked()) series = new Series(true, false, false);
        else series = new Series(rbAny.isChecked(), cbSome.isChecked(), cbMany.isChecked());
        //переход к следующей странице
        mPresenter.goNext(yearStart, yearEnd, raitingStart, raitingEnd, series);
    }

    /**
     * Оброботчик для Enter при значениях начального и конечного рейтинга или начального и конечного года
     *
     * @param textView  View текст-поля на котором был нажат Enter
     * @param actionId  Код действия редактора
     * @param keyEvent  KeyEvent
     * @return false если действие не обрабатывалось
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done is consumed after hiding the keyboard; any other action returns false and keeps
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //изменение диапазона года или рейтинга по нажатию Enter
            switch (textView.getId()) {
                case R.id.yearStart:
                    mPresenter.changeYears(etYearStart.getText().toString(), etYearEnd.getText().toString());
                    break;
                case R.id.yearEnd:
                    mPresenter.changeYears(etYearStart.getText().toString(), etYearEnd.getText().toString());
                    break;
                case R.id.raitStart:
                    mPresenter.changeRaiting(etRaitStart.getText().toString(), etRaitEnd.getText().toString());
                    break;
                case R.id.raitEnd:
                    mPresenter.changeRaiting(etRaitStart.getText().toString(), etRaitEnd.getText().toString());
                    break;
            }
            Utils.hideKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public void onAgeAddClick(int id, boolean added) {
        mPresenter.changeAgeList(id, added);
    }

    /**
     * Изменение UI относительно типа сериалов
     * @param series размер мультфильма
     */
    private void changeSeries(Series series) {
        // One alone selects the single-film button and hides the panel. One with Some or Many
        // selects Any, and no One selects Serial. The check boxes follow Some and Many.
        if (series.isOne()) {
            if (series.isSome()) {
                rbAny.setChecked(true);
                cbSome.setChecked(true);
                llSerials.setVisibility(View.VISIBLE);
                if (series.isMany()) cbMany.setChecked(true);
                else cbMany.setChecked(false);
            } else if (series.isMany()) {
                rbAny.setChecked(true);
                cbSome.setChecked(false);
                cbMany.setChecked(true);
                llSerials.setVisibility(View.VISIBLE);
            } else {
                rbOne.setChecked(true);
                llSerials.setVisibility(View.GONE);
            }
        } else {
            rbSerial.setChecked(true);
            llSerials.setVisibility(View.VISIBLE);

            if (series.isSome()) {
                cbSome.setChecked(true);
                if (series.isMany()) cbMany.setChecked(true);
                else cbMany.setChecked(false);
            } else {
                cbSome.setChecked(false);
                if (series.isMany()) cbMany.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter subscriptions when the screen is destroyed.
        mPresenter.clearSubscriptions();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateUi(YearsModel model) {
        etYearStart.setText("" + model.startYear);
        etYearEnd.setText("" + model.endYear);

        // Each bound is set before its selected value. Ratings are scaled by 100 again, so a bound
        // of 9.5 becomes 950.
        rvYears.setMinValue(model.minYear);
        rvYears.setSelectedMinValue(model.startYear, true);

        rvYears.setMaxValue(model.maxYear);
        rvYears.setSelectedMaxValue(model.endYear, true);

        etRaitStart.setText("" + model.startRait);
        etRaitEnd.setText("" + model.endRait);

        rvRaiting.setMinValue((int) (model.minRait * 100));
        rvRaiting.setSelectedMinValue((int) (model.startRait * 100), true);

        rvRaiting.setMaxValue((int) (model.maxRait * 100));
        rvRaiting.setSelectedMaxValue((int) (model.endRait * 100), true);

        ageAdapter.changeList(model.ages);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Next after returning to this screen from AgeActivity or anywhere else.
        isNextChecked = false;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main menu instead of the default back handling.
        MainActivity.start(this);
    }
}
