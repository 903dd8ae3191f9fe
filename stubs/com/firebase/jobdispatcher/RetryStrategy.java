// Stand-in for com.firebase.jobdispatcher.RetryStrategy (not served by any registry): how a job
// that asks for a retry is rescheduled. The stand-in driver keeps such a job recorded.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final int DEFAULT_EXPONENTIAL = 1;

    private RetryStrategy() {
    }
}
