/*
 * Tests the recipe details screen against the local recipe server: ingredients, sharing, the
 * website button, the video tab, recreation and a failed load. open starts the screen with a slug
 * and a day, then waits until the pager is visible, which marks the recipe as loaded;
 * FavouritesTest reuses it. Only the failed-load test stops the server, and it restarts it in
 * finally so later tests can still reach it.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.findText;
import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nl.norlarix.host.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		RecipeServer.start();
	}

	static ActivityController<RecipeDetailsActivity> open(String slug, int day) throws Exception {
		Intent intent = new Intent().putExtra("slug", slug).putExtra("day", day);
		final ActivityController<RecipeDetailsActivity> controller = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup();
		// The pager only becomes visible once loading is done; in the failed-load test it stays
		// GONE.
		waitFor(() -> controller.get().findViewById(R.id.pager).getVisibility() == View.VISIBLE);
		return controller;
	}

	@Test
	public void ingredientRowsCheckAndShowTheirAmounts() throws Exception {
		RecipeDetailsActivity activity = open("pasta-pesto", -2).get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertNotNull(findText(list, "400 g spaghetti"));
		assertNotNull(findText(list, "0.5 cup pine nuts"));

		// The same row is clicked twice: the first click checks its box and the second unchecks
		// it. The looper is idled after each click so the list redraws before the check.
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
	}

	@Test
	public void sharesTheRecipeAndOpensItsWebsite() throws Exception {
		RecipeDetailsActivity activity = open("tomato-soup", -2).get();
		// ActivityChooserModel is reached by reflection; its share_history.xml model holds the
		// intent the action bar's share provider was given.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = model.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object chooser = get.invoke(null, activity, "share_history.xml");
		Method getIntent = model.getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(chooser);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text joins a fixed sentence, the recipe name and the recipe's web address.
		assertEquals("Have a look at this recipe, Tomato soup: http://www.tv-channel.example/recipes/tomato-soup",
				share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.websiteButton).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.tv-channel.example/recipes/tomato-soup", view.getDataString());
	}

	@Test
	public void videoTabOpensTheVideo() throws Exception {
		RecipeDetailsActivity activity = open("chicken-curry", -1).get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The fourth pager page, index 3, is the video page.
		assertEquals("VIDEO", pager.getAdapter().getPageTitle(3));
		pager.getChildAt(3).findViewById(R.id.imageView).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// The video is passed by id under VideoActivity.VIDEO_ID_KEY.
		assertEquals("v1003", video.getStringExtra(VideoActivity.VIDEO_ID_KEY));
	}

	@Test
	public void recreatedScreenShowsThePreparation() throws Exception {
		// recreate destroys and re-creates the screen, so RecipeDetailsActivity skips adding a new
		// fragment. The restored fragment must still fill its pages.
		RecipeDetailsActivity activity = open("tomato-soup", -2).recreate().get();
		shadowOf(activity.getMainLooper()).idle();
		// The third page, as the pager's adapter tags it.
		View page = activity.getSupportFragmentManager().findFragmentById(R.id.detailsLayout).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		assertNotNull(shadowOf((WebView) page.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void failedLoadShowsTheNetworkErrorMessage() throws Exception {
		// With the server stopped the load fails. No extras are passed here, so the fragment gets
		// a null slug.
		RecipeServer.stop();
		try {
			final RecipeDetailsActivity activity = Robolectric.setupActivity(RecipeDetailsActivity.class);
			final String message = activity.getString(R.string.network_error_message);
			waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);
			assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
		} finally {
			RecipeServer.start();
		}
	}
}
