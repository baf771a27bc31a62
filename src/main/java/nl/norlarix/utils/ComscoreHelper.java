/*
 * Builds the label maps for the video player's streaming analytics. The clip and ad builders write
 * into one shared static map, so labels set for one clip or ad stay in place for the next until
 * clearLabels empties it. Each builder returns a copy, so later writes do not change maps already
 * handed out. Persistent labels and error labels use fresh maps of their own.
 */
package nl.norlarix.utils;

import android.text.TextUtils;

import java.util.HashMap;

import nl.norlarix.views.VideoPlayer;

/**
 * The label maps handed to the streaming analytics. The clip and ad labels of one player build on
 * each other until clearLabels starts a new player.
 */
public class ComscoreHelper {

	/**
	 * State shared across calls; only clearLabels removes its entries.
	 */
	private static final HashMap<String, String> clipLabels = new HashMap<String, String>();

	public static HashMap<String, String> getPersistentLabels(String screenName) {
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("name", screenName);
		return labels;
	}

	public static HashMap<String, String> getClipLabels(VideoPlayer player, String recipeName, String recipeSlug,
			String videoId, String videoUrl, String duration) {
		putClip(player, recipeName, recipeSlug, videoUrl, duration);
		// For content, the video id goes under ns_st_ci and ns_st_ad is 0, overwriting whatever an
		// earlier ad call left there.
		clipLabels.put("ns_st_ci", videoId);
		clipLabels.put("ns_st_ad", "0");
		return new HashMap<String, String>(clipLabels);
	}

	public static HashMap<String, String> getPrerollLabels(VideoPlayer player, String recipeName, String adId,
			String videoUrl, String adFlag, String recipeSlug, String duration) {
		return getAdLabels(player, recipeName, adId, videoUrl, adFlag, recipeSlug, duration);
	}

	public static HashMap<String, String> getPostrollLabels(VideoPlayer player, String recipeName, String adId,
			String videoUrl, String adFlag, String recipeSlug, String duration) {
		return getAdLabels(player, recipeName, adId, videoUrl, adFlag, recipeSlug, duration);
	}

	/**
	 * Null when there is no description, so no error event is sent.
	 */
	public static HashMap<String, String> getErrorLabels(String description) {
		if (TextUtils.isEmpty(description)) return null;
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("ns_st_ev", "error");
		labels.put("ns_st_er", description);
		return labels;
	}

	public static void clearLabels() {
		clipLabels.clear();
	}

	private static HashMap<String, String> getAdLabels(VideoPlayer player, String recipeName, String adId,
			String videoUrl, String adFlag, String recipeSlug, String duration) {
		putClip(player, recipeName, recipeSlug, videoUrl, duration);
		// An ad overwrites the same two keys a clip uses, so the builder called last decides their
		// values.
		clipLabels.put("ns_st_ci", adId);
		clipLabels.put("ns_st_ad", adFlag);
		return new HashMap<String, String>(clipLabels);
	}

	private static void putClip(VideoPlayer player, String recipeName, String recipeSlug, String videoUrl,
			String duration) {
		// Labels written the same way for clips and ads; the content number comes from the player.
		clipLabels.put("ns_st_cn", player.getContentNumber());
		clipLabels.put("ns_st_pr", recipeName);
		clipLabels.put("ns_st_ep", recipeSlug);
		clipLabels.put("ns_st_cu", videoUrl);
		clipLabels.put("ns_st_cl", duration);
	}
}
