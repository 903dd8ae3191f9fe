// Stand-in for com.firebase.jobdispatcher.JobService (not served by any registry): the Service
// that GooglePlayDriver creates to run a job, and that reports back through jobFinished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private GooglePlayDriver driver;

    /** Returns true while the work goes on after this call; it then ends with jobFinished. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** needsReschedule keeps a one-off job recorded so that it runs again. */
    public void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.finished((Job) job, needsReschedule);
    }

    void start(Context base, GooglePlayDriver driver) {
        attachBaseContext(base);
        this.driver = driver;
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
