package tesla.lili.kokkurianime.presentation.application;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point in the form Glide's annotation processor generates. Glide.with returns a
 * GlideRequests because GeneratedAppGlideModuleImpl supplies the request manager factory.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
