// Stand-in for com.google.android.gms.ads.InterstitialAd (ad service, not rebuilt): a load
// reports onAdLoaded, and show displays nothing and reports onAdClosed. Both are posted to the
// main thread, so a listener set just after loadAd still hears them.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; it must be loaded again before the next show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        mainHandler.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
