package nl.norlarix;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nl.norlarix.classes.Recipe;
import nl.norlarix.fragments.RecipeDetailsFragment;

/**
 * Shows one recipe: the one passed as "recipe" with its "day", else the one named by "slug", else
 * the recipe of the day.
 */
public class RecipeDetailsActivity extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_recipe_details);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			int day = extras == null ? -1 : extras.getInt("day", -1);
			Recipe recipe = extras == null ? null : (Recipe) extras.getSerializable("recipe");

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.detailsLayout, recipe != null ? RecipeDetailsFragment.newInstance(recipe, day)
					: RecipeDetailsFragment.newInstance(extras == null ? null : extras.getString("slug"), day));
			ft.commit();
		}
	}
}
