/*
 * Checks how IngredientsAdapter formats ingredient rows and tracks checked rows. adapter builds a
 * list of kg of "sugar" for the given amounts and hands it to setIngredientList. The tests then
 * build rows with getView into a FrameLayout and read each row's text and the visibility of its
 * delimiter.
 */
package nl.norlarix.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.norlarix.R;
import nl.norlarix.classes.Ingredient;

@RunWith(RobolectricTestRunner.class)
public class IngredientsAdapterTest {

	private static Ingredient ingredient(float amount) {
		Ingredient ingredient = new Ingredient();
		ingredient.name = "sugar";
		ingredient.unit = "kg";
		ingredient.amount = amount;
		return ingredient;
	}

	private static IngredientsAdapter adapter(float... amounts) {
		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		for (float amount : amounts) ingredients.add(ingredient(amount));
		IngredientsAdapter adapter = new IngredientsAdapter(RuntimeEnvironment.getApplication());
		adapter.setIngredientList(ingredients);
		return adapter;
	}

	@Test
	public void amountsDropNeedlessDecimalsAndTinyAmounts() {
		// The three amounts give three cases: 3f shows as "3" without decimals, 0.333f rounds to
		// "0.33", and 0.004f leaves only the name, without amount or unit.
		IngredientsAdapter adapter = adapter(3f, 0.333f, 0.004f);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals("3 kg sugar", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("0.33 kg sugar", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("sugar", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.nameTextView)).getText().toString());
	}

	@Test
	public void checkingOutOfRangeIsIgnoredAndTheLastRowHasNoDelimiter() {
		IngredientsAdapter adapter = adapter(1f, 2f);
		// With two rows only positions 0 and 1 are in range, so 2 and -1 must leave the states
		// alone, as the {false, true} result shows.
		adapter.checkPosition(1);
		adapter.checkPosition(2);
		adapter.checkPosition(-1);
		assertArrayEquals(new boolean[] { false, true }, adapter.getSelectionStates());

		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.delimiter).getVisibility());
		// Only the last row hides its delimiter; the row above keeps it visible.
		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.delimiter).getVisibility());
	}
}
