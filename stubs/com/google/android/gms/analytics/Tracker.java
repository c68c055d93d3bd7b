// Stand-in for Google Analytics (not served by any registry): logs each hit with the current
// screen name under the tag "Analytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only logs the hit, where Google Analytics would dispatch it.
        Log.i("Analytics", "tracker " + configResId + " screen " + screenName + " " + params);
    }
}
