// Stand-in for com.firebase.jobdispatcher.Job (not served by any registry): a job as built by
// Job.Builder and recorded by GooglePlayDriver under its tag. The scheduling options are taken
// and not used: the driver runs a job when runJob asks for it.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    Class<? extends JobService> service;
    String tag;
    boolean replaceCurrent;
    boolean recurring;

    private Job() {
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {

        private final Job job = new Job();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            job.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRetryStrategy(int retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
