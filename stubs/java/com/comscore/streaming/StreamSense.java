/*
 * Stand-in for the streaming analytics SDK (stubs/): a plain replacement that sends nothing and
 * keeps the labels and events it is given, for whoever wants to read them.
 */
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamSense {

	public HashMap<String, String> labels = new HashMap<String, String>();
	public HashMap<String, String> clip = new HashMap<String, String>();
	public final List<StreamSenseEventType> events = new ArrayList<StreamSenseEventType>();

	public void setLabels(HashMap<String, String> labels) {
		this.labels = labels;
	}

	public void setPlaylist(HashMap<String, String> playlist) {
	}

	public void setClip(HashMap<String, String> clip) {
		this.clip = clip;
	}

	public void notify(StreamSenseEventType type, long position) {
		events.add(type);
	}

	public void notify(StreamSenseEventType type, HashMap<String, String> eventLabels, long position) {
		events.add(type);
	}
}
