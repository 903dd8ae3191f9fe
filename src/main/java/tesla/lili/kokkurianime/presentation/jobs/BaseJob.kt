/*
 * Base job: run returns a result code, and cancel raises a flag.
 */
package tesla.lili.kokkurianime.presentation.jobs

import android.content.Context

import com.firebase.jobdispatcher.JobParameters

abstract class BaseJob {

    @KokkuriJobResult
    @Throws(Exception::class)
    abstract fun run(
        context: Context,
        parameters: JobParameters
    ): Int

    /**
     * Set when KokkuriJobService disposes this job's subscription.
     */
    var isCancel = false

    fun cancel() {
        this.isCancel = true
    }
}
