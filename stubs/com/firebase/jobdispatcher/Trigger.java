// Stand-in for com.firebase.jobdispatcher.Trigger (not served by any registry): the window in
// which a job may run; the driver runs a job when runJob asks for it, so the window is not kept.
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger();
    }
}
