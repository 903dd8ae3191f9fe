/*
 * Delegate that computes a property from its owner on first read, then keeps that value or
 * whatever setValue stores.
 */
package tesla.lili.kokkurianime.presentation.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BundleExtractorDelegate<in R : Any, T>(private val initializer: (R) -> T) : ReadWriteProperty<R, T> {

    // Marker meaning the value has not been initialized yet
    private object EMPTY

    private var value: Any? = EMPTY

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        // Comparing with the sentinel, not null, lets a null result stay cached instead of
        // rerunning the initializer.
        if (value == EMPTY) {
            value = initializer(thisRef)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

}
