/*
 * Serializable model of one recipe held as public fields: names, image URLs in several sizes,
 * times, portions, flags and descriptive text, plus grouped attribute values and a list of
 * Component parts. DatabaseHelper.addRecipe stores only some of these fields, and it takes course
 * and main ingredients from attributesHashMap rather than from the course and mainIngredient
 * strings.
 */
package nl.norlarix.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Recipe implements Serializable {

	private static final long serialVersionUID = -3230345096557735061L;

	public String name;
	public String url;

	
	public String image;
	public String imageiPhoneThumbnail;
	public String imageiPadThumbnail;
	public String imageiPhoneDetail;
	public String imageiPadDetail;
	
	public String cookTime;
	public String preparationTime;
	public String portions;
	
	public String recipe_id;
	public String slug;
	public String mainIngredient;
	public String tags;
	public String course;
	public String description;
	public String summary;
	
	public boolean forVegans;
	public boolean forKids;
	public boolean hasVideo;
	
	public String difficulty;
	public String calories;
	
	// attribute values per attribute name, such as "course" and "main_ingredient"
	public HashMap<String, ArrayList<String>> attributesHashMap;

	public ArrayList<Component> componentsList;
	
	
	public String videoId;
	public String clip_title;
}
