// Stand-in for the Google Analytics service's tracker (see GoogleAnalytics): each hit is written
// to the log, tag "GoogleAnalytics", instead of being sent to a server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private final String trackingId;
	private boolean advertisingIdCollection;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new TreeMap<>(hit);
		sent.put("trackingId", trackingId);
		sent.put("advertisingIdCollection", Boolean.toString(advertisingIdCollection));
		if (screenName != null) {
			sent.put("screenName", screenName);
		}
		Log.i("GoogleAnalytics", "hit " + sent);
	}

}
