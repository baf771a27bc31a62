/*
 * Shows the recipe list fragment and opens other screens from it. The fragment is added only on a
 * first launch, because after recreation the fragment manager restores it. A picked recipe comes
 * back through returnRecipe, which starts RecipeDetailsActivity with the recipe and day as extras,
 * and the My Recipes button opens MyRecipesActivity.
 */
package nl.norlarix;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import nl.norlarix.classes.Recipe;
import nl.norlarix.fragments.RecipesFragment;

public class RecipeListActivity extends CustomActivity implements RecipesFragment.DetailsRecipeInterface {

	private RecipesFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_recipe_list);

		if (savedInstanceState == null) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mFragment = new RecipesFragment();
			ft.replace(R.id.detailsLayout, mFragment);
			ft.commit();
		}

		Button myRecipesButton = (Button) findViewById(R.id.myRecipesButton);
		myRecipesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RecipeListActivity.this, MyRecipesActivity.class);
				startActivity(intent);
			}
		});
	}

	private void loadRecipeDetails(final Recipe recipe, final int day) {

		Intent intent = new Intent(RecipeListActivity.this, RecipeDetailsActivity.class);
		// The recipe travels as an intent extra, so Recipe has to be Serializable or Parcelable
		// for this putExtra overload to accept it; the details screen reads it back under the key
		// "recipe" and the day under "day".
		intent.putExtra("recipe", recipe);
		intent.putExtra("day", day);
		startActivity(intent);
	}

	@Override
	public void returnRecipe(Recipe recipe, int day) {

		loadRecipeDetails(recipe, day);
	}
}
