package nl.norlarix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import nl.norlarix.classes.Recipe;

/**
 * Small helpers of the screens: the Roboto fonts, list heights and the description page.
 */
public class AndroidUtils {

	// Since Android 4.1, the system's sans-serif family is Roboto.
	private static final String ROBOTO = "sans-serif";

	public static void setRobotoFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.create(ROBOTO, Typeface.NORMAL));
	}

	public static void setRobotoFontBold(Context context, TextView textView) {
		textView.setTypeface(Typeface.create(ROBOTO, Typeface.BOLD));
	}

	/**
	 * The height of all the adapter's rows together, each measured at its own wanted size.
	 */
	public static int getListViewHeight(Context context, ListAdapter adapter) {
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * The recipe's description, which the feed gives as HTML, as a whole page.
	 */
	public static String addDescriptionBlock(Recipe recipe, Context context) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
				+ "<body style=\"font-family: Roboto, sans-serif;\">"
				+ (TextUtils.isEmpty(recipe.description) ? "" : recipe.description) + "</body></html>";
	}
}
