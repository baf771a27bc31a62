/*
 * Builds a message bar on demand and shows it over an activity's content. show adds a TextView at
 * the top of the content and slides it down. After DISPLAY_DURATION it slides the view up, then
 * removes it once the slide-out animation's duration has passed. Every call to show adds its own
 * new view.
 */
package nl.norlarix.crouton;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message bar at the top of an activity's content. It slides in, stays a few seconds and slides
 * out again.
 */
public final class Crouton {

	/**
	 * Milliseconds the bar stays before sliding out, counted from the start of the slide-in.
	 */
	private static final long DISPLAY_DURATION = 3000;

	private final Activity activity;
	private final CharSequence text;
	private final Style style;

	private Crouton(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style) {
		return new Crouton(activity, text, style);
	}

	public void show() {
		final TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(style.textColor);
		view.setBackgroundColor(style.backgroundColor);
		view.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels; on a display of density 2.0 this gives 24 px on each side.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);

		activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		view.startAnimation(DefaultAnimationsBuilder.buildDefaultSlideInDownAnimation());
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation slideOut = DefaultAnimationsBuilder.buildDefaultSlideOutUpAnimation();
				view.startAnimation(slideOut);
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) view.getParent()).removeView(view);
					}
				}, slideOut.getDuration());
			}
		}, DISPLAY_DURATION);
	}
}
