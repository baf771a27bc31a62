package nl.norlarix.classes;

import android.content.Context;

/**
 * The app's purchase state, as stored on the device. Nothing in the app stores a purchase: unpaid
 * unless the preference has been set.
 */
public class AppLogic {

	static final String PREFERENCES = "purchase";
	static final String KEY_PURCHASE_MADE = "purchaseMade";

	public static boolean isPurchaseMade(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_PURCHASE_MADE, false);
	}
}
