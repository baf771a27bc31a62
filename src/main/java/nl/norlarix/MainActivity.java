/*
 * Shows the main menu as a list fragment and starts one screen per chosen position. onCreate
 * reuses the fragment already held in detailsLayout, or adds a new one, and registers itself as
 * the listener in both cases. selectPosition then maps each position through SCREENS.
 */
package nl.norlarix;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nl.norlarix.fragments.MainFragmentList;

/**
 * The launcher screen: the main menu. Each menu position opens its screen, in the order of
 * menu_items_array.
 */
public class MainActivity extends CustomActivity implements MainFragmentList.Callback {

	/**
	 * Indexed by menu position, so its order must follow menu_items_array; position 2, for
	 * example, starts MyRecipesActivity.
	 */
	private static final Class<?>[] SCREENS = { RecipeDetailsActivity.class, RecipeListActivity.class,
			MyRecipesActivity.class, SettingsActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_main);

		MainFragmentList fragment = (MainFragmentList) getSupportFragmentManager().findFragmentById(R.id.detailsLayout);
		if (fragment == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = new MainFragmentList();
			ft.replace(R.id.detailsLayout, fragment);
			ft.commit();
		}
		fragment.setListener(this);
	}

	@Override
	public void selectPosition(int position) {
		// Any position outside 0 to 3 starts nothing.
		if (position >= 0 && position < SCREENS.length) {
			startActivity(new Intent(this, SCREENS[position]));
		}
	}
}
