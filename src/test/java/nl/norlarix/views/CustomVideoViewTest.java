/*
 * Checks CustomVideoView's playback toggle, its media controls toggle, and the message it reports
 * for each player error. listenedView makes a view on the application context whose listener
 * counts pauses and keeps the last error message in this test's fields. errorMessage calls onError
 * on a fresh view and returns that message.
 */
package nl.norlarix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.MediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.norlarix.R;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {

	/**
	 * The last message given to onError, and the number of onPause calls.
	 */
	private String reported;
	private int pauses;

	private CustomVideoView listenedView() {
		CustomVideoView view = new CustomVideoView(RuntimeEnvironment.getApplication());
		view.setPlayerStateListener(new CustomVideoView.PlayerStateInterface() {
			public void onStart() {
			}

			public void onPause() {
				pauses++;
			}

			public void onResume() {
			}

			public void onError(String errorMessage) {
				reported = errorMessage;
			}
		});
		return view;
	}

	private String errorMessage(int what, int extra) {
		// The MediaPlayer argument is null; only what and extra choose the message.
		listenedView().onError(null, what, extra);
		return reported;
	}

	@Test
	public void togglesPauseAPlayingVideoAndShowOrHideItsControls() {
		CustomVideoView view = listenedView();
		view.start();
		// After start, togglePlayback pauses, and onPause runs once.
		view.togglePlayback();
		assertEquals(1, pauses);

		// The parent is built on a set-up Activity rather than on the application context used for
		// the view.
		FrameLayout parent = new FrameLayout(Robolectric.setupActivity(Activity.class));
		parent.addView(view);
		// Anchored as VideoPlayer does it, and given the player as VideoView does once a video opens.
		MediaController controls = new MediaController(parent.getContext());
		controls.setAnchorView(parent);
		controls.setMediaPlayer(view);
		view.setMediaController(controls);
		// The first toggle shows the controls and the second hides them again.
		view.toggleMediaControlsVisiblity();
		assertTrue(controls.isShowing());
		view.toggleMediaControlsVisiblity();
		assertFalse(controls.isShowing());
	}

	@Test
	public void eachErrorGetsItsMessage() {
		Context context = RuntimeEnvironment.getApplication();
		// A what of SERVER_DIED or UNKNOWN picks the message whatever the extra. With what 0, the
		// extra picks the IO, malformed, timed-out or unsupported message, and with neither code
		// the network error message is used.
		assertEquals(context.getString(R.string.media_error_server_died), errorMessage(MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO));
		assertEquals(context.getString(R.string.media_error_unkown), errorMessage(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		assertEquals(context.getString(R.string.media_error_io), errorMessage(0, MediaPlayer.MEDIA_ERROR_IO));
		assertEquals(context.getString(R.string.media_error_malformed), errorMessage(0, MediaPlayer.MEDIA_ERROR_MALFORMED));
		assertEquals(context.getString(R.string.media_error_timed_out), errorMessage(0, MediaPlayer.MEDIA_ERROR_TIMED_OUT));
		assertEquals(context.getString(R.string.media_error_unsupported), errorMessage(0, MediaPlayer.MEDIA_ERROR_UNSUPPORTED));
		assertEquals(context.getString(R.string.network_error_message), errorMessage(0, 0));
	}
}
