// Stand-in for com.firebase.jobdispatcher.Constraint (not served by any registry): conditions a
// job waits for. They are kept with the job; the stand-in driver runs a job when asked.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
