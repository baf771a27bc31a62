/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. Only the members the app calls.
 */
package tv.freewheel.ad.interfaces;

public interface IConstants {
	String EVENT_REQUEST_COMPLETE();

	String EVENT_SLOT_STARTED();

	String EVENT_SLOT_ENDED();

	String EVENT_AD_IMPRESSION();

	String EVENT_REQUEST_CONTENT_VIDEO_RESUME();

	String INFO_KEY_SUCCESS();

	String INFO_KEY_CUSTOM_ID();

	int TIME_POSITION_CLASS_PREROLL();

	int TIME_POSITION_CLASS_POSTROLL();

	int TIME_POSITION_CLASS_DISPLAY();

	int ID_TYPE_CUSTOM();

	int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

	int VIDEO_ASSET_DURATION_TYPE_EXACT();

	int ACTIVITY_STATE_START();

	int ACTIVITY_STATE_RESTART();

	int ACTIVITY_STATE_RESUME();

	int ACTIVITY_STATE_PAUSE();

	int ACTIVITY_STATE_STOP();

	int VIDEO_STATE_PLAYING();

	int VIDEO_STATE_PAUSED();

	int VIDEO_STATE_COMPLETED();
}
