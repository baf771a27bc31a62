/*
 * Checks on phone and tablet configurations that the recipe list shows six recipes, labelled with
 * the days counted back from today. It also checks that tapping one opens its details with the
 * recipe object and a day number. The labels follow Calendar's Sunday-first order, while the day
 * extra counts from Monday.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nl.norlarix.classes.Recipe;
import nl.norlarix.host.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class LastWeekTest {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
	 */
	private static final String[] CALENDAR_DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	@BeforeClass
	public static void startServer() throws Exception {
		RecipeServer.start();
	}

	@Test
	public void phoneListsSixDaysAndOpensOne() throws Exception {
		listsSixDaysAndOpensOne();
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletListsSixDaysAndOpensOne() throws Exception {
		listsSixDaysAndOpensOne();
	}

	private void listsSixDaysAndOpensOne() throws Exception {
		RecipeListActivity activity = Robolectric.setupActivity(RecipeListActivity.class);
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		waitFor(() -> TestSupport.rows(grid).size() == 6);

		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		List<Integer> rows = TestSupport.rows(grid);
		for (int i = 0; i < 6; i++) {
			TextView day = (TextView) grid.getAdapter().getView(rows.get(i), null, grid).findViewById(R.id.dayTextView);
			// Row i shows the day i days ago; on a Tuesday (today 2), row 3 gives (2 - 3 + 7) % 7
			// = 6, which is Saturday.
			assertEquals(CALENDAR_DAYS[(today - i + 7) % 7], day.getText().toString());
		}

		grid.performItemClick(null, rows.get(2), 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailsActivity.class.getName(), started.getComponent().getClassName());
		TextView name = (TextView) grid.getAdapter().getView(rows.get(2), null, grid).findViewById(R.id.nameTextView);
		assertEquals(name.getText().toString(), ((Recipe) started.getSerializableExtra("recipe")).name);
		// Moves the Sunday-first index back two days and into Monday-first counting. On a Tuesday,
		// (2 - 2 + 6) % 7 = 6, which is Sunday when Monday is 0.
		int expectedDay = (today - 2 + 6) % 7; // Monday 0
		assertEquals(expectedDay, started.getIntExtra("day", -1));
	}
}
