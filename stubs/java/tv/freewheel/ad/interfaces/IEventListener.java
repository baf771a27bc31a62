/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. Only the members the app calls.
 */
package tv.freewheel.ad.interfaces;

public interface IEventListener {
	void run(IEvent event);
}
