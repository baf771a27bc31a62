/*
 * Sends analytics hits through one Tracker per TrackerName, created on first use and kept in a
 * static map. trackEvents builds the hit as a string map and passes it to that tracker.
 */
package nl.norlarix.utils;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Sends screen views and events to web analytics: a screen view when there is no action, else an
 * event.
 */
public class GoogleTracker {

	public enum TrackerName {
		APP_TRACKER
	}

	private static final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two first calls from different threads cannot create two trackers for
	 * one name.
	 */
	private static synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, new Tracker());
		}
		return trackers.get(trackerName);
	}

	public static void trackEvents(TrackerName trackerName, String category, String action, String label, Long value) {
		HashMap<String, String> hit = new HashMap<String, String>();
		if (action == null) {
			hit.put("type", "screenview");
			hit.put("screen", category);
		} else {
			hit.put("type", "event");
			hit.put("category", category);
			hit.put("action", action);
			if (label != null) hit.put("label", label);
			// The Long value is sent as its decimal string; for example, 42L becomes "42".
			if (value != null) hit.put("value", String.valueOf(value));
		}
		getTracker(trackerName).send(hit);
	}
}
