/*
 * Tests the phone and tablet recipe list adapters: weekday numbering, tablet header grouping, and
 * the description texts built from a Recipe. recipe fills a fixed name and an empty cookTime, and
 * builds course and main_ingredient attribute lists only when courses are given. text returns a
 * view's text only when the view is visible, so null means the field is hidden. dayOfTheWeek sets
 * the private currentDay field by reflection before asking for a position, so each case fixes
 * "today" instead of reading the clock.
 */
package nl.norlarix.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nl.norlarix.R;
import nl.norlarix.classes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipesAdaptersTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static Recipe recipe(String portions, String course, String[] courses, String[] mainIngredients) {
		Recipe recipe = new Recipe();
		recipe.name = "Curry";
		recipe.portions = portions;
		recipe.course = course;
		recipe.cookTime = "";
		// With courses null the attributes map stays unset and mainIngredients is ignored too, so
		// the adapter falls back on the recipe's own fields.
		if (courses != null) {
			recipe.attributesHashMap = new HashMap<String, ArrayList<String>>();
			recipe.attributesHashMap.put("course", new ArrayList<String>(Arrays.asList(courses)));
			if (mainIngredients != null) recipe.attributesHashMap.put("main_ingredient", new ArrayList<String>(Arrays.asList(mainIngredients)));
		}
		return recipe;
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** The weekday shown at a position, with today set to the given day (Monday 0, Sunday -1). */
	private static int dayOfTheWeek(Object adapter, int today, int position) throws Exception {
		// getDeclaredField only searches the adapter's own class, so each adapter must declare
		// currentDay itself, or NoSuchFieldException is thrown.
		Field currentDay = adapter.getClass().getDeclaredField("currentDay");
		currentDay.setAccessible(true);
		currentDay.setInt(adapter, today);
		return adapter instanceof RecipesAdapter ? ((RecipesAdapter) adapter).getDayOfTheWeek(position)
				: ((RecipesAdapterTablet) adapter).getDayOfTheWeek(position);
	}

	@Test
	public void daysCountBackAndWrapAcrossSunday() throws Exception {
		// Position p shows today minus p, wrapped into 0 to 6: with today 2, position 3 gives -1,
		// which wraps to 6, and today -1 already wraps to 6 at position 0.
		for (Object adapter : new Object[] { new RecipesAdapter(context(), true), new RecipesAdapterTablet(context(), true) }) {
			assertEquals(6, dayOfTheWeek(adapter, -1, 0)); // Sunday
			assertEquals(5, dayOfTheWeek(adapter, -1, 1)); // Saturday
			assertEquals(1, dayOfTheWeek(adapter, 2, 1)); // Wednesday, then Tuesday
			assertEquals(6, dayOfTheWeek(adapter, 2, 3)); // back to Sunday
		}
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletRowsOfTwoShareAHeader() {
		RecipesAdapterTablet adapter = new RecipesAdapterTablet(context(), true);
		// Each header id is the position rounded down to an even number, e.g. 3 gives 2, so
		// positions 2 and 3 share one header and position 1 joins 0.
		assertEquals(0, adapter.getHeaderId(1));
		assertEquals(2, adapter.getHeaderId(2));
		assertEquals(2, adapter.getHeaderId(3));
	}

	@Test
	public void phoneDescriptionJoinsCoursesAndCountsPersons() {
		// Built with false, and the check on row 2 expects its day text to be hidden.
		RecipesAdapter adapter = new RecipesAdapter(context(), false);
		adapter.setRecipeList(new ArrayList<Recipe>(Arrays.asList(recipe("1", null, new String[] { "main", "side" }, null),
				recipe("2", "starter", null, null), recipe("2", "", null, null), recipe("", null, new String[] { "main" }, null),
				recipe("", "starter", null, null))));
		FrameLayout parent = new FrameLayout(context());
		// Course entries are joined with ", " and the portions follow, "person" for 1 and
		// "persons" otherwise; row 2, with an empty course, shows only its portions.
		assertEquals("main, side, 1 person", text(adapter.getView(0, null, parent), R.id.descriptionTextView));
		assertEquals("starter, 2 persons", text(adapter.getView(1, null, parent), R.id.descriptionTextView));
		assertEquals("2 persons", text(adapter.getView(2, null, parent), R.id.descriptionTextView));
		assertEquals(null, text(adapter.getView(2, null, parent), R.id.dayTextView));
		// Without portions only the course is shown.
		assertEquals("main", text(adapter.getView(3, null, parent), R.id.descriptionTextView));
		assertEquals("starter", text(adapter.getView(4, null, parent), R.id.descriptionTextView));
	}

	@Test
	public void tabletShowsAttributesOrStoredFieldsAndHidesEmptyOnes() {
		RecipesAdapterTablet adapter = new RecipesAdapterTablet(context(), false);
		Recipe stored = recipe("", "starter", null, null);
		stored.mainIngredient = "feta";
		adapter.setRecipeList(new ArrayList<Recipe>(Arrays.asList(recipe("3", null, new String[] { "main" }, new String[] { "rice", "chicken" }), stored)));
		FrameLayout parent = new FrameLayout(context());
		View withAttributes = adapter.getView(0, null, parent);
		// On the tablet the main_ingredient entries are joined with a bare comma, unlike the
		// phone's ", " for courses.
		assertEquals("rice,chicken", text(withAttributes, R.id.ingredientsTextView));
		assertEquals("main", text(withAttributes, R.id.mainCourseTextView));
		assertEquals("3 persons", text(withAttributes, R.id.portionsTextView));
		// An empty cookTime hides its view rather than showing an empty text.
		assertEquals(null, text(withAttributes, R.id.cookTimeTextView));
		// Without attributes, the tablet falls back to the recipe's mainIngredient and course
		// fields, and empty portions hide the portions view.
		View withFields = adapter.getView(1, null, parent);
		assertEquals("feta", text(withFields, R.id.ingredientsTextView));
		assertEquals("starter", text(withFields, R.id.mainCourseTextView));
		assertEquals(null, text(withFields, R.id.portionsTextView));
	}
}
