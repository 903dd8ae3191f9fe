// Stand-in for com.firebase.jobdispatcher.Trigger (not served by any registry): the window, in
// seconds from scheduling, in which a job may run.
package com.firebase.jobdispatcher;

public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
