/*
 * Connects AuthorActivity's annotated view fields to views found under a root view, and attaches
 * click listeners that call the activity's handlers. The filter, back and search views are both
 * fields and click targets, back_to_main is only a click target, and the rest are plain fields.
 * unbind reverses this by clearing the fields, detaching the listeners and dropping the activity
 * reference, and it may run only once.
 */
package tesla.lili.kokkurianime.presentation.screen.author.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class AuthorActivity_ViewBinding implements Unbinder {
  private AuthorActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View rlCountClickView;
  private View mBackClickView;
  private View mSearchIconClickView;
  private View backToMainClickView;

  /**
   * Without an explicit root, the activity window's decor view is searched.
   */
  @UiThread
  public AuthorActivity_ViewBinding(AuthorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorActivity_ViewBinding(final AuthorActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the layout lacks the id or the view has another type,
    // so a layout change surfaces here rather than later as a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mNotRecomendation = Utils.findRequiredViewAsType(source, R.id.level_not_found, "field 'mNotRecomendation'", RelativeLayout.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.level_count, "field 'mCount'", TextView.class);
    // The view is looked up once and then both cast into the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.filter, "field 'rlCount' and method 'onSortClick'");
    target.rlCount = Utils.castView(view, R.id.filter, "field 'rlCount'", RelativeLayout.class);
    rlCountClickView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    target.rlSearchBack = Utils.findRequiredViewAsType(source, R.id.search_back, "field 'rlSearchBack'", RelativeLayout.class);
    target.tvNotShowed = Utils.findRequiredViewAsType(source, R.id.not_showed, "field 'tvNotShowed'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.mTop = Utils.findRequiredViewAsType(source, R.id.top, "field 'mTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    mBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearchIcon' and method 'onSearchClick'");
    target.mSearchIcon = Utils.castView(view, R.id.search, "field 'mSearchIcon'", ImageView.class);
    mSearchIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // This view has only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMainClick'");
    backToMainClickView = view;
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
    AuthorActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mNotRecomendation = null;
    target.mCount = null;
    target.rlCount = null;
    target.rlSearchBack = null;
    target.tvNotShowed = null;
    target.etSearch = null;
    target.mTop = null;
    target.mBack = null;
    target.mSearchIcon = null;

    // Removing the listeners drops their references to the activity held by these views.
    rlCountClickView.setOnClickListener(null);
    rlCountClickView = null;
    mBackClickView.setOnClickListener(null);
    mBackClickView = null;
    mSearchIconClickView.setOnClickListener(null);
    mSearchIconClickView = null;
    backToMainClickView.setOnClickListener(null);
    backToMainClickView = null;
  }
}
