/*
 * Connects SearchActivity's @BindView fields and @OnClick methods to the views in its layout, and
 * disconnects them again. The constructor looks up each required view by id and casts it to the
 * field's type. For the three clickable views it sets a DebouncingOnClickListener that calls the
 * matching activity method. unbind nulls every field and removes every listener it set.
 */
package tesla.lili.kokkurianime.presentation.screen.search.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as already used.
   */
  private SearchActivity target;

  /**
   * The click views are kept so that unbind can remove their listeners.
   */
  private View rlCountClickView;

  private View mSearchIconClickView;

  private View backClickView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Binds against the activity's whole decor view, so ids anywhere in its window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.search_found_count, "field 'mCount'", TextView.class);
    // sort_main is both the rlCount field and the sort click target, so it is looked up once and
    // then cast separately.
    view = Utils.findRequiredView(source, R.id.sort_main, "field 'rlCount' and method 'onSortClick'");
    target.rlCount = Utils.castView(view, R.id.sort_main, "field 'rlCount'", RelativeLayout.class);
    rlCountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    target.mNotFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'mNotFound'", RelativeLayout.class);
    target.tvNotFound = Utils.findRequiredViewAsType(source, R.id.not_found_text, "field 'tvNotFound'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search_guide, "field 'mSearch'", EditText.class);
    target.mShowFromLists = Utils.findRequiredViewAsType(source, R.id.show_from_lists, "field 'mShowFromLists'", CheckBox.class);
    target.rlShowFromLists = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'rlShowFromLists'", RelativeLayout.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.main_loader, "field 'mLoader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.guide_search, "field 'mSearchIcon' and method 'onSearchClick'");
    target.mSearchIcon = Utils.castView(view, R.id.guide_search, "field 'mSearchIcon'", ImageView.class);
    mSearchIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // back gets a click handler but no field.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backClickView = view;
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
    SearchActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mCount = null;
    target.rlCount = null;
    target.mNotFound = null;
    target.tvNotFound = null;
    target.mSearch = null;
    target.mShowFromLists = null;
    target.rlShowFromLists = null;
    target.mLoader = null;
    target.mSearchIcon = null;

    // Removing the listeners stops these views from calling into the activity.
    rlCountClickView.setOnClickListener(null);
    rlCountClickView = null;
    mSearchIconClickView.setOnClickListener(null);
    mSearchIconClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
