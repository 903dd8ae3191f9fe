/*
 * Connects ResultActivity's views and click handlers: it finds the result list and the empty panel
 * by id, assigns them to the activity's fields, and routes the restart and back-to-menu buttons to
 * the activity's methods through DebouncingOnClickListener. unbind reverses this by clearing the
 * fields and detaching both listeners. The button views are kept in fields only so unbind can
 * reach them.
 */
package tesla.lili.kokkurianime.presentation.screen.result.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  private View view7f0a00e2;

  private View view7f0a002b;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    View view;
    target.mResult = Utils.findRequiredViewAsType(source, R.id.recycler_result, "field 'mResult'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.restart, "method 'onRestartClick'");
    view7f0a00e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartClick();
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
    ResultActivity target = this.target;
    // The target is cleared before the views, so a second unbind call throws instead of clearing
    // the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResult = null;
    target.mEmpty = null;

    view7f0a00e2.setOnClickListener(null);
    view7f0a00e2 = null;
    view7f0a002b.setOnClickListener(null);
    view7f0a002b = null;
  }
}
