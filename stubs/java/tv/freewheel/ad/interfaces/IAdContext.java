/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. Only the members the app calls.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;

public interface IAdContext {
	IConstants getConstants();

	void setProfile(String profile, String globalProfile, String networkProfile, String fallbackProfile);

	void setActivity(Activity activity);

	void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlayType, int videoViewRandom,
			int networkId, int idType, int fallbackId, int durationType);

	void addKeyValue(String key, String value);

	void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
			boolean acceptCompanion, String initialAdOption, String acceptContentType);

	void addEventListener(String eventType, IEventListener listener);

	void registerVideoDisplayBase(FrameLayout base);

	void submitRequest(double timeoutSeconds);

	List<ISlot> getSlotsByTimePositionClass(int timePositionClass);

	ISlot getSlotByCustomId(String customId);

	void setActivityState(int state);

	void setVideoState(int state);

	void dispose();
}
