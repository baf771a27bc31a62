package nl.norlarix.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdManager;

/**
 * Holds the ad manager and the device's advertising id, both set up once when the app starts.
 */
public class AppManager {

	private static IAdManager adManager;
	private static String advertisementId;

	public static void init(Context context) {
		adManager = AdManager.getInstance(context);
		advertisementId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}

	public static IAdManager getAdManager() {
		return adManager;
	}

	public static String getAdvertisementId() {
		return advertisementId;
	}
}
