/*
 * Connects ChooseActivity to its layout: it looks up the question text view and the five buttons
 * under a root view, stores the text view in the activity, and sends each button's clicks to the
 * matching activity method. The button views are kept in fields so unbind can remove their
 * listeners and drop every reference, after which this binding cannot be used again.
 */
package tesla.lili.kokkurianime.presentation.screen.choose.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class ChooseActivity_ViewBinding implements Unbinder {
  private ChooseActivity target;

  private View view2131362176;

  private View view2131361976;

  private View view2131362156;

  private View view2131361835;

  private View view2131361833;

  @UiThread
  public ChooseActivity_ViewBinding(ChooseActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseActivity_ViewBinding(final ChooseActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field or method when the id is absent
    // from the layout.
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes, "method 'onYesClick'");
    view2131362176 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not answer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "method 'onNoClick'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.unknown, "method 'onUnknownClick'");
    view2131362156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnknownClick();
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
    ChooseActivity target = this.target;
    // A second unbind call is rejected because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestion = null;

    // Listeners are removed before the views are released, so the anonymous listeners, which hold
    // target, no longer tie the views to the activity.
    view2131362176.setOnClickListener(null);
    view2131362176 = null;
    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362156.setOnClickListener(null);
    view2131362156 = null;
    view2131361835.setOnClickListener(null);
    view2131361835 = null;
    view2131361833.setOnClickListener(null);
    view2131361833 = null;
  }
}
