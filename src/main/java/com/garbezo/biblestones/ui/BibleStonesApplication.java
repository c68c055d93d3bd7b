/*
 * Application subclass holding app-wide static settings and creating analytics trackers.
 * getTracker builds a new Tracker from the global_tracker XML configuration on every call, and
 * being synchronized, it runs for only one caller at a time.
 */
package com.garbezo.biblestones.ui;

import android.annotation.SuppressLint;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garbezo.biblestones.R;

import java.text.SimpleDateFormat;

public class BibleStonesApplication extends Application {
	public static boolean isDebugMode = true;
	
	public static int GENERAL_TRACKER = 0;
	
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yy");
	
	
	public synchronized Tracker getTracker() {
		// Get the analytics instance.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		return analytics.newTracker(R.xml.global_tracker);
	}

}
