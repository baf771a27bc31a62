package nl.norlarix.crouton;

/**
 * Receives display and removal notifications for a Crouton.
 */
public interface LifecycleCallback {

	/**
	 * Called after a {@code Crouton} is displayed to users.
	 */
	public void onDisplayed();

	/**
	 * Called after a {@code Crouton} is removed from view. This can either
	 * be after its display duration has elapsed, or if a user interacts with
	 * it.
	 */
	public void onRemoved();
}
