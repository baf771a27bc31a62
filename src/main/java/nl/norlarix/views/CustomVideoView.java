/*
 * Extends VideoView to track whether it is playing, paused or stopped, and passes start, pause,
 * resume and error events to an optional PlayerStateInterface. Once setFWContext has supplied a
 * FreeWheel ad context, it also mirrors the playing, paused and completed states into it. It
 * registers itself as completion and error listener: errors become a localised message, and
 * completion resets the state and calls the CompleteCallback. togglePlayback uses the tracked
 * state to choose between start and pause, and the kept MediaController lets callers show or hide
 * the controls.
 */
package nl.norlarix.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import nl.norlarix.R;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class CustomVideoView 
	extends VideoView 
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	//=== Variables
	private IAdContext fwContext = null;
	/**
	 * Read from the ad context in setFWContext; each state report checks fwContext first, so it is
	 * only used once a context is set.
	 */
	private IConstants fwConstants = null;
	
	private MediaPlayer.OnCompletionListener externalOnCompletionListener = null;
	private MediaController mediaController;
	private PlayerStateInterface listener;
	private CompleteCallback completeCallback;

	private enum PlaybackState {
		STOPPED,
		PAUSED,
		PLAYING
	}

	/**
	 * Start sets PLAYING, pause sets PAUSED. Stop, completion and error reset the state to STOPPED.
	 */
	private PlaybackState state = PlaybackState.STOPPED;

	//=== Interfaces
	public interface PlayerStateInterface {
		public void onStart();
		public void onPause();
		public void onResume();
		public void onError(String errorMessage);
	}

	public interface CompleteCallback {
		public void onComplete();
	}

	//=== Constructors and initialization
	public CustomVideoView(Context context) {
		super(context);
		// Registered through super so the override below, which wraps an external listener, is
		// bypassed and this class's onCompletion gets the event.
		super.setOnCompletionListener(this);
		super.setOnErrorListener(this);
	}

	//=== Public methods
	public void setPlayerStateListener(PlayerStateInterface playerStateListener) {
		this.listener = playerStateListener;
	}

	public void setCompleteCallback(CompleteCallback aCompleteCallback) {
		this.completeCallback = aCompleteCallback;
	}

	public void togglePlayback() {
		// STOPPED falls through to PAUSED, so both start playback.
		switch(state) {
		case STOPPED:
			;
		case PAUSED:
			this.start();
			break;
		case PLAYING:
			this.pause();
			break;
		}
	}

	//=== Overriden player state methods
	@Override
	public void start() {
		super.start();

		state = PlaybackState.PLAYING;

		if(listener != null)
			listener.onStart();
		
		if(fwContext != null)
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());		
	}

	@Override
	public void pause() {
		super.pause();

		if(listener != null) {
			listener.onPause();
		}

		state = PlaybackState.PAUSED;
		
		if(fwContext != null)
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PAUSED());
	}

	@Override
	public void resume() {
		super.resume();

		if(listener != null)
			listener.onResume();
		
		if(fwContext != null)
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		this.onStop();
	}

	private void onStop() {
		if (state != PlaybackState.STOPPED) {
			state = PlaybackState.STOPPED;
		}
	}

	/**
	 * A complete callback must be set before playback can complete, as it is called directly here.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		this.onStop();
		this.completeCallback.onComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		onStop();

		String errorMessage = "";
		// The what code is checked first and extra only when that gave no message: what
		// MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO yields the unknown-error text.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorMessage = getResources().getString(R.string.media_error_server_died);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			errorMessage = getResources().getString(R.string.media_error_unkown);
		}

		if (TextUtils.isEmpty(errorMessage)) {
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				errorMessage = getResources().getString(R.string.media_error_io);
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				errorMessage = getResources().getString(R.string.media_error_malformed);
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				errorMessage = getResources().getString(R.string.media_error_timed_out);
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				errorMessage = getResources().getString(R.string.media_error_unsupported);
				break;
			}
		}

		// Fallback
		if (TextUtils.isEmpty(errorMessage)) 
			errorMessage = getResources().getString(R.string.network_error_message);

		if (listener != null)
			listener.onError(errorMessage);

		// Returning true marks the error as handled, so VideoView shows no error dialog of its
		// own.
		return true;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener external) {
		this.externalOnCompletionListener = external;

		//set internal completion Listener for calling external listener and player stateable method.
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (externalOnCompletionListener != null) {
					externalOnCompletionListener.onCompletion(mp);
				}
				
				if(fwContext != null)
					fwContext.setVideoState(fwConstants.VIDEO_STATE_COMPLETED());
			}
		});

	}

	//FW Methods
	public void setFWContext(IAdContext ctxt) {
		
		this.fwContext = ctxt;
		
		if(this.fwContext != null)
			this.fwConstants = this.fwContext.getConstants();
	}
	
	/**
	 * Kept here as well, since VideoView keeps its controller to itself.
	 */
	@Override
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
		mediaController = controller;
	}

	public void toggleMediaControlsVisiblity() {
		if (mediaController == null)
			return;
		if (mediaController.isShowing())
			mediaController.hide();
		else
			mediaController.show();
	}
}
