/*
 * Connects an AboutSeasonActivity to its layout. The constructor looks up each required view by
 * id, casts it and stores it in the activity's fields. It also attaches debounced click listeners
 * that forward to the activity's handlers for the lists, play, animes, back and back-to-menu
 * views. The five clickable views are also held here so unbind can detach their listeners. unbind
 * may run once: it nulls the activity's view fields and these held views, and a second call throws
 * IllegalStateException.
 */
package tesla.lili.kokkurianime.presentation.screen.aboutseason.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class AboutSeasonActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private AboutSeasonActivity target;

  /**
   * Each View field here keeps one clickable view only so unbind can remove its listener later;
   * non-clickable views are reached only through the activity's fields.
   */
  private View view7f0a0099;

  private View view7f0a00ca;

  private View view7f0a0023;

  private View view7f0a0076;

  private View view7f0a002b;

  @UiThread
  public AboutSeasonActivity_ViewBinding(AboutSeasonActivity target) {
    // Uses the window's decor view as the search root, so this constructor only works after the
    // activity has set its content view; earlier, the required lookups cannot find the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutSeasonActivity_ViewBinding(final AboutSeasonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts in one step; the quoted text names the field in
    // the error raised when the id is missing or has the wrong type.
    target.mJapanName = Utils.findRequiredViewAsType(source, R.id.japan_name, "field 'mJapanName'", TextView.class);
    target.mRusName = Utils.findRequiredViewAsType(source, R.id.rus_name, "field 'mRusName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mSendReply = Utils.findRequiredViewAsType(source, R.id.send_reply, "field 'mSendReply'", ImageButton.class);
    target.mTvSendReply = Utils.findRequiredViewAsType(source, R.id.tvSendReply, "field 'mTvSendReply'", TextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    // A view that fills a field and also takes a click is found once untyped, then cast for the
    // field and kept uncast for the listener.
    view = Utils.findRequiredView(source, R.id.lists, "field 'mLists' and method 'onListsClick'");
    target.mLists = Utils.castView(view, R.id.lists, "field 'mLists'", LinearLayout.class);
    view7f0a0099 = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, so one fast double
    // tap normally reaches onListsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onPlayClick'");
    target.mPlay = Utils.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    view7f0a00ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.mRait = Utils.findRequiredViewAsType(source, R.id.rait, "field 'mRait'", TextView.class);
    view = Utils.findRequiredView(source, R.id.animes, "field 'mAnimes' and method 'onAnimesClick'");
    target.mAnimes = Utils.castView(view, R.id.animes, "field 'mAnimes'", LinearLayout.class);
    view7f0a0023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnimesClick();
      }
    });
    target.imIconStatus = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'imIconStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.mSeasonStatus = Utils.findRequiredViewAsType(source, R.id.seasonStatus, "field 'mSeasonStatus'", TextView.class);
    target.mStudious = Utils.findRequiredViewAsType(source, R.id.studious, "field 'mStudious'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
    target.mSeriesDone = Utils.findRequiredViewAsType(source, R.id.series_done, "field 'mSeriesDone'", TextView.class);
    target.mSeries = Utils.findRequiredViewAsType(source, R.id.series, "field 'mSeries'", EditText.class);
    target.rvStudious = Utils.findRequiredViewAsType(source, R.id.rvStudious, "field 'rvStudious'", RecyclerView.class);
    // go_back has no field in the activity, only a handler, so just the listener is wired here.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'onBackClick'");
    view7f0a0076 = view;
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
    // Copied to a local before the field is cleared, so the activity's view fields can still be
    // nulled through it below.
    AboutSeasonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to the layout's views once the bindings end.
    target.mJapanName = null;
    target.mRusName = null;
    target.mImage = null;
    target.mSendReply = null;
    target.mTvSendReply = null;
    target.mYear = null;
    target.mCount = null;
    target.mLists = null;
    target.mPlay = null;
    target.mRait = null;
    target.mAnimes = null;
    target.imIconStatus = null;
    target.tvStatus = null;
    target.mSeasonStatus = null;
    target.mStudious = null;
    target.mDescription = null;
    target.mType = null;
    target.mSeriesDone = null;
    target.mSeries = null;
    target.rvStudious = null;

    // Each anonymous listener holds the activity, so removing the listeners also drops those
    // references.
    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
    view7f0a00ca.setOnClickListener(null);
    view7f0a00ca = null;
    view7f0a0023.setOnClickListener(null);
    view7f0a0023 = null;
    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;
    view7f0a002b.setOnClickListener(null);
    view7f0a002b = null;
  }
}
