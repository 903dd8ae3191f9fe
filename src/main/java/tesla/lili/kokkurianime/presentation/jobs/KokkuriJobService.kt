package tesla.lili.kokkurianime.presentation.jobs

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class KokkuriJobService : JobService() {

    private var mDisposable: Disposable? = null

    override fun onStopJob(job: JobParameters): Boolean {
        if (mDisposable != null) {
            mDisposable?.dispose()
            mDisposable = null
        }
        // False means a stopped job is not rescheduled.
        return false
    }

    override fun onStartJob(job: JobParameters): Boolean {

        val currentJob = KokkuriJobCreate.create(job)

        if (currentJob != null) {
            // run executes on the computation pool. Disposing the subscription cancels the job,
            // and doFinally reports the job finished.
            mDisposable = Single
                .fromCallable { currentJob.run(applicationContext, job) }
                .doOnDispose { currentJob.cancel() }
                .doFinally { jobFinished(job, false) }
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .subscribe(Consumer { result ->
                    if (result == 2)
                        // A RETRY result asks the dispatcher to reschedule the job.
                        jobFinished(job, true)
                }, Consumer { throwable -> throwable.printStackTrace() })
            // True tells the dispatcher the work continues until jobFinished is called.
            return true
        }

        return false
    }
}
