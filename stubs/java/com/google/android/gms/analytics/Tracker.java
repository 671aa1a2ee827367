/*
 * Plain stand-in for Google Analytics' Tracker, which no registry serves: just the members this
 * app calls. Each hit goes to the log under the tag "Tracker" instead of to an analytics service.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", screenName + " " + hit);
	}
}
