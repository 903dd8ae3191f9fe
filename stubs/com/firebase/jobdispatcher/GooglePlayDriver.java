// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (not served by any registry): keeps
// the scheduled jobs by tag in this process. runJob does what the device's scheduler does when a
// job's window opens: it creates the job's JobService and calls onStartJob.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver {

    private final Context context;
    private final Map<String, Job> jobs = new HashMap<>();
    private final Map<Job, JobService> running = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    synchronized void schedule(Job job) {
        if (job.replaceCurrent || !jobs.containsKey(job.tag)) jobs.put(job.tag, job);
    }

    /** Drops every recorded job and stops the ones that are running. */
    void cancelAll() {
        Map<Job, JobService> stopping;
        synchronized (this) {
            jobs.clear();
            stopping = new HashMap<>(running);
            running.clear();
        }
        for (Map.Entry<Job, JobService> run : stopping.entrySet()) run.getValue().onStopJob(run.getKey());
    }

    /** Runs the recorded job with this tag; false when no such job is recorded. */
    public boolean runJob(String tag) {
        Job job;
        synchronized (this) {
            job = jobs.get(tag);
        }
        if (job == null) return false;
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.start(context, this);
        synchronized (this) {
            running.put(job, service);
        }
        if (!service.onStartJob(job)) finished(job, false);
        return true;
    }

    synchronized void finished(Job job, boolean needsReschedule) {
        running.remove(job);
        if (!needsReschedule && !job.recurring) jobs.remove(job.tag, job);
    }
}
