// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (not served by any registry):
// builds jobs and hands them to the driver, which takes every job.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.schedule(job);
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }

    public void cancelAll() {
        driver.cancelAll();
    }
}
