/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. Only the members the app calls.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
	String getType();

	HashMap<String, Object> getData();
}
