/*
 * Robolectric tests of the favourite flow, run against a local recipe server started once per
 * class. They cover the favourite switch on the details screen, the my-recipes grid with its
 * filter and tap, and storing a recipe only once. The phone and tablet tests share one body, run
 * with and without the sw600dp qualifier. Tests that use the switch first set the purchase flag
 * and empty the recipe table, so earlier favourites do not change the counts.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import nl.norlarix.classes.DatabaseHelper;
import nl.norlarix.host.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		RecipeServer.start();
	}

	@Test
	public void unpaidHidesTheFavouriteSwitch() throws Exception {
		// No purchase flag is set in this test, so the switch's row is expected to stay hidden.
		RecipeDetailsActivity activity = RecipeDetailsTest.open("apple-pie", -1).get();
		assertEquals(View.GONE, activity.findViewById(R.id.addToLayout).getVisibility());
	}

	@Test
	public void phoneFavouriteIsListedFilteredOpenedAndRemoved() throws Exception {
		favouriteIsListedFilteredOpenedAndRemoved();
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletFavouriteIsListedFilteredOpenedAndRemoved() throws Exception {
		favouriteIsListedFilteredOpenedAndRemoved();
	}

	@Test
	public void secondScreenOfOneRecipeStoresItOnce() throws Exception {
		TestSupport.setPurchased(RuntimeEnvironment.getApplication(), true);
		DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		helper.deleteRecipes();
		// Two details screens for the same slug, opened with different days, both toggle one
		// database row.
		ActivityController<RecipeDetailsActivity> first = RecipeDetailsTest.open("tomato-soup", -1);
		first.get().findViewById(R.id.addToFavSwitch).performClick();
		ActivityController<RecipeDetailsActivity> second = RecipeDetailsTest.open("tomato-soup", -2);
		View favourite = second.get().findViewById(R.id.addToFavSwitch);
		favourite.performClick();
		// The second screen's first click removes the row the first screen stored. Waiting until
		// it is gone before adding it again checks that re-adding leaves one row, not two.
		waitFor(() -> !helper.recipesExists("tomato-soup"));
		favourite.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty filter counts every stored recipe, and only tomato-soup should be there.
		assertEquals(1, helper.getRecipeList("").getCount());
		first.pause().stop().destroy();
		second.pause().stop().destroy();
	}

	private void favouriteIsListedFilteredOpenedAndRemoved() throws Exception {
		TestSupport.setPurchased(RuntimeEnvironment.getApplication(), true);
		DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).deleteRecipes();
		ActivityController<RecipeDetailsActivity> detailsController = RecipeDetailsTest.open("greek-salad", -1);
		RecipeDetailsActivity details = detailsController.get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.addToLayout).getVisibility());
		View favourite = details.findViewById(R.id.addToFavSwitch);
		favourite.performClick();

		ActivityController<MyRecipesActivity> controller = Robolectric.buildActivity(MyRecipesActivity.class).setup();
		MyRecipesActivity myRecipes = controller.get();
		final GridView grid = (GridView) myRecipes.findViewById(R.id.gridView);
		// Polled because the grid may not hold its row right after setup.
		waitFor(() -> TestSupport.rows(grid).size() == 1);
		List<Integer> rows = TestSupport.rows(grid);
		assertEquals("Greek salad", ((TextView) grid.getAdapter().getView(rows.get(0), null, grid).findViewById(R.id.nameTextView)).getText().toString());

		EditText filter = (EditText) myRecipes.findViewById(R.id.filterEditText);
		// "soup" matches no stored name, so the grid must empty; "salad" then brings Greek salad
		// back.
		filter.setText("soup");
		waitFor(() -> TestSupport.rows(grid).isEmpty());
		filter.setText("salad");
		waitFor(() -> TestSupport.rows(grid).size() == 1);

		grid.performItemClick(null, TestSupport.rows(grid).get(0), 0);
		Intent opened = shadowOf(myRecipes).getNextStartedActivity();
		assertEquals(RecipeDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("greek-salad", opened.getStringExtra("slug"));
		// Only checks that the day is below -1, not its exact value.
		assertTrue(opened.getIntExtra("day", 0) < -1);

		// Clicking the switch on the still-open details screen removes the favourite again.
		favourite.performClick();
		assertFalse(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).recipesExists("greek-salad"));
		// Pausing and resuming runs onResume, which reloads the grid from the database.
		controller.pause().resume();
		waitFor(() -> TestSupport.rows(grid).isEmpty());
		// Its receiver would otherwise outlive the test and answer the next test's broadcasts.
		detailsController.pause().stop().destroy();
	}
}
