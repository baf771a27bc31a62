package nl.norlarix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

/**
 * Helpers of the tests: waiting for the app's requests, which end on the main looper, and finding
 * the texts on a screen.
 */
public final class TestSupport {

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
		}
		fail("timed out");
	}

	/** Stores a purchase, as the store's answer would. */
	public static void setPurchased(Context context, boolean purchased) {
		context.getSharedPreferences("purchase", Context.MODE_PRIVATE).edit().putBoolean("purchaseMade", purchased).commit();
	}

	/** The positions of a grid's recipe rows, among its header rows. */
	static List<Integer> rows(GridView grid) {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (row != null && row.findViewById(R.id.nameTextView) != null) rows.add(i);
		}
		return rows;
	}

	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
