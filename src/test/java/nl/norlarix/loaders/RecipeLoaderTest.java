/*
 * Feeds XML directly into RecipeLoader.loadedCallback and checks what it hands back through Host.
 * Host implements the loader's three callback interfaces and only records the last recipe, list or
 * error code it got. Parsers are built from strings with Android's Xml pull parser. The tests pass
 * status 200 for a good response and -101 for a network failure.
 */
package nl.norlarix.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.util.Xml;

import com.androidquery.callback.AjaxStatus;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import nl.norlarix.classes.Ingredient;
import nl.norlarix.classes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeLoaderTest {

	/**
	 * Built as a real activity by Robolectric and passed to the loader's constructor.
	 */
	public static class Host extends FragmentActivity implements RecipeLoader.RecipeLoaded, RecipeLoader.RecipesLoaded, RecipeLoader.NetworkError {
		Recipe recipe;
		ArrayList<Recipe> recipes;
		/**
		 * Boxed, so null shows that no error has been reported.
		 */
		Integer error;

		public void returnRecipe(Recipe recipe) {
			this.recipe = recipe;
		}

		public void returnRecipes(ArrayList<Recipe> recipesList) {
			recipes = recipesList;
		}

		public void loadError(int error) {
			this.error = error;
		}
	}

	/**
	 * One recipe with a component of two ingredients, beef with a url, amount and unit and salt
	 * with an empty amount, an empty unit and no url, plus a course attribute with two value
	 * slugs.
	 */
	private static final String RECIPE = "<recipe><name>Stew</name><slug>stew</slug><portions>4</portions>"
			+ "<components><component><name>Base</name><ingredients>"
			+ "<ingredient url=\"http://i/beef\"><name>beef</name><amount>1.5</amount><unit>kg</unit></ingredient>"
			+ "<ingredient><name>salt</name><amount></amount><unit/></ingredient>"
			+ "</ingredients></component></components>"
			+ "<attributes><attribute type=\"course\"><value slug=\"main\"/><value slug=\"winter\"/></attribute></attributes></recipe>";

	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xml));
		return xpp;
	}

	private static Host host() {
		return Robolectric.buildActivity(Host.class).create().get();
	}

	@Test
	public void readsComponentsIngredientsAndAttributes() throws Exception {
		Host host = host();
		// Without loadRecipes first, the parsed recipe goes to returnRecipe.
		new RecipeLoader(host).loadedCallback("url", parser("<recipes>" + RECIPE + "</recipes>"), new AjaxStatus(200, "OK"));

		assertEquals("Stew", host.recipe.name);
		assertEquals("Base", host.recipe.componentsList.get(0).name);
		Ingredient beef = host.recipe.componentsList.get(0).ingredientsList.get(0);
		Ingredient salt = host.recipe.componentsList.get(0).ingredientsList.get(1);
		assertEquals("beef", beef.name);
		assertEquals("http://i/beef", beef.url);
		assertEquals(1.5f, beef.amount, 0);
		// An empty amount is read as 0, and a missing url stays null.
		assertEquals(0f, salt.amount, 0);
		assertNull(salt.url);
		// The attribute type becomes the map key, and the value slugs are kept in document order.
		assertEquals(Arrays.asList("main", "winter"), host.recipe.attributesHashMap.get("course"));
	}

	@Test
	public void aListFeedReturnsEveryRecipe() throws Exception {
		Host host = host();
		RecipeLoader loader = new RecipeLoader(host);
		// Calling loadRecipes first makes the same callback deliver the whole list through
		// returnRecipes.
		loader.loadRecipes();
		// replace renames the second copy so the order of the list can be checked.
		loader.loadedCallback("url", parser("<recipes>" + RECIPE + RECIPE.replace("Stew", "Soup") + "</recipes>"), new AjaxStatus(200, "OK"));
		assertEquals(2, host.recipes.size());
		assertEquals("Soup", host.recipes.get(1).name);
	}

	@Test
	public void reportsNetworkAndFeedErrors() throws Exception {
		Host host = host();
		// A null parser with status -101 is reported as NETWORK_ERROR.
		new RecipeLoader(host).loadedCallback("url", null, new AjaxStatus(-101, "network error"));
		assertEquals(RecipeLoader.NETWORK_ERROR, (int) host.error);

		// XML whose end tags do not match is reported as LOAD_RECIPE_ERROR, not as a network
		// error.
		new RecipeLoader(host).loadedCallback("url", parser("<recipes><recipe><name>Stew</recipes>"), new AjaxStatus(200, "OK"));
		assertEquals(RecipeLoader.LOAD_RECIPE_ERROR, (int) host.error);
	}
}
