/*
 * Checks which tabs the recipe details screen shows for a recipe passed in the intent with a day.
 * The tabs depend on whether the recipe has a video and whether a purchase is stored. tabs stores
 * the purchase flag and builds a minimal recipe with empty attributes and components. It starts
 * the activity and returns the pager's page titles joined by spaces.
 */
package nl.norlarix.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nl.norlarix.R;
import nl.norlarix.RecipeDetailsActivity;
import nl.norlarix.TestSupport;
import nl.norlarix.classes.Component;
import nl.norlarix.classes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailsFragmentTest {

	private static String tabs(int day, boolean hasVideo, boolean purchased) {
		// Set before the activity is built, so each call starts from the purchase state it asks
		// for.
		TestSupport.setPurchased(RuntimeEnvironment.getApplication(), purchased);
		Recipe recipe = new Recipe();
		recipe.name = "Curry";
		recipe.cookTime = "";
		recipe.hasVideo = hasVideo;
		recipe.attributesHashMap = new HashMap<String, ArrayList<String>>();
		recipe.componentsList = new ArrayList<Component>();
		Intent intent = new Intent().putExtra("recipe", recipe).putExtra("day", day);
		RecipeDetailsActivity activity = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
		// trim drops the space left after the last title.
		return titles.toString().trim();
	}

	@Test
	public void phoneShowsTheVideoOfTodayOrWhenPurchased() {
		// With day 3 the video tab shows only after a purchase; day -1 shows it without one, and a
		// recipe with no video never gets the tab, even when purchased.
		assertEquals("RECIPE INGREDIENTS PREPARE", tabs(3, true, false));
		assertEquals("RECIPE INGREDIENTS PREPARE VIDEO", tabs(3, true, true));
		assertEquals("RECIPE INGREDIENTS PREPARE VIDEO", tabs(-1, true, false));
		assertEquals("RECIPE INGREDIENTS PREPARE", tabs(-1, false, true));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletHasNoPrepareTab() {
		// On sw600dp the PREPARE tab is absent, and the video tab still shows for day -1.
		assertEquals("RECIPE INGREDIENTS VIDEO", tabs(-1, true, false));
	}
}
