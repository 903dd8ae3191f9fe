package tesla.lili.kokkurianime.presentation.screen.main.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

/**
 * Connects MainActivity's views to its fields and click handlers, in the form ButterKnife
 * generates; ButterKnife.bind in onCreate finds this class by its name. The constructor assigns
 * mUpdate and attaches a debouncing listener to the update view and to each of the six menu views,
 * and each listener calls one handler on the target. The views are kept in fields only so that
 * unbind can detach those listeners. unbind may run once, after construction, because it clears
 * the target and every stored view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view_update;

  private View view_menu_pick;

  private View view_menu_search;

  private View view_menu_like;

  private View view_menu_lists;

  private View view_menu_seasons;

  private View view_menu_profile;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // This form binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming "field 'mUpdate'" if the id is missing or the view is not a
    // TextView.
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", TextView.class);
    // The same view is looked up again, this time as a plain View for the click handler.
    view = Utils.findRequiredView(source, R.id.update, "method 'onUpdateClick'");
    view_update = view;
    // The debouncing listener ignores clicks that arrive before its reset runs on the main thread,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_pick, "method 'onPickClick'");
    view_menu_pick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_search, "method 'onSearchClick'");
    view_menu_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_like, "method 'onLikeClick'");
    view_menu_like = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_lists, "method 'onListsClick'");
    view_menu_lists = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_seasons, "method 'onSeasonsClick'");
    view_menu_seasons = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeasonsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_profile, "method 'onProfileClick'");
    view_menu_profile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdate = null;

    // Removing each listener drops its reference to the target, so the views no longer keep the
    // activity alive.
    view_update.setOnClickListener(null);
    view_update = null;
    view_menu_pick.setOnClickListener(null);
    view_menu_pick = null;
    view_menu_search.setOnClickListener(null);
    view_menu_search = null;
    view_menu_like.setOnClickListener(null);
    view_menu_like = null;
    view_menu_lists.setOnClickListener(null);
    view_menu_lists = null;
    view_menu_seasons.setOnClickListener(null);
    view_menu_seasons = null;
    view_menu_profile.setOnClickListener(null);
    view_menu_profile = null;
  }
}
