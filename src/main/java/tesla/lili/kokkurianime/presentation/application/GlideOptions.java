package tesla.lili.kokkurianime.presentation.application;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests applies; behaviour stays in RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
