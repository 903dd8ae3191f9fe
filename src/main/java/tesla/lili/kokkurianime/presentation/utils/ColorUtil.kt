/*
 * Resolves color resources through the application context held by App.instance, so callers need
 * no Context; mainColor re-reads the primary color on each access.
 */
package tesla.lili.kokkurianime.presentation.utils

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.presentation.application.App

object ColorUtil
{
    @get:ColorInt
    val mainColor: Int
        get() = getColor(R.color.colorPrimary)

    @ColorInt
    fun getColor(id: Int): Int {
        return ContextCompat.getColor(App.instance.applicationContext, id)
    }
}
