/*
 * Runs dispatcher jobs off the main thread. onStartJob builds the job from its tag and stores its
 * subscription under the parameters, and onStopJob disposes that subscription, which cancels the
 * job. For example, a run that returns RETRY (2) asks the dispatcher to reschedule.
 */
package tesla.lili.kokkurianime.presentation.jobs

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class KokkuriJobService : JobService() {

    /**
     * Keyed by the dispatcher's parameters, so onStopJob can find the subscription of the job
     * being stopped.
     */
    private val mDisposables = HashMap<JobParameters, Disposable>()

    override fun onStopJob(job: JobParameters): Boolean {
        if (mDisposables[job] != null) {
            mDisposables[job]?.dispose()
            mDisposables.remove(job)
        }
        // False asks the dispatcher not to reschedule the stopped job.
        return false
    }

    override fun onStartJob(job: JobParameters): Boolean {

        val currentJob = KokkuriJobCreate.create(job)

        if (currentJob != null) {
            // run executes on the computation pool. Disposing the subscription cancels the job;
            // a result or an error reports the job finished, once.
            mDisposables[job] = Single
                .fromCallable { currentJob.run(applicationContext, job) }
                .doOnDispose { currentJob.cancel() }
                .doOnError { jobFinished(job, false) }
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .subscribe(Consumer { result ->
                    jobFinished(job, result == RETRY)
                }, Consumer { throwable -> throwable.printStackTrace() })
            // True tells the dispatcher the work continues until jobFinished is called.
            return true
        }

        // Unknown tag: there is nothing to run.
        return false
    }
}
