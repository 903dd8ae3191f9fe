/*
 * The main menu screen. It sends each menu button to its screen, shows an update button when
 * MainPresenter reports one, and can jump straight to an anime whose id arrives as an extra.
 * onCreate wires the presenter, asks it to look for updates, schedules the recommendation job,
 * handles the id and may offer the review dialog. onDestroy clears the presenter's subscriptions.
 */
package tesla.lili.kokkurianime.presentation.screen.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Series;
import tesla.lili.kokkurianime.data.preferences.LocalData;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.dialog.ReviewDiaog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.lists.view.ListsActivity;
import tesla.lili.kokkurianime.presentation.screen.main.presenter.MainPresenter;
import tesla.lili.kokkurianime.presentation.screen.profile.view.ProfileActivity;
import tesla.lili.kokkurianime.presentation.screen.search.view.SearchActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsActivity;
import tesla.lili.kokkurianime.presentation.utils.Constants;

/**
 * The menu. Every screen returns here through start, which clears the task, so no caller has to
 * finish itself.
 */
public class MainActivity extends BaseActivity implements MainView {

    public static final String ANIME_ID_EXTRA = "ANIME_ID";
    /**
     * The review dialog is offered on every REVIEW_LAUNCHES-th launch, once per process.
     */
    private static final int REVIEW_LAUNCHES = 5;
    /**
     * Static, so it keeps its value when start or a configuration change recreates the activity.
     */
    private static boolean isReviewChecked = false;

    private MainPresenter mPresenter;

    @BindView(R.id.update)
    TextView mUpdate;

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * animeId is the id of a shared link; 0 opens the menu alone.
     */
    public static void start(Context context, int animeId) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK also lets a context
        // that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle b = new Bundle();
        b.putInt(ANIME_ID_EXTRA, animeId);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The view is set before start and findUpdate, so presenter callbacks such as
        // showUpdateBtn already have a target.
        mPresenter = new MainPresenter();
        mPresenter.setView(this);
        mPresenter.start(this);
        mPresenter.findUpdate();

        App.Companion.scheduleRecommendJob();

        // Defaults to 0 when the extra is absent, so a plain launch skips the lookup; negative ids
        // are skipped too.
        int animeId = getIntent().getIntExtra(ANIME_ID_EXTRA, 0);
        if (animeId > 0) {
            mPresenter.goToAnimeFromVk(animeId);
        }

        if (!isReviewChecked) {
            isReviewChecked = true;
            // Shows the dialog only when the launch count is a multiple of 5 and the user has not
            // opted out. A count of 10 passes, while 7 leaves remainder 2 and nothing shows; a
            // count of 0 would also pass.
            if (App.Companion.getInstance().getLaunchCount() % REVIEW_LAUNCHES == 0
                    && !new LocalData(this).getDontDisturb()) {
                new ReviewDiaog(this).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public void showUpdateBtn() {
        mUpdate.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishUpdate(boolean isOk) {
        // Hides the button whether or not the update succeeded; isOk is not read.
        mUpdate.setVisibility(View.GONE);
    }

    @Override
    public void goToAnimeFromVk(int animeId, boolean isExists) {
        // The flag comes from the presenter's lookup. When the anime is not found, a short toast
        // replaces the AboutActivity launch.
        if (isExists) {
            AboutActivity.start(this, animeId);
        } else {
            Toast.makeText(this, getResources().getString(R.string.anime_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.update)
    void onUpdateClick() {
        mPresenter.updateDB();
    }

    @OnClick(R.id.menu_pick)
    void onPickClick() {
        // 1900, 2100, 1 and 10 are the "not set" bounds that the years screen replaces.
        YearsActivity.start(this, 1900, 2100, 1, 10, new Series(true, true, true),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    @OnClick(R.id.menu_search)
    void onSearchClick() {
        // The boolean is the only difference from onLikeClick, which passes true.
        SearchActivity.start(this, false);
    }

    @OnClick(R.id.menu_like)
    void onLikeClick() {
        SearchActivity.start(this, true);
    }

    @OnClick(R.id.menu_lists)
    void onListsClick() {
        ListsActivity.start(this);
    }

    @OnClick(R.id.menu_seasons)
    void onSeasonsClick() {
        // This mode is not tied to one anime, so 0 is passed as the id.
        SeasonsActivity.start(this, Constants.SCREEN_ALL_SEASONS, 0);
    }

    @OnClick(R.id.menu_profile)
    void onProfileClick() {
        ProfileActivity.Companion.start(this);
    }
}
