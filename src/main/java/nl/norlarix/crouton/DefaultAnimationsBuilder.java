package nl.norlarix.crouton;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Each animation is built once and cached, so every caller shares the same instance and any change
 * to it affects all later croutons.
 */
final class DefaultAnimationsBuilder {

	private static Animation slideInDownAnimation;
	private static Animation slideOutUpAnimation;

	private DefaultAnimationsBuilder() {

	}

	/**
	 * Get (or instantiate) the default slide in down animation for a crouton
	 * view.
	 */
	public static Animation buildDefaultSlideInDownAnimation() {
		if (slideInDownAnimation == null) {
			slideInDownAnimation = new TranslateAnimation(
					SlideInDownAnimationParameters.FROM_X_DELTA,
					SlideInDownAnimationParameters.TO_X_DELTA,
					SlideInDownAnimationParameters.FROM_Y_DELTA,
					SlideInDownAnimationParameters.TO_Y_DELTA);
			slideInDownAnimation
					.setDuration(SlideInDownAnimationParameters.DURATION);
			// The slide-in starts 100 ms after the animation is started.
			slideInDownAnimation.setStartOffset(100);
		}
		return slideInDownAnimation;
	}

	/**
	 * Get (or instantiate) the default slide out up animation for a crouton
	 * view.
	 */
	public static Animation buildDefaultSlideOutUpAnimation() {
		if (slideOutUpAnimation == null) {
			slideOutUpAnimation = new TranslateAnimation(
					SlideOutUpAnimationParameters.FROM_X_DELTA,
					SlideOutUpAnimationParameters.TO_X_DELTA,
					SlideOutUpAnimationParameters.FROM_Y_DELTA,
					SlideOutUpAnimationParameters.TO_Y_DELTA);
			slideOutUpAnimation
					.setDuration(SlideOutUpAnimationParameters.DURATION);
		}
		return slideOutUpAnimation;
	}

	/**
	 * Static reference to the standard slide in down animation delta values.
	 */
	protected static final class SlideInDownAnimationParameters {
		public static final float FROM_X_DELTA = 0;
		public static final float TO_X_DELTA = 0;
		/**
		 * These are absolute pixel deltas: the view slides from 90 px above its final place down
		 * to it, over 500 ms.
		 */
		public static final float FROM_Y_DELTA = -90;
		public static final float TO_Y_DELTA = 0;
		public static final long DURATION = 500;

		private SlideInDownAnimationParameters() {

		}
	}

	/**
	 * Static reference to the standard slide out up animation delta values.
	 */
	protected static final class SlideOutUpAnimationParameters {
		public static final float FROM_X_DELTA = 0;
		public static final float TO_X_DELTA = 0;
		public static final float FROM_Y_DELTA = 0;
		/**
		 * Mirror of the slide-in: the view moves from its place up by 90 px.
		 */
		public static final float TO_Y_DELTA = -90;
		public static final long DURATION = 500;

		private SlideOutUpAnimationParameters() {

		}
	}

}
