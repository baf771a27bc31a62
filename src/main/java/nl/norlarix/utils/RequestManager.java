package nl.norlarix.utils;

import android.content.Context;

import com.androidquery.util.AQUtility;

import java.io.File;

/**
 * One-time set-up of the app's requests, which all go through AQuery: its files are cached in the
 * app's cache directory.
 */
public class RequestManager {

	public static void init(Context context) {
		AQUtility.setCacheDir(new File(context.getCacheDir(), "aquery"));
	}
}
