/*
 * Wires a FoundActivity to its layout. The constructor looks up each required view under the given
 * root and stores it in the activity's fields. It also attaches debounced click listeners that
 * call onBackClick, onBackToMainClick and onSortClick. The three clicked views are kept in private
 * fields so that unbind can remove their listeners and then null every view field. Binding runs on
 * the UI thread, and unbind works once; a second call throws IllegalStateException.
 */
package tesla.lili.kokkurianime.presentation.screen.found.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class FoundActivity_ViewBinding implements Unbinder {
  private FoundActivity target;

  private View view7f0a0029;

  private View view7f0a002a;

  private View view7f0a0122;

  @UiThread
  public FoundActivity_ViewBinding(FoundActivity target) {
    // The window's decor view is the search root, so every id must exist somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoundActivity_ViewBinding(final FoundActivity target, View source) {
    this.target = target;

    View view;
    target.rvAnime = Utils.findRequiredViewAsType(source, R.id.rv_anime, "field 'rvAnime'", RecyclerView.class);
    target.mNotRecomendation = Utils.findRequiredViewAsType(source, R.id.not_recomendation, "field 'mNotRecomendation'", RelativeLayout.class);
    target.tvNotShowed = Utils.findRequiredViewAsType(source, R.id.tv_not_showed, "field 'tvNotShowed'", TextView.class);
    // back is both stored in mBack and given a click listener, so it is looked up once and cast
    // separately. The description names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    view7f0a0029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mSort'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMainClick'");
    view7f0a002a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToMainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "method 'onSortClick'");
    view7f0a0122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundActivity target = this.target;
    // The target field doubles as the bound flag: clearing it first makes a second unbind fail
    // instead of touching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnime = null;
    target.mNotRecomendation = null;
    target.tvNotShowed = null;
    target.mBack = null;
    target.loader = null;
    target.mSort = null;

    // Each anonymous listener holds the activity as target, so removing them stops the views from
    // keeping the activity reachable.
    view7f0a0029.setOnClickListener(null);
    view7f0a0029 = null;
    view7f0a002a.setOnClickListener(null);
    view7f0a002a = null;
    view7f0a0122.setOnClickListener(null);
    view7f0a0122 = null;
  }
}
