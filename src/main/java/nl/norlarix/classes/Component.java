/*
 * Serializable data holder pairing a component name with its list of Ingredient entries.
 */
package nl.norlarix.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Component implements Serializable {

	private static final long serialVersionUID = 961093323093068020L;
	
	public String name;
	public ArrayList<Ingredient> ingredientsList;
}
