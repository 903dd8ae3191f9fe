/*
 * Wires five buttons of the activity's layout to its click methods and detaches them again. The
 * two-argument constructor finds each view by id under the given root, keeps it in a field and
 * sets a listener that calls the matching method on the target. The one-argument form uses the
 * window's decor view as root. unbind removes every listener and drops the target and view
 * references.
 */
package tesla.lili.kokkurianime.presentation.screen.types.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class TypesActivity_ViewBinding implements Unbinder {
  private TypesActivity target;

  /**
   * Each view is kept so that unbind can remove its listener.
   */
  private View view2131362108;

  private View view2131362107;

  private View view2131362008;

  private View view2131361835;

  private View view2131361833;

  @UiThread
  public TypesActivity_ViewBinding(TypesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypesActivity_ViewBinding(final TypesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the method if the layout lacks this id, so every
    // one of these ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.test, "method 'onTestClick'");
    view2131362108 = view;
    // The debouncing listener drops a click that follows another click before the next frame, so a
    // quick double tap runs the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tags, "method 'onTagsClick'");
    view2131362107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.random, "method 'onRandomClick'");
    view2131362008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRandomClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_menu, "method 'onBackToMenuClick'");
    view2131361835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view2131361833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362108.setOnClickListener(null);
    view2131362108 = null;
    view2131362107.setOnClickListener(null);
    view2131362107 = null;
    view2131362008.setOnClickListener(null);
    view2131362008 = null;
    view2131361835.setOnClickListener(null);
    view2131361835 = null;
    view2131361833.setOnClickListener(null);
    view2131361833 = null;
  }
}
