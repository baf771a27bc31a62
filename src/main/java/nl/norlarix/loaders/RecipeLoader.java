/*
 * Fetches recipe XML feeds with AQuery and walks them with a pull parser into Recipe objects, each
 * with nested component and ingredient lists and an attribute map. All three load methods share
 * one callback. Only loadRecipes creates mRecipeList, and whether that list exists decides if
 * results go to RecipesLoaded.returnRecipes or RecipeLoaded.returnRecipe. The fragment or activity
 * given to the constructor receives results by casting, so it must implement the matching
 * interface and NetworkError. The current recipe, component and ingredient, plus the open-node
 * flags, live in fields while the events are walked.
 */
package nl.norlarix.loaders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.util.ArrayList;
import java.util.HashMap;

import nl.norlarix.R;
import nl.norlarix.classes.Component;
import nl.norlarix.classes.Ingredient;
import nl.norlarix.classes.Recipe;

import org.xmlpull.v1.XmlPullParser;

public class RecipeLoader {
	private Fragment mFragment;
	private FragmentActivity mActivity;
	private Context mContext;
	private Recipe mRecipe;
	private ArrayList<Recipe> mRecipeList;
	private Component mComponent;
	private String typeKey;
	/**
	 * These flags tell which enclosing element an inner name tag belongs to.
	 */
	private boolean componentNodeOpen=false, ingredientNodeOpen=false;
	private Ingredient mIngredient;
	private ArrayList<String> attributesValues;
	/**
	 * These codes are passed to loadError: NETWORK_ERROR for a failed download and
	 * LOAD_RECIPE_ERROR for any exception while parsing or delivering.
	 */
	public static final int NETWORK_ERROR = 0;
	public static final int LOAD_RECIPE_ERROR = 1;
	
	public interface RecipesLoaded {
		public void returnRecipes(ArrayList<Recipe> recipesList);
	}
	
	public interface RecipeLoaded {
		public void returnRecipe(Recipe recipe);
	}
	
	public interface NetworkError {
		public void loadError(int error);
	}
	
	private AQuery mAQuery;

	/**
	 * The fragment must be attached, since getActivity is used here. mActivity stays null, which
	 * routes every callback to the fragment.
	 */
	public RecipeLoader(Fragment fragment) { 
		this.mFragment = fragment;
		this.mContext = fragment.getActivity().getApplicationContext();
		this.mAQuery  = new AQuery(mFragment.getActivity());
	}
	
	/**
	 * mFragment stays null, so every callback goes to this activity.
	 */
	public RecipeLoader(FragmentActivity activity) { 
		this.mActivity = activity;
		this.mContext = activity.getApplicationContext();
		this.mAQuery  = new AQuery(mActivity);
	}
	
	public void loadRecipeOfTheDay(){
		String url = "http://xml.recipe-feed.example/channel_nl_nl?sector=recipe";
		AjaxCallback<XmlPullParser> cb = new AjaxCallback<XmlPullParser>();
		// AQuery calls loadedCallback by name through a weak reference, so its public signature
		// must not change.
		cb.url(url).type(XmlPullParser.class).weakHandler(this, "loadedCallback");
		cb.header("User-Agent", System.getProperty("http.agent"));
		
		mAQuery.ajax(cb);
	}
	
	public void loadRecipe(String slug){
		String url = "http://xml.recipe-feed.example/channel_nl_nl?sector=recipe"
				 + "&recipeSlug=" +  slug;
		
		AjaxCallback<XmlPullParser> cb = new AjaxCallback<XmlPullParser>();
		cb.url(url).type(XmlPullParser.class).weakHandler(this, "loadedCallback");
		cb.header("User-Agent", System.getProperty("http.agent"));
		mAQuery.ajax(cb);
	}
	
	public void loadRecipes(){
		//create list of 6 items
		mRecipeList = new ArrayList<Recipe>(6);
		String url = "http://xml.recipe-feed.example/channel_nl_nl?sector=recipes&type=rotd&isRetina=YES&limit=6";
		AjaxCallback<XmlPullParser> cb = new AjaxCallback<XmlPullParser>();
		cb.url(url).type(XmlPullParser.class).weakHandler(this, "loadedCallback");
		cb.header("User-Agent", System.getProperty("http.agent"));
		// The timeout is 2000 ms.
		cb.timeout(2000); //try to download for ~ 2 sec
		mAQuery.ajax(cb);
	}
	
	public void loadedCallback(String url,
			final XmlPullParser xpp, AjaxStatus status) {
		try{
			// When the status message equals the network_error resource, the parser is not touched
			// and loadError(NETWORK_ERROR) is sent instead.
			if (!status.getMessage().equals(mContext.getString(R.string.network_error))){

				int eventType = xpp.getEventType();
				// Each START_TAG of a known element fills a field. nextText leaves the parser on
				// that element's END_TAG, and the following next() moves past it, so text elements
				// never reach the END_TAG branch.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if(eventType == XmlPullParser.START_TAG) {
						String tag_name = xpp.getName();
						// A new Recipe starts at each recipe tag. The previous one has already
						// been added to the list on its end tag.
						if("recipe".equals(tag_name)){
							mRecipe = new Recipe();
						}
						// The open flags route the name. For example, in
						// <component><name>Sauce</name><ingredients><ingredient><name>Butter</name>,
						// "Sauce" goes to the component and "Butter" goes to the ingredient.
						// Outside both elements the name goes to the recipe.
						if ("name".equals(tag_name)) {
							//component name or ingredient name
							if (componentNodeOpen && !ingredientNodeOpen)
								mComponent.name = xpp.nextText();
							else if(ingredientNodeOpen)
								mIngredient.name = xpp.nextText();
							else
								mRecipe.name = xpp.nextText();
						}
						if ("slug".equals(tag_name)) {
							mRecipe.slug = xpp.nextText();
						}
						if ("cms_recipe_id".equals(tag_name)) {
							mRecipe.recipe_id = xpp.nextText();
						}
						if ("clip_title".equals(tag_name)) {
							mRecipe.clip_title = xpp.nextText();
						}
						if ("description".equals(tag_name)) {
							mRecipe.description = xpp.nextText();
						}
						if ("image".equals(tag_name)) {
							mRecipe.image = xpp.nextText();
						}
						if ("imageiPhoneDetail".equals(tag_name)) {
							mRecipe.imageiPhoneDetail = xpp.nextText();
						}
						if ("imageiPadDetail".equals(tag_name)) {
							mRecipe.imageiPadDetail = xpp.nextText();
						}
						if ("imageiPhoneThumbnail".equals(tag_name)) {
							mRecipe.imageiPhoneThumbnail = xpp.nextText();
						}
						if ("imageiPadThumbnail".equals(tag_name)) {
							mRecipe.imageiPadThumbnail = xpp.nextText();
						}
						if("hasVideo".equals(tag_name)){
							mRecipe.hasVideo = Boolean.parseBoolean(xpp.nextText());
						}
						if ("videoMPXId".equals(tag_name)) {
							mRecipe.videoId = xpp.nextText();
						}
						if ("portions".equals(tag_name)) {
							mRecipe.portions = xpp.nextText();
						}
						if ("cookTime".equals(tag_name)) {
							mRecipe.cookTime = xpp.nextText();
						}
						if ("preparationTime".equals(tag_name)) {
							mRecipe.preparationTime = xpp.nextText();
						}
						if ("calories".equals(tag_name)) {
							mRecipe.calories = xpp.nextText();
						}
						if ("difficulty".equals(tag_name)) {
							mRecipe.difficulty = xpp.nextText();
						}
						if("forKids".equals(tag_name)){
							mRecipe.forKids = Boolean.parseBoolean(xpp.nextText());
						}
						if("forVegans".equals(tag_name)){
							mRecipe.forVegans = Boolean.parseBoolean(xpp.nextText());
						}
						if ("tags".equals(tag_name)) {
							mRecipe.tags = xpp.nextText();
						}
						if ("url".equals(tag_name)) {
							mRecipe.url = xpp.nextText();
						}
						// This list must exist before any component end tag, because each closing
						// component is added to it.
						if ("components".equals(tag_name)) {
							mRecipe.componentsList = new ArrayList<Component>();
						}
						if ("component".equals(tag_name)) {
							componentNodeOpen = true;
							mComponent = new Component();
						}
						// This uses the current mComponent, so ingredients must be nested inside a
						// component element.
						if ("ingredients".equals(tag_name)) {
							mComponent.ingredientsList = new ArrayList<Ingredient>();
						}
						// The ingredient URL is taken from the first attribute, whatever its name.
						if ("ingredient".equals(tag_name)) {
							ingredientNodeOpen = true;
							mIngredient = new Ingredient();
							//read attribute
							if (xpp.getAttributeCount() > 0)
								mIngredient.url = xpp.getAttributeValue(0);
						}
						// An empty amount becomes 0, and "1.5" becomes 1.5f. Non-numeric text
						// throws NumberFormatException, which the catch below reports as
						// LOAD_RECIPE_ERROR.
						if ("amount".equals(tag_name)) {
							String amount = xpp.nextText();
							if(TextUtils.isEmpty(amount)) amount = "0";
							mIngredient.amount = Float.parseFloat(amount);
						}
						if ("unit".equals(tag_name)) {
							mIngredient.unit = xpp.nextText();
						}
						if ("attributes".equals(tag_name)) {
							//init hashMap
							mRecipe.attributesHashMap = new HashMap<String, ArrayList<String>>();
						}
						// The type is stored as the key, and values are collected until the
						// attribute end tag. A repeated type replaces the earlier list in the map.
						if ("attribute".equals(tag_name)) {
							//read attribute type
							typeKey = xpp.getAttributeValue(null, "type");
							//new attributes values array
							attributesValues = new ArrayList<String>();
						}
						// Adds the value's slug attribute, which is null if the attribute is
						// absent.
						if ("value".equals(tag_name)) {
							//read value slug
							attributesValues.add(xpp.getAttributeValue(null, "slug"));
						}
					}
					if(eventType == XmlPullParser.END_TAG) {
						String tag_name = xpp.getName();
						if ("ingredient".equals(tag_name)) {
							ingredientNodeOpen = false;
							// Attaches the finished ingredient to the component that is currently
							// open.
							mComponent.ingredientsList.add(mIngredient);
						}
						if ("component".equals(tag_name)) {
							mRecipe.componentsList.add(mComponent);
							componentNodeOpen = false;
						}
						// Only list loads collect recipes. A single-recipe load delivers whatever
						// mRecipe last held.
						if("recipe".equals(tag_name) && mRecipeList != null){
							mRecipeList.add(mRecipe);
						}
						if ("attribute".equals(tag_name)) {
							//add attributes values array to hashMap
							mRecipe.attributesHashMap.put(typeKey, attributesValues);
						}
					}
					eventType = xpp.next();
				}
				//send recipes to activity or fragment
				if (mRecipeList != null)
					((RecipesLoaded) (mActivity == null ? mFragment : mActivity)).returnRecipes(mRecipeList);
				else
					((RecipeLoaded) (mActivity == null ? mFragment : mActivity)).returnRecipe(mRecipe);
			}else{
				((NetworkError) (mActivity == null ? mFragment : mActivity)).loadError(NETWORK_ERROR);
			}
		}catch(Exception e){
			((NetworkError) (mActivity == null ? mFragment : mActivity)).loadError(LOAD_RECIPE_ERROR);
			// Any exception, including one from a null parser or a failed cast at delivery, sends
			// LOAD_RECIPE_ERROR before the exception is reported.
			AQUtility.report(e);
		}

	}
}
