/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android,
 * play-services-analytics, not served here). Only what App calls: getInstance(Context) and
 * newTracker(int). No network: trackers keep their hits in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /** One instance per process, like the library. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** A new tracker; the configuration resource (R.xml.global_tracker) is only kept. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
