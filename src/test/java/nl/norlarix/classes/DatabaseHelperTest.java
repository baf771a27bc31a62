/*
 * Checks how DatabaseHelper stores, filters and deletes recipes. Each test builds its own helper
 * on the Robolectric application. recipe always supplies an attributes map, filled with course and
 * main_ingredient lists only when they are given. addRecipe stores a recipe, getRecipeList returns
 * a Cursor of rows whose name matches a filter, and each delete is checked through recipesExists.
 */
package nl.norlarix.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private static Recipe recipe(String name, String slug, String[] courses, String[] mainIngredients) {
		Recipe recipe = new Recipe();
		recipe.name = name;
		recipe.slug = slug;
		recipe.attributesHashMap = new HashMap<String, ArrayList<String>>();
		if (courses != null) recipe.attributesHashMap.put("course", new ArrayList<String>(Arrays.asList(courses)));
		if (mainIngredients != null) recipe.attributesHashMap.put("main_ingredient", new ArrayList<String>(Arrays.asList(mainIngredients)));
		return recipe;
	}

	private static String column(Cursor cursor, String name) {
		// Columns are looked up by the DatabaseHelper constants, so the test follows any change to
		// the stored column names.
		return cursor.getString(cursor.getColumnIndex(name));
	}

	@Test
	public void storesJoinedAttributesAndEmptyStringsForMissingOnes() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.addRecipe(recipe("Curry", "curry", new String[] { "main", "side" }, new String[] { "chicken", "rice" }));
		helper.addRecipe(recipe("Bread", "bread", null, null));

		Cursor curry = helper.getRecipeList("Curry");
		// A new cursor sits before its first row, so it must be moved before any column is read.
		curry.moveToFirst();
		// Attribute lists are stored as one string joined with ", ".
		assertEquals("main, side", column(curry, DatabaseHelper.COURSE));
		assertEquals("chicken, rice", column(curry, DatabaseHelper.INGREDIENTS));
		Cursor bread = helper.getRecipeList("Bread");
		bread.moveToFirst();
		// A recipe without those attributes stores empty strings, not null.
		assertEquals("", column(bread, DatabaseHelper.COURSE));
		assertEquals("", column(bread, DatabaseHelper.INGREDIENTS));
	}

	@Test
	public void filtersByNameAndDeletesOneOrAll() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.addRecipe(recipe("Tomato soup", "tomato-soup", null, null));
		helper.addRecipe(recipe("Onion soup", "onion-soup", null, null));
		helper.addRecipe(recipe("Apple pie", "apple-pie", null, null));

		// The filter matches part of a name: "soup" finds both soups, and an empty filter finds
		// all three recipes.
		assertEquals(2, helper.getRecipeList("soup").getCount());
		assertEquals(3, helper.getRecipeList("").getCount());

		// Recipes are deleted and looked up by slug, not by name.
		helper.deleteRecipe("onion-soup");
		assertFalse(helper.recipesExists("onion-soup"));
		assertTrue(helper.recipesExists("tomato-soup"));

		// deleteRecipes removes every row, after which even the empty filter returns nothing.
		helper.deleteRecipes();
		assertEquals(0, helper.getRecipeList("").getCount());
		assertFalse(helper.recipesExists("apple-pie"));
	}
}
