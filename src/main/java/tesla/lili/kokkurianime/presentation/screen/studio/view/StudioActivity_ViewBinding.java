/*
 * Wires a StudioActivity's view fields and click handlers to views found in a layout, and undoes
 * that wiring on unbind. The constructor looks up each required view by id under the source view,
 * casts it to the field's type and stores it in the activity. Four clickable views get listeners
 * that call the activity's handler methods, and those views are also kept here. unbind can run
 * once: it nulls the activity's fields, detaches the four listeners, and a second call throws
 * IllegalStateException.
 */
package tesla.lili.kokkurianime.presentation.screen.studio.view;

import android.view.View;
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

import com.google.android.material.tabs.TabLayout;

import tesla.lili.kokkurianime.R;

public class StudioActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private StudioActivity target;

  /**
   * Each of these four view fields holds a clicked view only so unbind can remove its listener
   * later.
   */
  private View view7f0a0029;

  private View view7f0a0106;

  private View view7f0a002a;

  private View view7f0a00e8;

  @UiThread
  public StudioActivity_ViewBinding(StudioActivity target) {
    // The window's decor view is the root of the whole activity, so every id in its content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudioActivity_ViewBinding(final StudioActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails at once with an exception, and the quoted
    // description names the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mNotFound = Utils.findRequiredViewAsType(source, R.id.not_found_llt, "field 'mNotFound'", RelativeLayout.class);
    target.tvNotFound = Utils.findRequiredViewAsType(source, R.id.title_not_found_tv, "field 'tvNotFound'", TextView.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.cycle_loader_view, "field 'mLoader'", RelativeLayout.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.anime_count, "field 'mCount'", TextView.class);
    // The view is looked up and cast in two steps because the same view is needed both as the
    // field and as the click target.
    view = Utils.findRequiredView(source, R.id.rl_count, "field 'rlCount' and method 'onSortClick'");
    target.rlCount = Utils.castView(view, R.id.rl_count, "field 'rlCount'", RelativeLayout.class);
    view7f0a00e8 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    view7f0a0029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearch'", EditText.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIcon' and method 'onSearchClick'");
    target.mSearchIcon = Utils.castView(view, R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
    view7f0a0106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // No field is filled for this id; only its click handler is bound, so this object keeps the
    // only reference to the view.
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMenuClick'");
    view7f0a002a = view;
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
    StudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a second call fails at the guard above.
    this.target = null;

    // Nulling the activity's fields drops its references to views of the old layout.
    target.recyclerView = null;
    target.mNotFound = null;
    target.tvNotFound = null;
    target.mLoader = null;
    target.mCount = null;
    target.rlCount = null;
    target.mBack = null;
    target.mSearch = null;
    target.mTabs = null;
    target.mSearchIcon = null;

    // Removing each listener cuts the link from the view back to the activity held by the
    // anonymous listener.
    view7f0a00e8.setOnClickListener(null);
    view7f0a00e8 = null;
    view7f0a0029.setOnClickListener(null);
    view7f0a0029 = null;
    view7f0a0106.setOnClickListener(null);
    view7f0a0106 = null;
    view7f0a002a.setOnClickListener(null);
    view7f0a002a = null;
  }
}
