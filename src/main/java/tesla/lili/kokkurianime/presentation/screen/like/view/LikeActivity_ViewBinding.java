/*
 * Binds the views of a LikeActivity screen. The constructor looks up each required view by id in
 * the source view and stores it in a field of the target activity. It then attaches debounced
 * click listeners to the close button and the back-to-main button, which call onBackClick and
 * onBackToMenu on the activity. unbind reverses this: it clears every field it set, removes both
 * listeners and drops its own reference to the activity, so a second call throws. The one-argument
 * constructor searches the activity window's decor view, so the views must already be in that
 * window.
 */
package tesla.lili.kokkurianime.presentation.screen.like.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class LikeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private LikeActivity target;

  /**
   * Close button, kept so that unbind can remove its click listener.
   */
  private View view2131361833;

  /**
   * Back-to-main button, kept so that unbind can remove its click listener.
   */
  private View view2131361834;

  @UiThread
  public LikeActivity_ViewBinding(LikeActivity target) {
    // Uses the whole window's decor view as the search root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LikeActivity_ViewBinding(final LikeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted text names the field or method in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", ImageView.class);
    target.mJapanName = Utils.findRequiredViewAsType(source, R.id.text_japan_name, "field 'mJapanName'", TextView.class);
    target.mRusName = Utils.findRequiredViewAsType(source, R.id.text_rus_name, "field 'mRusName'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.main, "field 'llMain'", ConstraintLayout.class);
    target.mRaiting = Utils.findRequiredViewAsType(source, R.id.raiting, "field 'mRaiting'", TextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
    target.mFavorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavorite'", CheckBox.class);
    target.mStatusWillWatch = Utils.findRequiredViewAsType(source, R.id.cb_will_watch, "field 'mStatusWillWatch'", CheckBox.class);
    target.mStatusWatch = Utils.findRequiredViewAsType(source, R.id.cb_watch, "field 'mStatusWatch'", CheckBox.class);
    target.mStatusWatched = Utils.findRequiredViewAsType(source, R.id.cb_watched, "field 'mStatusWatched'", CheckBox.class);
    target.mStatusDropped = Utils.findRequiredViewAsType(source, R.id.cb_dropped, "field 'mStatusDropped'", CheckBox.class);
    target.mStatusWillNotWatch = Utils.findRequiredViewAsType(source, R.id.cb_will_not_watch, "field 'mStatusWillNotWatch'", CheckBox.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", RelativeLayout.class);
    target.mNotFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'mNotFound'", RelativeLayout.class);
    target.tvNotFound = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'tvNotFound'", TextView.class);
    // Only the view is looked up here, since a click listener needs no specific view class.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onBackClick'");
    view2131361833 = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap does not call
    // onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMenu'");
    view2131361834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToMenu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeActivity target = this.target;
    // The first unbind nulled target, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds the views once it is unbound.
    target.recyclerView = null;
    target.mImage = null;
    target.mPlay = null;
    target.mJapanName = null;
    target.mRusName = null;
    target.llMain = null;
    target.mRaiting = null;
    target.mYear = null;
    target.mFavorite = null;
    target.mStatusWillWatch = null;
    target.mStatusWatch = null;
    target.mStatusWatched = null;
    target.mStatusDropped = null;
    target.mStatusWillNotWatch = null;
    target.mLoader = null;
    target.mNotFound = null;
    target.tvNotFound = null;

    // The listeners capture target, so they are removed before the button references are dropped.
    view2131361833.setOnClickListener(null);
    view2131361833 = null;
    view2131361834.setOnClickListener(null);
    view2131361834 = null;
  }
}
