/*
 * Stand-in for the streaming analytics SDK (stubs/): the kinds of playback event the app reports.
 */
package com.comscore.streaming;

public enum StreamSenseEventType {
	PLAY, PAUSE, END, CUSTOM
}
