package nl.norlarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nl.norlarix.MainActivity;
import nl.norlarix.R;
import nl.norlarix.RecipeListActivity;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentListTest {

	private static int background(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletTapSkipsTheHeaderHighlightsItsRowAndIgnoresTheFooter() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		int dark = activity.getResources().getColor(R.color.dark_green);
		int light = activity.getResources().getColor(R.color.light_green);
		assertEquals(dark, background(list, 1));

		list.performItemClick(null, 2, 0);
		assertEquals(RecipeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(light, background(list, 1));
		assertEquals(dark, background(list, 2));

		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void phoneRowsHaveIconsAndNoHighlight() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		int light = activity.getResources().getColor(R.color.light_green);
		for (int i = 1; i <= 4; i++) {
			assertNotNull(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.iconImageView)).getDrawable());
			assertEquals(light, background(list, i));
		}
	}
}
