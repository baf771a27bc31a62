/*
 * Plays a recipe video with ads and viewing measurement. onCreate builds a feed URL from the video
 * id extra and requests it as XML; loadVideoCallback takes the url and duration of the first
 * content element; setupVideo resolves that url's redirect target off the main thread; and initUi
 * then builds the ad context and the VideoPlayer around the resolved address. The ad context,
 * StreamSense and the player are shared fields: lifecycle callbacks forward activity state to the
 * ad context once it exists, and player state changes are reported to StreamSense. Playback ends
 * by going back once the content and all ads have completed.
 */
package nl.norlarix;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nl.norlarix.classes.AppLogic;
import nl.norlarix.interfaces.VideoPlayerInterface;
import nl.norlarix.utils.AppManager;
import nl.norlarix.utils.ComscoreHelper;
import nl.norlarix.views.CustomVideoView;
import nl.norlarix.views.VideoPlayer;

import org.xmlpull.v1.XmlPullParser;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class VideoActivity extends CustomActivity implements CustomVideoView.CompleteCallback, VideoPlayerInterface {

	/**
	 * Intent extra keys; onCreate reads the recipe name, video id, clip title, recipe id and slug,
	 * and a missing extra leaves its field null.
	 */
	public static final String VIDEO_ID_KEY = "videoId";
	public static final String CLIP_TITLE_KEY = "clipTitle";
	public static final String RECIPE_ID_KEY = "recipeId";
	public static final String RECIPE_SLUG_KEY = "recipeSlug";
	public static final String RECIPE_NAME_KEY = "recipeName";
	public static final String FIRST_TIME_KEY = "firstTime";
	public static final String BASE_URL_KEY = "baseURL";

	private AQuery mAQuery;
	private String redirectedUrl;
	protected VideoPlayer videoPlayer;
	private String mVideoUrl;
	private String recipeName;
	private String recipeId;
	private String recipeSlug;
	private String mVideoId;
	/**
	 * Seconds as text from the feed's content element; initUi multiplies it by 1000 for the clip
	 * labels.
	 */
	private String duration;
	private String baseVideoUrl;
	private String clipTitle;
	private ProgressBar mProgressBar;
	private IAdContext fwContext;
	private IConstants fwConstants;
	private StreamSense streamSense;
	/**
	 * While either flag is true, setupVideo leaves the progress bar alone and does not build the
	 * player.
	 */
	protected boolean isAdPlaying;
	protected boolean isAdStarted;
	protected FrameLayout adsHolder;
	protected FrameLayout videoHolder;
	protected boolean contentStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_video);
		
		streamSense = new StreamSense();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			recipeName = extras.getString(RECIPE_NAME_KEY);
			mVideoId = extras.getString(VIDEO_ID_KEY);
			clipTitle = extras.getString(CLIP_TITLE_KEY);

			recipeId = extras.getString(RECIPE_ID_KEY);
			recipeSlug = extras.getString(RECIPE_SLUG_KEY);
		}

		mAQuery = new AQuery(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The video id is appended to the fixed feed path, and loadVideo fetches the result as
		// XML.
		mVideoUrl = "http://feed.theplatform.com/f/BhQjCC/N00PAWo76Bfx/" + mVideoId;
		// These persistent labels, keyed by this activity's class name, apply to every later
		// StreamSense event.
		streamSense.setLabels(ComscoreHelper.getPersistentLabels(getLocalClassName()));
		streamSense.setPlaylist(null);

		loadVideo(mVideoUrl);
	}

	protected void initUi(final String videoUrl) {
		
		videoHolder = (FrameLayout) findViewById(R.id.videoHolder);
		adsHolder = (FrameLayout) findViewById(R.id.adsHolder);
		// The feed gives seconds, so "90.5" becomes 90500.0; it is passed as text to the clip
		// labels on each start and resume.
		final double videoDuration = Double.parseDouble(duration) * 1000;

		// A new ad context is made on each call, and from here on fwContext is non-null, so the
		// lifecycle callbacks begin forwarding state.
		setupAdContext();

		// The player is built only once; a later call reuses it and only adds it to the holder.
		if (videoPlayer == null) {

			videoPlayer = new VideoPlayer(this, fwContext, adsHolder, videoUrl, streamSense, recipeName, recipeSlug,
					baseVideoUrl);
			videoPlayer.setListener(this);
			videoPlayer.setCompletionCallback(this);
			videoPlayer.setPlayerStateListener(new CustomVideoView.PlayerStateInterface() {
				
				@Override
				public void onStart() {
					// The clip labels are set again before every PLAY, so a resume reports the
					// same clip data as the first start.
					streamSense.setClip(ComscoreHelper.getClipLabels(videoPlayer, recipeName, recipeSlug, mVideoId, baseVideoUrl, String.valueOf(videoDuration)));
					streamSense.notify(StreamSenseEventType.PLAY, videoPlayer.player.getCurrentPosition());							
				}
				
				@Override
				public void onResume() {
					streamSense.setClip(ComscoreHelper.getClipLabels(videoPlayer, recipeName, recipeSlug, mVideoId, baseVideoUrl, String.valueOf(videoDuration)));
					streamSense.notify(StreamSenseEventType.PLAY, videoPlayer.player.getCurrentPosition());							
				}
				
				@Override
				public void onPause() {
					streamSense.notify(StreamSenseEventType.PAUSE, videoPlayer.player.getCurrentPosition());					
				}

				@Override
				public void onError(String description) {
					
					// Ends the measurement first, adds a custom event only when the helper maps
					// the description to labels, then closes the activity.
					streamSense.notify(StreamSenseEventType.END, videoPlayer.player.getCurrentPosition());
					if(ComscoreHelper.getErrorLabels(description) != null){
						streamSense.notify(StreamSenseEventType.CUSTOM, ComscoreHelper.getErrorLabels(description), videoPlayer.player.getCurrentPosition());
					}
					finish();
				}
			});
		}

		videoHolder.addView(videoPlayer);
	}

	protected int random() {
		// Gives a value from 0 to Integer.MAX_VALUE - 1, used as the numeric id for the site
		// section and the video asset; for example, Math.random() of 0.5 gives floor(1073741823.5)
		// = 1073741823.
		return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
	}

	private void setupAdContext() {

		// Builds the context in steps: profile and activity first, then the site section (phone or
		// tablet variant chosen by R.bool.isTablet), the video asset and the custom key values.
		fwContext = AppManager.getAdManager().newContext();
		fwConstants = fwContext.getConstants();
		fwContext.setProfile("393756:FIC_android_live", null, null, null);
		fwContext.setActivity(this);
		fwConstants = fwContext.getConstants();
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		final String fwSiteSectionId = "24kitchen_netherlands_mobile_" + (isTablet ? "android_tablet" : "android_phone")
				+ "_" + "section";
		fwContext.setSiteSection(fwSiteSectionId, random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0);
		final String fwVideoAssetId = "B63xywOu";

		fwContext.setVideoAsset(fwVideoAssetId, 1234, null, fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
				random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0, fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());
		handleCustomParams(fwContext);
	}

	private void handleCustomParams(IAdContext fwContext) {

		// Key values for ad targeting: the advertising id, the clip title and the recipe slug
		// taken from the intent, plus a fixed flag.
		fwContext.addKeyValue("_fw_did_google_advertising_id", AppManager.getAdvertisementId());
		fwContext.addKeyValue("st", clipTitle);
		fwContext.addKeyValue("rt", recipeSlug);
		fwContext.addKeyValue("dv", "f");
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	private void setupVideo(final String videoURL) {

		// The redirect lookup runs off the main thread, while onPreExecute and onPostExecute run
		// on the main thread, so the progress bar and views are only touched there.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (!isAdPlaying && !isAdStarted) {

					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			// Resolves the redirect target of the video URL without following it
			@Override
			protected String doInBackground(Void... notUsed) {

				try {
					URL url = new URL(videoURL);
					HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
					// Redirects are not followed, so the Location header holds the target;
					// getHeaderField sends the request itself.
					ucon.setInstanceFollowRedirects(false);
					String location = ucon.getHeaderField("Location");
					ucon.disconnect();
					return location;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Either exception falls through to null, which onPostExecute treats as failure.
				return null;
			}

			@Override
			protected void onPostExecute(String redirectedUrl) {

				// A failed request, or a reply without a Location header, ends the activity.
				if (redirectedUrl == null) {
					finish();
					return;
				}

				VideoActivity.this.redirectedUrl = redirectedUrl;

				// If an ad is playing or has started, the URL is only stored and the player is not
				// built here.
				if (!isAdPlaying && !isAdStarted) {

					mProgressBar.setVisibility(View.GONE);
					initUi(redirectedUrl);
				}
			}

		}.execute();
	}

	private void loadVideo(String videoUrl) {

		AjaxCallback<XmlPullParser> cb = new AjaxCallback<XmlPullParser>();
		// weakHandler calls loadVideoCallback by its name, so renaming that method stops the
		// callback; the handler is held weakly, so the request does not keep the activity alive.
		cb.url(videoUrl).type(XmlPullParser.class).weakHandler(this, "loadVideoCallback");
		// Sends the platform's default http.agent value as the User-Agent header.
		cb.header("User-Agent", System.getProperty("http.agent"));
		mAQuery.ajax(cb);
	}

	/**
	 * Skips parsing when the status message equals the network error text; otherwise walks the XML
	 * events to the first content start tag, whose url and duration attributes start setupVideo.
	 * Without such a tag nothing further happens, and any exception is reported through AQUtility
	 * instead of propagating.
	 */
	public void loadVideoCallback(String url, XmlPullParser xpp, AjaxStatus status) {

		try {

			if (!status.getMessage().equals(getApplicationContext().getString(R.string.network_error))) {

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					String tag = xpp.getName();
					if (eventType == XmlPullParser.START_TAG && "content".equals(tag)) {

						baseVideoUrl = xpp.getAttributeValue(null, "url");
						duration = xpp.getAttributeValue(null, "duration");
						setupVideo(baseVideoUrl);
						break;
					}

					eventType = xpp.next();
				}
			}
		} catch (Exception e) {

			AQUtility.report(e);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		// fwContext stays null until initUi runs, so lifecycle calls made before that are not
		// forwarded to the ad context.
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_START());
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_RESTART());
		}
	}

	@Override
	public void onStop() {

		super.onStop();
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_STOP());
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Hides a progress bar that is still visible when the activity goes away, for example
		// after finish on a failed redirect.
		if (mProgressBar != null && mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_RESUME());
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_PAUSE());
		}
	}

	@Override
	public void onComplete() {
		
		// The content is marked done before the check, so it passes at once if the ads already
		// finished; videoCompleted() runs the same check.
		videoPlayer.videoCompleted = true;
		if (videoPlayer.allAdsComplete && videoPlayer.videoCompleted) {
			onBackPressed();
		}

		// If the content is still reported as playing, StreamSense gets END and, unless AppLogic
		// records a purchase, the postroll plays.
		if(videoPlayer.isContentPlaying()){
			this.streamSense.notify(StreamSenseEventType.END, videoPlayer.player.getCurrentPosition());
			
			if(!AppLogic.isPurchaseMade(VideoActivity.this))
				videoPlayer.playPostroll();
		}
	}

	@Override
	public void videoCompleted() {
		
		if (videoPlayer.allAdsComplete && videoPlayer.videoCompleted) {
			onBackPressed();
		}
	}
}
