/*
 * Checks MainActivity's menu list on tablet and phone: the row colors, what a tap starts, and what
 * the fragment's callback gets. background builds a fresh row from the list's adapter. It returns
 * that row's ColorDrawable color, or 0 for any other background, so the result can be compared
 * with the app's green color resources.
 */
package nl.norlarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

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
	public void tabletHeaderAndFooterAreTwoViewsAndATapHighlightsItsRowAndIgnoresTheFooter() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Header and footer are both on screen: each is its own view.
		assertNotSame(list.getChildAt(0), list.getChildAt(list.getChildCount() - 1));
		int dark = activity.getResources().getColor(R.color.dark_green);
		int light = activity.getResources().getColor(R.color.light_green);
		// Before any tap, row 1 has the dark color.
		assertEquals(dark, background(list, 1));

		// Tapping position 2 starts RecipeListActivity and moves the dark color from row 1 to row
		// 2.
		list.performItemClick(null, 2, 0);
		assertEquals(RecipeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(light, background(list, 1));
		assertEquals(dark, background(list, 2));

		list.performItemClick(null, list.getCount() - 1, 0);
		// getNextStartedActivity consumes each started intent, so null here means the footer tap
		// started nothing new.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void phoneRowsHaveIconsAndNoHighlightAndTheHeaderSelectsNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		final List<Integer> selected = new ArrayList<Integer>();
		((MainFragmentList) activity.getSupportFragmentManager().findFragmentById(R.id.detailsLayout)).setListener(new MainFragmentList.Callback() {
			public void selectPosition(int position) {
				selected.add(position);
			}
		});
		// Position 0 is the header, so the callback list must stay empty.
		list.performItemClick(null, 0, 0);
		assertEquals(new ArrayList<Integer>(), selected);
		int light = activity.getResources().getColor(R.color.light_green);
		// On the phone, rows 1 to 4 each show an icon and keep the light color, with no highlight.
		for (int i = 1; i <= 4; i++) {
			assertNotNull(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.iconImageView)).getDrawable());
			assertEquals(light, background(list, i));
		}
	}
}
