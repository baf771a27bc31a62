/*
 * Checks that the recipe details screen, started with no intent extras, shows today's weekday and
 * the right number of tabs on phone and tablet layouts. Both tests share one helper. It builds the
 * activity and waits until the pager turns visible. It then looks for today's weekday name among
 * the pager's texts and compares the page count, adding one page when the website button is gone.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.findText;
import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nl.norlarix.host.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeOfTheDayTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class, before any test sets up an activity.
		RecipeServer.start();
	}

	@Test
	public void phoneShowsTodaysRecipeInTabs() throws Exception {
		showsTodaysRecipeInTabs(3);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsTodaysRecipeInTabsWithoutPrepare() throws Exception {
		// The sw600dp qualifier selects the tablet resources, where the expected count is one tab
		// lower than on the phone.
		showsTodaysRecipeInTabs(2);
	}

	private void showsTodaysRecipeInTabs(int tabsWithoutVideo) throws Exception {
		final RecipeDetailsActivity activity = Robolectric.setupActivity(RecipeDetailsActivity.class);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// waitFor idles the main looper every 20 ms for up to 15 seconds, so the visibility is
		// only read after queued main-thread work has run.
		waitFor(() -> pager.getVisibility() == View.VISIBLE);
		String[] order = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
		// indexes the array; on a Wednesday it is 4, giving order[3].
		assertNotNull(findText(pager, order[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
		// Today's recipe shows the video tab, in place of the website button, when it has a video.
		boolean hasVideo = activity.findViewById(R.id.websiteButton).getVisibility() == View.GONE;
		// For example, a phone recipe with a video expects 3 + 1 = 4 pages, and without one, 3.
		assertEquals(hasVideo ? tabsWithoutVideo + 1 : tabsWithoutVideo, pager.getAdapter().getCount());
	}
}
