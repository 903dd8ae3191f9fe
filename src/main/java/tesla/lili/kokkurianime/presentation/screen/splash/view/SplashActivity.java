/*
 * Shows a splash screen with a Lottie progress animation while SplashPresenter runs an update
 * check and a data load, then opens MainActivity. onCreate creates the presenter and reads an
 * optional deep-link id. onResume starts the update check. As a SplashView, the activity then gets
 * finishUpdate, which starts loading all anime, and finishSplash, which opens the main screen.
 * onPause clears the presenter's subscriptions, so work started in onResume stops when the screen
 * leaves the foreground.
 */
package tesla.lili.kokkurianime.presentation.screen.splash.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.splash.presenter.SplashPresenter;

public class SplashActivity extends BaseActivity implements SplashView {

    private SplashPresenter mPresenter;
    @BindView(R.id.progress)
    LottieAnimationView pProgress;
    /**
     * Deep-link anime id; 0 means none was given.
     */
    private int id = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so the splash becomes its
        // only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle b = new Bundle();
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        mPresenter = new SplashPresenter();
        mPresenter.setView(this);
        mPresenter.start(this);

        // Deep link carries the anime id in its "data" parameter
        Uri data = getIntent().getData();
        if (data != null) {
            // The id stays 0 when there is no URI or no numeric id in it, and only an id above 0
            // is passed on to MainActivity.
            try {
                // A query of "?data=42" gives 42. A missing parameter gives null, which parseInt
                // rejects like "abc", so the id ends up 0.
                id = Integer.parseInt(data.getQueryParameter("data"));
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pProgress.setVisibility(View.VISIBLE);
        mPresenter.findUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.clearSubscriptions();
    }

    @Override
    public void finishUpdate(Boolean isAddTime) {
        // isAddTime is ignored, so every finished update check moves on to loading all anime.
        mPresenter.getAllAnime();
    }

    @Override
    public void finishSplash() {
        // The visibility change is posted to the UI thread, whichever thread calls finishSplash.
        runOnUiThread(() -> pProgress.setVisibility(View.VISIBLE));
        if (id > 0) {
            MainActivity.start(this, id);
        } else {
            MainActivity.start(this);
        }

    }
}
