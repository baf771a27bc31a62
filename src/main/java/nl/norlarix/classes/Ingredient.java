/*
 * Serializable record of one ingredient: its name, numeric amount, unit and URL.
 */
package nl.norlarix.classes;

import java.io.Serializable;

public class Ingredient implements Serializable {
	private static final long serialVersionUID = 3411849272088705624L;

	public String name;
	public float amount;
	public String unit;
	public String url;
}
