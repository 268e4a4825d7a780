/*
 * Stand-in for Crashlytics, a crash-report service that is not served here: it sends nothing and
 * only logs what it is handed.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "reported", throwable);
    }
}
