/*
 * Turns a scheduled job's tag into a new job instance, or null when the tag matches neither known
 * job.
 */
package tesla.lili.kokkurianime.presentation.jobs

import com.firebase.jobdispatcher.JobParameters

class KokkuriJobCreate {
    companion object {
        fun create(parameters: JobParameters): BaseJob? {
            return when (parameters.tag) {
                RecommendJob.TAG -> RecommendJob()
                OtherDummyJob.TAG -> OtherDummyJob()
                else -> null
            }
        }
    }
}
