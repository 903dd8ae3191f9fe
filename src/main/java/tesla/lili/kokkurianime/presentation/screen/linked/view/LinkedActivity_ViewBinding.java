/*
 * Connects LinkedActivity's annotated fields and click handlers to the views in its layout. The
 * constructor looks up tabs, container and back as required views and assigns them to the
 * activity. It attaches debouncing click listeners that call onBackClick and onBackToMainClick. It
 * keeps both clicked views so that unbind can detach their listeners and null every reference it
 * set.
 */
package tesla.lili.kokkurianime.presentation.screen.linked.view;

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

public class LinkedActivity_ViewBinding implements Unbinder {
  private LinkedActivity target;

  private View view7f0a0029;

  private View view7f0a002a;

  @UiThread
  public LinkedActivity_ViewBinding(LinkedActivity target) {
    // Uses the window's decor view, so the layout must already be set for the required lookups to
    // succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkedActivity_ViewBinding(final LinkedActivity target, View source) {
    this.target = target;

    View view;
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewPager.class);
    // One lookup serves both the mBack field and its click handler, so the same view is cast to
    // RelativeLayout and then given a listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    view7f0a0029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMainClick'");
    view7f0a002a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToMainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkedActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mContainer = null;
    target.mBack = null;

    view7f0a0029.setOnClickListener(null);
    view7f0a0029 = null;
    view7f0a002a.setOnClickListener(null);
    view7f0a002a = null;
  }
}
