/*
 * Binds TagsActivity's tag list and choose-all checkbox fields, and routes clicks on the next,
 * back and back-to-menu views to onNextClick, onBackClick and onBackToMenuClick. Each id is looked
 * up under the source view and a missing one fails at once. The three clicked views are kept here
 * only so unbind can detach their listeners. unbind clears the activity's fields and the listeners
 * and can run once; a second call throws IllegalStateException.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.view;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class TagsActivity_ViewBinding implements Unbinder {
  private TagsActivity target;

  private View view7f0a00b7;

  private View view7f0a0029;

  private View view7f0a002b;

  @UiThread
  public TagsActivity_ViewBinding(TagsActivity target) {
    // The decor view is used as the root, so every id in the activity's content layout is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagsActivity_ViewBinding(final TagsActivity target, View source) {
    this.target = target;

    View view;
    target.rvTags = Utils.findRequiredViewAsType(source, R.id.rvTags, "field 'rvTags'", RecyclerView.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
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
    TagsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that calling unbind again hits the guard above.
    this.target = null;

    target.rvTags = null;
    target.cbChooseAll = null;

    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a0029.setOnClickListener(null);
    view7f0a0029 = null;
    view7f0a002b.setOnClickListener(null);
    view7f0a002b = null;
  }
}
