/*
 * Connects SeasonsActivity's annotated fields and click handlers to views in its layout, and
 * undoes that link. The constructor looks up each required view by id, casts it into the matching
 * activity field, and attaches click listeners that call onBackClick and onBackToMenuClick; unbind
 * clears those fields and listeners.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tesla.lili.kokkurianime.R;

public class SeasonsActivity_ViewBinding implements Unbinder {
  private SeasonsActivity target;

  private View mBackView;
  private View mBackToMenuView;

  @UiThread
  public SeasonsActivity_ViewBinding(SeasonsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeasonsActivity_ViewBinding(final SeasonsActivity target, View source) {
    this.target = target;

    View view;
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", RelativeLayout.class);
    // The back view serves both as a field and as a click target, so it is looked up once and
    // reused for both.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    mBackView = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so a quick double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMenuClick'");
    mBackToMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeasonsActivity target = this.target;
    // A second unbind is rejected with an exception because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoader = null;
    target.mBack = null;
    target.mTabs = null;
    target.mContainer = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mBackToMenuView.setOnClickListener(null);
    mBackToMenuView = null;
  }
}
