// Stand-in for Google Tag Manager (not served by any registry): logs each pushed event under
// the tag "DataLayer".
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    public void push(Map<String, Object> update) {
        // Only logs the update, unlike Tag Manager, which stores it.
        Log.i("DataLayer", "push " + update);
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
