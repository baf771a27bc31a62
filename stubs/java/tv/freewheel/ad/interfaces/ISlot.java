/*
 * Stand-in for the video ad SDK (stubs/): a plain replacement that lets the app run without the
 * ad service. Only the members the app calls.
 */
package tv.freewheel.ad.interfaces;

import android.view.View;

import java.util.List;

public interface ISlot {
	String getCustomId();

	int getTimePositionClass();

	int getWidth();

	int getHeight();

	View getBase();

	double getTotalDuration();

	double getPlayheadTime();

	List<IAdInstance> getAdInstances();

	void play();

	void stop();
}
