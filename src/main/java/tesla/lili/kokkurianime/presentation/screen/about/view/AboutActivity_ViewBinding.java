/*
 * Looks up the About screen's views under a root view, stores them in the activity's fields, and
 * wires seven views to the activity's click handlers. The constructor does all of this in one
 * pass. Each lookup is required, so a missing view fails with an exception that names the field or
 * method. Listeners are debouncing, so rapid repeat clicks are filtered before a handler runs.
 * unbind reverses the work by nulling the fields, detaching every listener and clearing the
 * target, and it may be called only once.
 */
package tesla.lili.kokkurianime.presentation.screen.about.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tesla.lili.kokkurianime.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, and the next unbind call checks this
   * to detect that bindings were already cleared.
   */
  private AboutActivity target;

  /**
   * Each of these View fields keeps one view that received a click listener, so unbind can detach
   * that listener later. Only the score view is also stored in the activity. The other six exist
   * only here.
   */
  private View view7f0a00f4;

  private View view7f0a0076;

  private View view7f0a002b;

  private View view7f0a0099;

  private View view7f0a010c;

  private View view7f0a0071;

  private View view7f0a0115;

  /**
   * Binds against the window's decor view, so the activity's content must already be set or the
   * required lookups fail.
   */
  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // One temporary reused for every click target: it is found, stored in its own field, then
    // given a listener.
    View view;
    target.mJapanName = Utils.findRequiredViewAsType(source, R.id.japan_name, "field 'mJapanName'", TextView.class);
    target.mRusName = Utils.findRequiredViewAsType(source, R.id.rus_name, "field 'mRusName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
    target.mRait = Utils.findRequiredViewAsType(source, R.id.rait, "field 'mRait'", TextView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollView.class);
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tvTags'", TextView.class);
    target.mScrenshotsRec = Utils.findRequiredViewAsType(source, R.id.recycler_screenshots, "field 'mScrenshotsRec'", RecyclerView.class);
    target.mScreenshots = Utils.findRequiredViewAsType(source, R.id.screenshots, "field 'mScreenshots'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.imIconStatus = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'imIconStatus'", ImageView.class);
    target.mBase = Utils.findRequiredViewAsType(source, R.id.base, "field 'mBase'", TextView.class);
    target.mAuthors = Utils.findRequiredViewAsType(source, R.id.authors, "field 'mAuthors'", TextView.class);
    target.mProducers = Utils.findRequiredViewAsType(source, R.id.producers, "field 'mProducers'", TextView.class);
    target.mFavorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavorite'", CheckBox.class);
    target.mSendReply = Utils.findRequiredViewAsType(source, R.id.btnSendReply, "field 'mSendReply'", ImageButton.class);
    target.mTvSendReply = Utils.findRequiredViewAsType(source, R.id.tvSendReply, "field 'mTvSendReply'", TextView.class);
    target.mScoreBar = Utils.findRequiredViewAsType(source, R.id.scoreBar, "field 'mScoreBar'", RatingBar.class);
    // The score view is both a field and a click target. It is found as a plain View and then cast
    // to RelativeLayout, and the description names both uses so an error points at either.
    view = Utils.findRequiredView(source, R.id.score, "field 'rlScore' and method 'onScoreClick'");
    target.rlScore = Utils.castView(view, R.id.score, "field 'rlScore'", RelativeLayout.class);
    view7f0a00f4 = view;
    // The anonymous listener captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScoreClick();
      }
    });
    // From here on, views are bound only for clicks. A missing one still throws, because the
    // lookup is required.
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
    view = Utils.findRequiredView(source, R.id.lists, "method 'onListsClick'");
    view7f0a0099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.seasons, "method 'onSeasonsClick'");
    view7f0a010c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeasonsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_like, "method 'onLikeClick'");
    view7f0a0071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareClick'");
    view7f0a0115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local before nulling the field lets the method keep working with the activity
    // after the guard has marked the bindings as cleared.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views after unbinding.
    target.mJapanName = null;
    target.mRusName = null;
    target.mDescription = null;
    target.mYear = null;
    target.mRait = null;
    target.mAge = null;
    target.mImage = null;
    target.mScroll = null;
    target.tvTags = null;
    target.mScrenshotsRec = null;
    target.mScreenshots = null;
    target.tvStatus = null;
    target.imIconStatus = null;
    target.mBase = null;
    target.mAuthors = null;
    target.mProducers = null;
    target.mFavorite = null;
    target.mSendReply = null;
    target.mTvSendReply = null;
    target.mScoreBar = null;
    target.rlScore = null;

    // Detaching listeners stops clicks from reaching the activity after unbind, since each
    // listener still holds the target.
    view7f0a00f4.setOnClickListener(null);
    view7f0a00f4 = null;
    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;
    view7f0a002b.setOnClickListener(null);
    view7f0a002b = null;
    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
    view7f0a010c.setOnClickListener(null);
    view7f0a010c = null;
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
    view7f0a0115.setOnClickListener(null);
    view7f0a0115 = null;
  }
}
