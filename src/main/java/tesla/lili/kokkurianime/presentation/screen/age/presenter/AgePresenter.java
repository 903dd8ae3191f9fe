/*
 * Builds the filter choices for the age step. start scans every anime in the shared AllAnime map
 * and keeps those inside the year, rating, series and age ranges in YearAnime. It gathers the
 * distinct base and status ids among them, loads the bases from the database, builds the statuses
 * from a string array, sorts both and restores earlier selections. It then hands the lists to the
 * view or reports that nothing matched. changeBases and changeStatuses edit checked flags and
 * goNext reads them back; all three need start to have run, since it sets both lists.
 */
package tesla.lili.kokkurianime.presentation.screen.age.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.Status;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.age.view.AgeView;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;
import tesla.lili.kokkurianime.presentation.screen.sorting.BaseSorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;
import tesla.lili.kokkurianime.presentation.screen.sorting.StatusSorting;

public class AgePresenter extends BasePresenter<AgeView> {
    /**
     * Set by start and read by the change methods and goNext; null until start has run.
     */
    private List<Base> bases;
    private ArrayList<Status> statuses;
    private Sorting<Base> baseSorting;
    private Sorting<Status> statusSorting;

    public AgePresenter() {
        baseSorting = new BaseSorting();
        statusSorting = new StatusSorting();
    }

    /**
     * Sorts in place and returns the same list, so start can ignore the return value.
     */
    private List<Base> sortBase(List<Base> bases) {
        Collections.sort(bases, baseSorting);
        return bases;
    }

    private List<Status> sortStatuses(List<Status> statuses) {
        Collections.sort(statuses, statusSorting);
        return statuses;
    }

    public void goToMenu() {
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        mView.goToMenu();
    }

    public void start(Context context, int yearStart, int yearEnd, double raitStart, double raitEnd, Series series, ArrayList<Integer> ages, ArrayList<Integer> baseIds, ArrayList<Integer> statusIds) {
        ArrayList<Integer> baseId = new ArrayList<>();
        ArrayList<Integer> statusId = new ArrayList<>();
        // YearAnime is rebuilt from AllAnime on every call, keyed by anime id. AgeAnime is emptied
        // too, so that the fallback below does not quiz on an earlier pass's anime.
        App.Companion.getYearAnime().clear();
        App.Companion.getAgeAnime().clear();
        for (AnimeTags animeTags : App.Companion.getAllAnime().values()) {
            if (animeTags.getAnime().inYRSARange(yearStart, yearEnd, raitStart, raitEnd, series, ages)) {
                App.Companion.getYearAnime().put(animeTags.getAnime().getId(), animeTags);
                // contains keeps each base id once, even when many anime share a base.
                if (!baseId.contains(animeTags.getAnime().getBase_id())) {
                    baseId.add(animeTags.getAnime().getBase_id());
                }
                if (!statusId.contains(animeTags.getAnime().getStatus()))
                    statusId.add(animeTags.getAnime().getStatus());
                // A favorite adds id 6 besides its own status, so one anime can count under two
                // statuses; for example, a favorite with status 2 yields ids 2 and 6.
                if(animeTags.getAnime().getFavorite() && !statusId.contains(6)){
                    statusId.add(6);
                }
            }
        }
        bases = App.Companion.getDatabaseAccess().getAllBases(baseId);
        statuses = new ArrayList<>();
        for (int i = 0; i < statusId.size(); i++) {
            // The name is the statuses array entry at the status id, so every collected id,
            // including 6, must be a valid index into that array; the last argument is true only
            // for id 0.
            statuses.add(new Status(statusId.get(i), context.getResources().getStringArray(R.array.statuses)[statusId.get(i)], statusId.get(i) == 0));
        }
        sortBase(bases);
        sortStatuses(statuses);
        // Restores an earlier selection: with baseIds [3] and loaded bases 1 and 3, base 1 ends
        // unchecked and base 3 checked. With no earlier selection the flags stay as loaded.
        if (baseIds.size() > 0)
            for (int i = 0; i < bases.size(); i++) {
                bases.get(i).setChecked(false);
                for (int j = 0; j < baseIds.size(); j++) {
                    if (baseIds.get(j) == bases.get(i).getId()) {
                        bases.get(i).setChecked(true);
                        break;
                    }
                }
            }
        // Like the base pass, but statuses keep their construction flags when statusIds is empty.
        if (statusIds.size() > 0 && statuses.size() > 0)
            for (int i = 0; i < statuses.size(); i++) {
                statuses.get(i).setChecked(false);
                for (int j = 0; j < statusIds.size(); j++) {
                    if (statusIds.get(j) == statuses.get(i).getId()) {
                        statuses.get(i).setChecked(true);
                        break;
                    }
                }
            }
        // YearAnime is filled only by the loop above, so an empty map means no anime passed the
        // ranges; the view then gets empty id lists.
        if (App.Companion.getYearAnime().size() > 0) {
            mView.showAges(bases, statuses);
        } else {
            mView.showNothing(new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Sets every entry whose id matches; an unknown id changes nothing.
     */
    public void changeBases(int id, boolean ch) {
        for (int i = 0; i < bases.size(); i++) {
            if (bases.get(i).getId() == id) {
                bases.get(i).setChecked(ch);
            }
        }
    }

    public void changeStatuses(int id, boolean ch) {
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == id) {
                statuses.get(i).setChecked(ch);
            }
        }
    }

    /**
     * Ids come out in the sorted order start left the lists in.
     */
    public void goNext() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < bases.size(); i++) {
            if (bases.get(i).isChecked()) {
                ids.add(bases.get(i).getId());
            }
        }
        ArrayList<Integer> statusIds = new ArrayList<>();
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).isChecked()) {
                statusIds.add(statuses.get(i).getId());
            }
        }
        mView.goNext(ids, statusIds);
    }
}
