/*
 * Plays a content video in a CustomVideoView framed by FreeWheel pre-roll and post-roll ads, and
 * reports ad clips to comScore StreamSense. init builds the player and its controls. It then
 * either plays content at once when a purchase has been made, or submits an ad request whose
 * completion loads the slots and registers listeners for slot start, slot end, ad impression and
 * content resume. Slots are taken from their lists and played one at a time. The content view is
 * hidden while ads play and restored at its saved position by resumeContent, and the ad timer
 * label is refreshed every second. Once videoCompleted and allAdsComplete are both true,
 * resumeContent calls the listener's videoCompleted instead of restarting content.
 */
package nl.norlarix.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

import java.util.List;

import nl.norlarix.R;
import nl.norlarix.classes.AppLogic;
import nl.norlarix.interfaces.VideoPlayerInterface;
import nl.norlarix.utils.AppManager;
import nl.norlarix.utils.ComscoreHelper;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class VideoPlayer extends RelativeLayout {

	public CustomVideoView player;
	private MediaController mediaController;
	private String savedContentUrl;
	private int savedContentPosition = 0;
	private int savedPosition = 0;
	private StreamSense streamSense;
	private FrameLayout adcontainer;
	private RelativeLayout timerParent;
	private String recipeName;
	private String recipeSlug;
	private String baseVideoUrl;
	/**
	 * Public; together with allAdsComplete it decides whether resumeContent reports completion or
	 * restarts content.
	 */
	public boolean videoCompleted = false;
	private double SAFETY_MARGIN = 0.5;
	public boolean allAdsComplete =  false;
	public boolean isAdPlaying = false;
	private IAdContext fwContext = null;
	private IConstants fwConstants = null;
	private List<ISlot> fwPrerollSlots;
	private List<ISlot> fwPostrollSlots;
	public ISlot currentSlot;
	private boolean contentPlaying;
	private TextView timerTextView;
	private int contentNumber = 0;
	private int remainingTime = 0;

	private Handler handler = new Handler();

	private Runnable positionUpdate = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every second while a slot is current. Remaining seconds are the
			// total duration minus the playhead, truncated: 15.0 s and 3.4 s give 11. Below one
			// second the old text stays. The slot-ended listener removes the pending run.
			if (currentSlot != null) {
				remainingTime = (int) (currentSlot.getTotalDuration() - currentSlot.getPlayheadTime());
				if (remainingTime >= 1) {
					timerTextView.setText(String.format(getContext().getResources().getQuantityString(
							R.plurals.ad_remaining_time, remainingTime), remainingTime));
				}
				handler.postDelayed(positionUpdate, 1000);
			}
		}

	};

	private VideoPlayerInterface listener;


	public VideoPlayer(Context context, AttributeSet attrs, int defStyle, 
			IAdContext adContext, FrameLayout aAdFrame, String contentUrl, StreamSense streamSense, String recipeName, String recipeSlug, String baseVideoUrl) {
		super(context, attrs, defStyle);
		init(adContext, aAdFrame, contentUrl, streamSense, recipeName, recipeSlug, baseVideoUrl);
	}
	
	public void setListener(VideoPlayerInterface listener){
		this.listener = listener;
	}

	public VideoPlayer(Context context, IAdContext adContext, FrameLayout aAdFrame, String contentUrl, StreamSense streamSense, String recipeName, String recipeSlug, String baseVideoUrl) {
		this(context, null, 0, adContext, aAdFrame, contentUrl, streamSense, recipeName, recipeSlug, baseVideoUrl);
	}

	public VideoPlayer(Context context, AttributeSet attrs, IAdContext adContext, FrameLayout aAdFrame, String contentUrl, StreamSense streamSense, String recipeName, String recipeSlug, String baseVideoUrl) {
		this(context, attrs, 0, adContext, aAdFrame, contentUrl, streamSense, recipeName, recipeSlug, baseVideoUrl);
	}

	//=== Constructors and initialization
	private void init(IAdContext adContext, FrameLayout aAdFrame, String contentUrl, StreamSense streamSense, String recipeName, String recipeSlug, String baseVideoUrl) {

		mediaController = new MediaController(this.getContext());
		mediaController.setAnchorView(this);

		videoCompleted = false;
		allAdsComplete = false;
		savedContentUrl = contentUrl;
		this.streamSense = streamSense;
		this.recipeName = recipeName;
		this.recipeSlug = recipeSlug;
		this.baseVideoUrl = baseVideoUrl;
		ComscoreHelper.clearLabels();

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		player = new CustomVideoView(this.getContext());
		player.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps toggle playback only while contentPlaying is false; returning false lets
				// the event go on to the view's own touch handling.
				if(!contentPlaying)
					player.togglePlayback();
				return false;
			}
		});
		addView(player, videoLayoutParams);
		adcontainer = aAdFrame;

		//Ad config
		AppManager.getAdManager().setServer("YOUR_NETWORK.v.fwmrm.net");
		AppManager.getAdManager().setNetwork(0);

		fwContext = adContext;

		// adContext must not be null, as its constants are read at once.
		fwConstants = fwContext.getConstants();
		timerParent 	= (RelativeLayout)  adcontainer.findViewById(R.id.timeOverlay);
		timerTextView = (TextView) adcontainer.findViewById(R.id.timerTextView);
		// With a purchase, ads are skipped: allAdsComplete is set first so a later resumeContent
		// can report completion.
		if(!AppLogic.isPurchaseMade(this.getContext().getApplicationContext())){
			submitAdRequest();
		}else{
			allAdsComplete = true;
			playContent(savedContentUrl);
		}
		
	}

	//FW Ad Methods
	private void submitAdRequest() {
		//register video playback holder which will play back content video and ad.
		fwContext.registerVideoDisplayBase(adcontainer);

		fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener()  {
			public void run(IEvent e) {
				String eType = e.getType();//EVENT_REQUEST_COMPLETE
				String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();

				if(null != fwConstants) {
					// Only a success value whose text is "true", in any case, leads to the slots.
					// Otherwise content resumes, and because allAdsComplete is still false during
					// that call, resumeContent restarts content rather than reporting completion.
					if(fwConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess))
						handleAdManagerRequestComplete();
					else {			
						//stop waiting for the pre-roll since its not there
						resumeContent();
						allAdsComplete = true;
					}
				}
			}
		});

		//submit ad request
		allAdsComplete = false;
		fwContext.submitRequest(3.0);
	}

	private void handleAdManagerRequestComplete() {
		fwPrerollSlots 	= fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_PREROLL());
		fwPostrollSlots	= fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_POSTROLL());

		// When both lists are null or empty the ads are done and content starts; otherwise the
		// listeners below drive playback slot by slot.
		if((fwPrerollSlots == null || fwPrerollSlots.size() == 0) && 
				(fwPostrollSlots == null || fwPostrollSlots.size() == 0)){
			allAdsComplete = true;
			resumeContent();
			return;
		}else{
			//a slot has ended, continue with the next one or the content
			fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {
				public void run(IEvent event) {
					// The ended slot is found by its custom id. StreamSense gets END with the
					// current slot's playhead in milliseconds and the timer stops. A preroll leads
					// to the next preroll and a postroll to the next postroll; an unknown id
					// resumes content.
					String completedSlotID = (String)event.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
					ISlot completedSlot = fwContext.getSlotByCustomId(completedSlotID);

					streamSense.notify(StreamSenseEventType.END, (long)(currentSlot.getPlayheadTime() * 1000));

					handler.removeCallbacks(positionUpdate);
					isAdPlaying = false;
					if(completedSlot != null){
						if( completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL() ) {
							playPreroll();
						}
						if( completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_POSTROLL() ) {
							//reached end of video, play postroll
							playPostroll();
						}
					}else{
						resumeContent();
					}
				}
			});

			fwContext.addEventListener(fwConstants.EVENT_SLOT_STARTED(), new IEventListener() {
				public void run(IEvent event) {
					// Seeds the remaining time with the whole duration, then runs the timer once
					// right away, which also schedules its one-second repeats.
					remainingTime = (int) (currentSlot.getTotalDuration());
					positionUpdate.run();
					String adFlag = (currentSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL()) ? "pre-roll" : "post-roll";
					if( currentSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL() ) {
						// Labels use the first ad instance's id and the duration in milliseconds
						// as text, so 15.0 s gives "15000.0".
						streamSense.setClip(ComscoreHelper.getPrerollLabels(VideoPlayer.this, recipeName, String.valueOf(currentSlot.getAdInstances().get(0).getAdId()), baseVideoUrl, adFlag, recipeSlug, String.valueOf(currentSlot.getTotalDuration() * 1000.0)));
					}else{
						streamSense.setClip(ComscoreHelper.getPostrollLabels(VideoPlayer.this, recipeName, String.valueOf(currentSlot.getAdInstances().get(0).getAdId()), baseVideoUrl, adFlag, recipeSlug, String.valueOf(currentSlot.getTotalDuration() * 1000.0)));
					}
					// Converts the playhead from seconds to milliseconds, as for the end event, e.g.
					// 2.7 s gives 2700.
					streamSense.notify(StreamSenseEventType.PLAY, (long)(currentSlot.getPlayheadTime() * 1000));
				}
			});

			fwContext.addEventListener(fwConstants.EVENT_AD_IMPRESSION(), new IEventListener() {

				@Override
				public void run(IEvent event) {
					Log.e("ad", "starting");
					// Raises the timer overlay above the ad views each time an ad shows.
					timerParent.bringToFront();
					timerTextView.bringToFront();					
				}

			});

			//content should resume
			fwContext.addEventListener(fwConstants.EVENT_REQUEST_CONTENT_VIDEO_RESUME(), new IEventListener() {
				public void run(IEvent event) {
					resumeContent();
				}
			});

			//pause content
			pauseContent();

			//play preroll
			playPreroll();
		}
	}

	public void playPreroll(){
		if(fwPrerollSlots != null) {
			if( fwPrerollSlots.size() > 0 ) {
				isAdPlaying = true;
				// remove(0) shrinks the list, so each call plays the next slot: two slots take two
				// calls, and the third call resumes content.
				currentSlot = fwPrerollSlots.remove(0);
				currentSlot.play();
			}else{
				// allAdsComplete is set only when no postrolls remain, so content resumes with the
				// postrolls still to come.
				remainingTime = 0;
				//end of prerolls
				if(fwPostrollSlots == null || fwPostrollSlots.size() == 0){
					//no postrolls
					allAdsComplete = true;
				}
				isAdPlaying = false;
				resumeContent();
			}
		}else{
			// With no preroll list, allAdsComplete is left as it is.
			remainingTime = 0;
			//unpause video, we don't have any prerolls
			isAdPlaying = false;
			resumeContent();
		}
	}

	public void playPostroll(){
		if(fwPostrollSlots != null) {

			if( fwPostrollSlots.size() > 0 ) {
				isAdPlaying = true;
				currentSlot = fwPostrollSlots.remove(0);
				// Content is paused before the slot plays, which saves its position for a later
				// resumeContent.
				pauseContent();
				currentSlot.play();
			}else{
				isAdPlaying = false;
				// With the postrolls done, resumeContent reports completion if videoCompleted is
				// already true.
				allAdsComplete = true;
				resumeContent();
			}
		}else{
			//all done -- resume content and callback
			isAdPlaying = false;
			allAdsComplete = true;
			resumeContent();
		}
	}

	public ViewGroup getUiContainer() {
		return adcontainer;
	}

	public void setCompletionCallback(CustomVideoView.CompleteCallback aCompleteCallback) {
		this.player.setCompleteCallback(aCompleteCallback);
	}

	public void setPlayerStateListener(CustomVideoView.PlayerStateInterface aPlayerStateListener) {
		this.player.setPlayerStateListener(aPlayerStateListener);
	}

	public void play() {
		this.player.start();
	}

	public void playContent(String contentUrl){
		contentPlaying = true;
		savedContentUrl = contentUrl;
		player.setVideoPath(contentUrl);
		player.setMediaController(mediaController);
		this.play();
	}

	public void pauseContent(){
		player.setVisibility(View.GONE);
		adcontainer.setVisibility(View.VISIBLE);
		// The position is read before stopPlayback releases the media player, and the controller
		// stays detached until resumeContent reattaches it.
		savedContentPosition = player.getCurrentPosition();
		player.stopPlayback();
		mediaController.setVisibility(View.GONE);
		player.setMediaController(null);
	}

	public void resumeContent(){
		if(videoCompleted && allAdsComplete){
			listener.videoCompleted();
		}else{
			mediaController.setVisibility(View.VISIBLE);
			player.setVisibility(View.VISIBLE);
			adcontainer.setVisibility(View.GONE);
			contentPlaying = true;
			//assume player is stopped
			player.setVideoPath(savedContentUrl);
			player.seekTo(savedContentPosition);
			player.setMediaController(mediaController);
			this.play();
		}
	}

	public boolean isContentPlaying(){
		return contentPlaying;
	}

	public void savePosition(){
		// Kept apart from savedContentPosition, which pauseContent overwrites; restorePosition
		// seeks back to this value.
		savedPosition = player.getCurrentPosition();
	}

	public void restorePosition(){
		player.seekTo(savedPosition);
	}

	public String getContentNumber(){
		// Incremented before returning, so the first call gives "1" and the next "2".
		contentNumber++;
		return String.valueOf(contentNumber);
	}

	public void destroy(){
		// Each reference is nulled after release, so a second call to destroy does nothing.
		if (fwContext != null){
			fwContext.dispose();
			fwContext = null;
		}
		if (currentSlot != null){
			currentSlot.stop();
			currentSlot = null;
		}
		
	}

}
