/*
 * Reads typed values out of a Fragment's arguments Bundle, lazily through a property delegate,
 * checking each value against the reified type.
 */
package tesla.lili.kokkurianime.presentation.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty

inline fun <reified T> argument(key: String, defaultValue: T? = null)
        : ReadWriteProperty<Fragment, T?> {
    return BundleExtractorDelegate({
        it.arguments.extractFromBundle<T>(key, defaultValue)
    })
}

inline fun <reified T> Bundle?.extractFromBundle(key: String, defaultValue: T? = null): T? {
    // A missing bundle, a missing key or a stored null all fall back to defaultValue.
    val value = this?.get(key) ?: defaultValue
    if (value != null && value !is T) {
        throw ClassCastException("Property $key has different class type")
    }
    return value as T
}
