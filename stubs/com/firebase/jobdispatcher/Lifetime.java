// Stand-in for com.firebase.jobdispatcher.Lifetime (not served by any registry): how long a job
// stays scheduled. The stand-in driver keeps every job until it is cancelled or done.
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
