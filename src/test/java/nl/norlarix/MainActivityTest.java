/*
 * Starts the app through the package's launch intent, as the launcher would, and checks that it
 * lands on MainActivity. It also checks that the last list row has a background, and that each
 * menu row shows its label and opens its screen.
 */
package nl.norlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTheMenuAndEachItemItsScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nl.norlarix");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(MainActivity.class, activity.getClass());

		ListView list = (ListView) activity.findViewById(R.id.listView);
		// No banner is served by the ad stand-in, so the footer image fills the banner slot.
		shadowOf(activity.getMainLooper()).idle();
		assertNotNull(list.getAdapter().getView(list.getCount() - 1, null, list).getBackground());
		String[] items = activity.getResources().getStringArray(R.array.menu_items_array);
		// The expected screen order; it has to change together with menu_items_array.
		Class<?>[] screens = { RecipeDetailsActivity.class, RecipeListActivity.class, MyRecipesActivity.class, SettingsActivity.class };
		for (int i = 0; i < items.length; i++) {
			// Menu items come after any header views, so item 0 sits at the header count.
			int position = i + list.getHeaderViewsCount();
			assertEquals(items[i], ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.itemTextView)).getText().toString());
			list.performItemClick(null, position, 0);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
