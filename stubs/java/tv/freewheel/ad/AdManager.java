/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. A request completes with success and no slots, unless a test has added some with
 * addSlot or made requests fail; a slot's play fires slot-started and, after its duration, slot-ended.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdManager implements IAdManager {

	private static final Constants CONSTANTS = new Constants();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object[]> servedSlots = new ArrayList<Object[]>();
	private boolean requestsFail;

	public static IAdManager getInstance(Context context) {
		return new AdManager();
	}

	/** For a test: every later request is answered with this slot too. */
	public void addSlot(String customId, int timePositionClass, double durationSeconds) {
		servedSlots.add(new Object[] { customId, timePositionClass, durationSeconds });
	}

	/** For a test: every later request completes without success. */
	public void failRequests() {
		requestsFail = true;
	}

	/**
	 * The server is ignored here, while the real SDK sends its ad requests to it; this stub
	 * contacts no server at all.
	 */
	@Override
	public void setServer(String server) {
	}

	@Override
	public void setNetwork(int networkId) {
	}

	@Override
	public IAdContext newContext() {
		return new AdContext();
	}

	private class AdContext implements IAdContext {

		private final HashMap<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
		private final List<ISlot> slots = new ArrayList<ISlot>();
		private Activity activity;

		@Override
		public IConstants getConstants() {
			return CONSTANTS;
		}

		@Override
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void addEventListener(String eventType, IEventListener listener) {
			if (!listeners.containsKey(eventType)) listeners.put(eventType, new ArrayList<IEventListener>());
			listeners.get(eventType).add(listener);
		}

		void dispatch(String type, String key, Object value) {
			final HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(key, value);
			final String eventType = type;
			IEvent event = new IEvent() {
				@Override
				public String getType() {
					return eventType;
				}

				@Override
				public HashMap<String, Object> getData() {
					return data;
				}
			};
			if (listeners.containsKey(type)) {
				for (IEventListener listener : new ArrayList<IEventListener>(listeners.get(type))) {
					listener.run(event);
				}
			}
		}

		/**
		 * The timeout is unused because no request goes out. The request-complete event is posted
		 * to the main looper, and it reports success unless failRequests was called.
		 */
		@Override
		public void submitRequest(double timeoutSeconds) {
			for (Object[] served : servedSlots) {
				slots.add(new Slot(this, (String) served[0], (Integer) served[1], (Double) served[2]));
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(CONSTANTS.EVENT_REQUEST_COMPLETE(), CONSTANTS.INFO_KEY_SUCCESS(), String.valueOf(!requestsFail));
				}
			});
		}

		@Override
		public List<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
			List<ISlot> found = new ArrayList<ISlot>();
			for (ISlot slot : slots) {
				if (slot.getTimePositionClass() == timePositionClass) found.add(slot);
			}
			return found;
		}

		@Override
		public ISlot getSlotByCustomId(String customId) {
			for (ISlot slot : slots) {
				if (slot.getCustomId().equals(customId)) return slot;
			}
			return null;
		}

		@Override
		public void dispose() {
			listeners.clear();
		}

		/**
		 * These settings are dropped in this stub, while the real SDK passes them on with the ad
		 * request.
		 */
		@Override
		public void setProfile(String profile, String globalProfile, String networkProfile, String fallbackProfile) {
		}

		@Override
		public void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId) {
		}

		@Override
		public void setVideoAsset(String id, double duration, String location, int autoPlayType, int videoViewRandom,
				int networkId, int idType, int fallbackId, int durationType) {
		}

		@Override
		public void addKeyValue(String key, String value) {
		}

		@Override
		public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height,
				String slotProfile, boolean acceptCompanion, String initialAdOption, String acceptContentType) {
		}

		/**
		 * Nothing is drawn into this view here, while the real SDK renders the ad video in the
		 * base it is given.
		 */
		@Override
		public void registerVideoDisplayBase(FrameLayout base) {
		}

		@Override
		public void setActivityState(int state) {
		}

		@Override
		public void setVideoState(int state) {
		}
	}

	private class Slot implements ISlot, IAdInstance {

		private final AdContext context;
		private final String customId;
		private final int timePositionClass;
		private final double duration;
		private long startedAt = -1;
		private final Runnable end = new Runnable() {
			@Override
			public void run() {
				context.dispatch(CONSTANTS.EVENT_SLOT_ENDED(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId);
			}
		};

		Slot(AdContext context, String customId, int timePositionClass, double duration) {
			this.context = context;
			this.customId = customId;
			this.timePositionClass = timePositionClass;
			this.duration = duration;
		}

		@Override
		public void play() {
			startedAt = SystemClock.uptimeMillis();
			context.dispatch(CONSTANTS.EVENT_SLOT_STARTED(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId);
			context.dispatch(CONSTANTS.EVENT_AD_IMPRESSION(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId);
			handler.postDelayed(end, (long) (duration * 1000));
		}

		@Override
		public void stop() {
			handler.removeCallbacks(end);
		}

		@Override
		public double getPlayheadTime() {
			return startedAt < 0 ? 0 : Math.min(duration, (SystemClock.uptimeMillis() - startedAt) / 1000.0);
		}

		/**
		 * Each call gives a new plain dark-grey View with no ad content, unlike the real slot's
		 * base, which holds the rendered ad.
		 */
		@Override
		public View getBase() {
			View base = new View(context.activity);
			base.setBackgroundColor(Color.DKGRAY);
			return base;
		}

		@Override
		public List<IAdInstance> getAdInstances() {
			List<IAdInstance> instances = new ArrayList<IAdInstance>();
			instances.add(this);
			return instances;
		}

		@Override
		public int getAdId() {
			return customId.hashCode();
		}

		@Override
		public String getCustomId() {
			return customId;
		}

		@Override
		public int getTimePositionClass() {
			return timePositionClass;
		}

		/**
		 * The size is fixed at 320 by 50 for every slot of any time position class, while a real
		 * slot reports the size it was served with.
		 */
		@Override
		public int getWidth() {
			return 320;
		}

		@Override
		public int getHeight() {
			return 50;
		}

		@Override
		public double getTotalDuration() {
			return duration;
		}
	}

	private static class Constants implements IConstants {
		public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
		public String EVENT_SLOT_STARTED() { return "slotStarted"; }
		public String EVENT_SLOT_ENDED() { return "slotEnded"; }
		public String EVENT_AD_IMPRESSION() { return "adImpression"; }
		public String EVENT_REQUEST_CONTENT_VIDEO_RESUME() { return "requestContentVideoResume"; }
		public String INFO_KEY_SUCCESS() { return "success"; }
		public String INFO_KEY_CUSTOM_ID() { return "customId"; }
		public int TIME_POSITION_CLASS_PREROLL() { return 1; }
		public int TIME_POSITION_CLASS_POSTROLL() { return 3; }
		public int TIME_POSITION_CLASS_DISPLAY() { return 5; }
		public int ID_TYPE_CUSTOM() { return 1; }
		public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
		public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 0; }
		public int ACTIVITY_STATE_START() { return 1; }
		public int ACTIVITY_STATE_RESTART() { return 2; }
		public int ACTIVITY_STATE_RESUME() { return 3; }
		public int ACTIVITY_STATE_PAUSE() { return 4; }
		public int ACTIVITY_STATE_STOP() { return 5; }
		public int VIDEO_STATE_PLAYING() { return 1; }
		public int VIDEO_STATE_PAUSED() { return 2; }
		public int VIDEO_STATE_COMPLETED() { return 3; }
	}
}
