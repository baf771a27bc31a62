package nl.norlarix.crouton;

/**
 * The look of a Crouton: red for alerts, green for confirmations, white text on both.
 */
public class Style {

	public static final Style ALERT = new Style(0xFFCC0000);
	public static final Style CONFIRM = new Style(0xFF669900);

	final int backgroundColor;
	final int textColor = 0xFFFFFFFF;

	private Style(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
