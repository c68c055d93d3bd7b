/*
 * Static helpers for screen tracking: two push openScreen or closeScreen events to the Tag Manager
 * data layer, named by the context's class, and one sends an Analytics screen view through the
 * application's tracker.
 */
package com.garbezo.biblestones.other;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.garbezo.biblestones.ui.BibleStonesApplication;

public class UtilsGoogle {
    private UtilsGoogle(){
        //Private Utils
    }
    public static void pushOpenScreenEvent(Context context){

        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        // screenName is the simple class name of the given context, so for an Activity it is that
        // activity's class name.
        dataLayer.push(DataLayer.mapOf("screenName", context.getClass().getSimpleName(),
                "event","openScreen"));
    }
    public static void pushCloseScreenEvent(Context context){

        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        dataLayer.push(DataLayer.mapOf("screenName", context.getClass().getSimpleName(),
                "event","closeScreen"));
    }

    public static void sendScreenView(Activity activity, String screen_name){
        // The cast requires the activity's application to be BibleStonesApplication, and the
        // screen name set here stays on the tracker for later hits.
        Tracker tracker=((BibleStonesApplication)activity.getApplication()).getTracker();
        tracker.setScreenName(screen_name);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
