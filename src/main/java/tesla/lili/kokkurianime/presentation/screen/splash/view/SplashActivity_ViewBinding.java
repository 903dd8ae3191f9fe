/*
 * Binds the splash screen's progress animation, looked up by its view id in the activity's window,
 * into the activity's pProgress field, and clears that field again on unbind.
 */
package tesla.lili.kokkurianime.presentation.screen.splash.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import tesla.lili.kokkurianime.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.pProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pProgress'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Nulling target on the first unbind makes any second unbind throw instead of clearing the
    // field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pProgress = null;
  }
}
