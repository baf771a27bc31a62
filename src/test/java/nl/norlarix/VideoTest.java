/*
 * Plays a recipe video through VideoActivity and checks how slots from the app's ad manager are
 * placed around the content. play builds the activity from an intent carrying a video id, recipe
 * name and slug. Each test waits until the player's path equals MEDIA_URL, or until an ad is
 * playing. It then moves time with the main looper, or fires the completion listener by hand.
 * Slots and request failures are set on the ad manager before play, so they are in place when the
 * activity starts.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import nl.norlarix.host.RecipeServer;
import nl.norlarix.utils.AppManager;
import nl.norlarix.views.VideoPlayer;
import tv.freewheel.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * The path the player is expected to get for video id v1003; the tests compare against this
	 * and not against the id they send.
	 */
	private static final String MEDIA_URL = "http://media.recipe-feed.example/videos/chicken-curry.mp4";

	@BeforeClass
	public static void startServer() throws Exception {
		RecipeServer.start();
	}

	private static VideoActivity play() {
		Intent intent = new Intent().putExtra(VideoActivity.VIDEO_ID_KEY, "v1003").putExtra(VideoActivity.RECIPE_NAME_KEY, "Chicken curry")
				.putExtra(VideoActivity.RECIPE_SLUG_KEY, "chicken-curry");
		// setup runs create, start and resume, but the tests still wait for videoPlayer, since it
		// may not be set yet when this returns.
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	@Test
	public void playsTheRedirectedContentAndClosesWhenItEnds() throws Exception {
		final VideoActivity activity = play();
		waitFor(() -> activity.videoPlayer != null && MEDIA_URL.equals(shadowOf(activity.videoPlayer.player).getVideoPath()));
		ShadowVideoView video = shadowOf(activity.videoPlayer.player);
		// With no ad slot added, the content starts straight away.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Completion is fired by hand to end the content; with no postroll slot the activity then
		// finishes.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	/**
	 * A preroll slot added before play holds back the content: the ad holder shows a countdown and
	 * no video path is set until the ad ends.
	 */
	@Test
	public void prerollPlaysBeforeTheContent() throws Exception {
		((AdManager) AppManager.getAdManager()).addSlot("preroll", 1, 5.0);
		final VideoActivity activity = play();
		waitFor(() -> activity.videoPlayer != null && activity.videoPlayer.isAdPlaying);
		VideoPlayer player = activity.videoPlayer;
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adsHolder).getVisibility());
		// The five seconds match the 5.0 given to addSlot.
		assertEquals("Your video starts in 5 seconds", ((TextView) activity.findViewById(R.id.timerTextView)).getText().toString());
		assertNull(shadowOf(player.player).getVideoPath());

		// idleFor moves the main looper's clock ahead by the ad's five seconds and runs its
		// delayed posts, after which the content path is set and the ad holder hidden.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(player.isAdPlaying);
		assertEquals(MEDIA_URL, shadowOf(player.player).getVideoPath());
		assertEquals(View.GONE, activity.findViewById(R.id.adsHolder).getVisibility());
	}

	@Test
	public void postrollPlaysAfterTheContentThenTheScreenCloses() throws Exception {
		((AdManager) AppManager.getAdManager()).addSlot("postroll", 3, 5.0);
		// A postroll slot keeps the activity open after the content ends, until the ad has run its
		// five seconds.
		final VideoActivity activity = play();
		waitFor(() -> activity.videoPlayer != null && MEDIA_URL.equals(shadowOf(activity.videoPlayer.player).getVideoPath()));
		shadowOf(activity.videoPlayer.player).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.videoPlayer.isAdPlaying);
		assertFalse(activity.isFinishing());

		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(activity.videoPlayer.allAdsComplete);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedAdRequestPlaysTheContent() throws Exception {
		((AdManager) AppManager.getAdManager()).failRequests();
		// With every ad request failing, the content still plays and the player counts all ads as
		// complete.
		final VideoActivity activity = play();
		waitFor(() -> activity.videoPlayer != null && MEDIA_URL.equals(shadowOf(activity.videoPlayer.player).getVideoPath()));
		assertTrue(activity.videoPlayer.allAdsComplete);
	}

	@Test
	public void aPurchaseSkipsTheAds() throws Exception {
		// A purchase is stored before play, so the preroll slot added next does not run: the
		// content path is set while isAdPlaying stays false.
		TestSupport.setPurchased(RuntimeEnvironment.getApplication(), true);
		((AdManager) AppManager.getAdManager()).addSlot("preroll", 1, 5.0);
		final VideoActivity activity = play();
		waitFor(() -> activity.videoPlayer != null && MEDIA_URL.equals(shadowOf(activity.videoPlayer.player).getVideoPath()));
		assertFalse(activity.videoPlayer.isAdPlaying);
		shadowOf(activity.videoPlayer.player).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
