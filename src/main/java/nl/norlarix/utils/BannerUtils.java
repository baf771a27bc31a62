package nl.norlarix.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import nl.norlarix.R;

/**
 * Sizes of the banner slot, in dp: the mobile banner on phones, the leaderboard on tablets.
 */
public class BannerUtils {

	public static int getAdWidth(Activity activity) {
		return activity.getResources().getBoolean(R.bool.isTablet) ? 728 : 320;
	}

	public static int getAdHeight(Activity activity) {
		return activity.getResources().getBoolean(R.bool.isTablet) ? 90 : 50;
	}

	/**
	 * How much the banner must grow to span the display, e.g. 1080 px for a 640 px banner gives
	 * 1.6875.
	 */
	public static float getResizedBannerRatio(int displayWidth, int bannerWidth) {
		return (float) displayWidth / bannerWidth;
	}

	/**
	 * Scales the banner's views from their top left corner by the ratio.
	 */
	public static void rescaleBanner(LinearLayout bannerLayout, float ratio) {
		for (int i = 0; i < bannerLayout.getChildCount(); i++) {
			View banner = bannerLayout.getChildAt(i);
			banner.setPivotX(0);
			banner.setPivotY(0);
			banner.setScaleX(ratio);
			banner.setScaleY(ratio);
		}
	}
}
