// Stand-in for Crashlytics, a hosted crash-report service that can't be reached here: reports go
// to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    /**
     * This only logs, whereas Crashlytics sends a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
