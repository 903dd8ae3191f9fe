/*
 * Loads the year and rating bounds and the age list into one YearsModel, and keeps the user's
 * filter edits in it until they are passed on. getMins fills the model and hands it to start.
 * start rechecks the ages chosen earlier, then either shows a fallback or puts the loaded bounds
 * in place of fallback values before updating the view. The change methods clamp or store typed
 * text, changeAgeList toggles ages, and goNext collects the checked ages for the next screen. A
 * zero bound marks the model as not fully loaded.
 */
package tesla.lili.kokkurianime.presentation.screen.years.presenter;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.database.DatabaseAccess;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.years.model.YearsModel;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsView;

public class YearsPresenter extends BasePresenter<YearsView> {

    private YearsModel model;

    /**
     * Loads the bounds and the ages one after another. The blocking get calls run on the new
     * thread, and the filled model reaches start on the main thread. A failed load hands start
     * the model as far as it was filled, so a bound not loaded shows the fallback. Because this
     * method sets model, the change methods expect it to have run first.
     */
    public void getMins(YearsModel model) {
        DatabaseAccess databaseAccess = App.Companion.getDatabaseAccess();
        this.model = model;

        // Every step writes one field of the same model and re-emits it, so the fields fill in the
        // order of the steps.
        Observable<YearsModel> observable = databaseAccess.getStartYear()
                .concatMap(startYear -> {
                    model.minYear = startYear;
                    return Observable.just(model);
                })
                .concatMap(model1 -> {
                    model.maxYear = databaseAccess.getEndYear().toFuture().get();
                    return Observable.just(model);
                })
                .concatMap(model1 -> {
                    model.minRait = databaseAccess.getStartRait().toFuture().get();
                    return Observable.just(model);
                })
                .concatMap(model1 -> {
                    model.maxRait = databaseAccess.getEndRait().toFuture().get();
                    return Observable.just(model);
                })
                .concatMap(model1 -> {
                    model.ages = databaseAccess.getAllAges().toFuture().get();
                    return Observable.just(model);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        connect(observable.subscribe(this::start, throwable -> start(model)));
    }


    public void start(YearsModel yearsModel) {
        Log.e("-===>", "tart");
        // With earlier choices, each age is first unchecked, then checked if its value is in
        // choosedAges; for example, choosedAges [12, 16] leaves only ages 12 and 16 checked. With
        // no earlier choices, the checked flags stay as they are.
        if (yearsModel.choosedAges.size() > 0) {
            for (int i = 0; i < yearsModel.ages.size(); i++) {
                yearsModel.ages.get(i).setChecked(false);
                for (int j = 0; j < yearsModel.choosedAges.size(); j++) {
                    if (yearsModel.ages.get(i).getAge() == yearsModel.choosedAges.get(j)) {

                        yearsModel.ages.get(i).setChecked(true);
                        break;
                    }
                }
            }
        }
        // Any bound still at 0 counts as a failed load, and the view gets the fallback range
        // 1900–2100, rating 1–10, all series and no ages.
        if (yearsModel.minYear == 0 || yearsModel.maxYear == 0 ||
                yearsModel.minRait == 0 || yearsModel.maxRait == 0)
            mView.showNothing(1900, 2100, 1, 10, new Series(true, true, true), new ArrayList<>());
        else {

            // Only a start or end exactly equal to a fallback value is swapped for the loaded
            // bound; for example, startYear 1900 with minYear 1960 becomes 1960. Any other value,
            // the model's default of 0 included, passes on unchanged.
            if (yearsModel.startYear == 1900) yearsModel.startYear = yearsModel.minYear;
            if (yearsModel.endYear == 2100) yearsModel.endYear = yearsModel.maxYear;
            if (yearsModel.startRait == 1) yearsModel.startRait = yearsModel.minRait;
            if (yearsModel.endRait == 10) yearsModel.endRait = yearsModel.maxRait;

            mView.updateUi(yearsModel);
        }
    }

    public void goToMenu() {
        // Both shared anime maps are emptied before the menu opens.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    /**
     * An empty string, or text that is no number, keeps the current value. Both values are clamped
     * into the loaded range and kept so start ≤ end. For example, with bounds 1–10, start 5 and
     * end 7, typing 8 as start moves end to 8.
     */
    public void changeRaiting(String startT, String endT) {
        // Edits are ignored until all four bounds have loaded.
        if (model.minYear == 0 || model.maxYear == 0 ||
                model.minRait == 0 || model.maxRait == 0) return;
        Double start = model.startRait;
        Double end = model.endRait;
        try {
            if (startT.length() > 0) start = Double.parseDouble(startT);
            if (endT.length() > 0) end = Double.parseDouble(endT);
        } catch (NumberFormatException e) {
            // A value that is no number keeps the current one.
        }

        // When clamping leaves start above end, the side the user just changed wins and the other
        // side follows it.
        boolean startChanged = start.doubleValue() != model.startRait;

        if (start < model.minRait) start = model.minRait;
        if (start > model.maxRait) start = model.maxRait;
        if (end < model.minRait) end = model.minRait;
        if (end > model.maxRait) end = model.maxRait;
        if (start > end) {
            if (startChanged) {
                end = start;
            } else {
                start = end;
            }
        }

        model.startRait = start;
        model.endRait = end;

        mView.showRaitingRange(start, end);
    }

    public void changeYears(String startT, String endT) {
        if (model.minYear == 0 || model.maxYear == 0 ||
                model.minRait == 0 || model.maxRait == 0) return;
        int start = model.startYear;
        int end = model.endYear;
        try {
            if (startT.length() > 0) start = Integer.valueOf(startT);
            if (endT.length() > 0) end = Integer.valueOf(endT);
        } catch (NumberFormatException e) {
            // A value that is no number keeps the current one.
        }

        // Same rule as in changeRaiting: with bounds 1960–2020, start 2000 and end 2005, typing
        // 1990 as end leaves start unchanged, so start drops to 1990.
        boolean startChanged = start != model.startYear;

        if (start < model.minYear) start = model.minYear;
        if (start > model.maxYear) start = model.maxYear;
        if (end < model.minYear) end = model.minYear;
        if (end > model.maxYear) end = model.maxYear;
        if (start > end) {
            if (startChanged) {
                end = start;
            } else {
                start = end;
            }
        }
        // The clamped years are only shown, not stored; changeYearsValues writes years into the
        // model.
        mView.showYearsRange(start, end);
    }

    public void changeYearsValues(String startT, String endT) {
        // No clamping happens here, and text that is no number throws NumberFormatException to the
        // caller.
        if (startT.length() > 0) model.startYear = Integer.valueOf(startT);
        if (endT.length() > 0) model.endYear = Integer.valueOf(endT);
    }

    public void changeRait(String startT, String endT) {
        // As in changeYearsValues, the values are stored unclamped, and unparsable text throws.
        if (startT.length() > 0) model.startRait = Double.parseDouble(startT);
        if (endT.length() > 0) model.endRait = Double.parseDouble(endT);
    }

    public void changeAgeList(int id, boolean checked) {
        // Every age with this id gets the flag; an unknown id changes nothing.
        for (int i = 0; i < model.ages.size(); i++) {
            if (model.ages.get(i).getId() == id)
                model.ages.get(i).setChecked(checked);
        }
    }

    /**
     * Only checked ages are passed on, as their age values; years, ratings and series come from
     * the caller rather than from the model.
     */
    public void goNext(int startYear, int endYear, double startRait, double endRait, Series series) {
        ArrayList<Integer> choosedAges = new ArrayList<>();
        for (int i = 0; i < model.ages.size(); i++) {
            if (model.ages.get(i).isChecked())
                choosedAges.add(model.ages.get(i).getAge());
        }

        mView.goNext(startYear, endYear, startRait, endRait, series, choosedAges);
    }

}
