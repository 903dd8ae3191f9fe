/*
 * Connects an AgeActivity to its layout: it fills the two RecyclerView fields and wires debounced
 * clicks on next, back and back-to-menu to the activity's handlers. The three clickable views are
 * held so unbind can detach their listeners; unbind may run once and throws on a second call.
 */
package tesla.lili.kokkurianime.presentation.screen.age.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class AgeActivity_ViewBinding implements Unbinder {
  private AgeActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the activity has no field for it.
   */
  private View view7f0a00b7;

  private View view7f0a0029;

  private View view7f0a002b;

  @UiThread
  public AgeActivity_ViewBinding(AgeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgeActivity_ViewBinding(final AgeActivity target, View source) {
    this.target = target;

    View view;
    target.rvBases = Utils.findRequiredViewAsType(source, R.id.rv_base, "field 'rvBases'", RecyclerView.class);
    target.rvStatuses = Utils.findRequiredViewAsType(source, R.id.rv_statuses, "field 'rvStatuses'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'onNextClick'");
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view7f0a0029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_menu, "method 'onBackToMenuClick'");
    view7f0a002b = view;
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
    AgeActivity target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBases = null;
    target.rvStatuses = null;

    // Removing the listeners drops their references to the activity.
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a0029.setOnClickListener(null);
    view7f0a0029 = null;
    view7f0a002b.setOnClickListener(null);
    view7f0a002b = null;
  }
}
