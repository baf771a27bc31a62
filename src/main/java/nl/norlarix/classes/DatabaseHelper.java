/*
 * Keeps saved recipes in one SQLite table, one row per Recipe, through a shared SQLiteOpenHelper
 * whose writable database is opened in the constructor and reused by every method. addRecipe
 * flattens a Recipe into text columns. recipesExists and getRecipeList query rows by slug or name,
 * and the two delete methods remove them. Each write except deleteRecipes runs in its own
 * transaction.
 */
package nl.norlarix.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "database.db";
	private static DatabaseHelper instance;

	static final String RECIPES_TABLE = "recipes";
	
	private static final int SCHEMA = 1;
	
	
	public static final String NAME = "name";
	public static final String IMAGE = "image";
	public static final String IMAGE_LARGE_THUMB = "imageiPadThumbnail";
	public static final String IMAGE_SMALL_THUMB = "imageiPhoneThumbnail";
	public static final String ID = "id";
	public static final String SLUG = "slug";
	public static final String INGREDIENTS = "ingredients";
	public static final String COURSE = "course";
	public static final String PORTIONS = "portions";
	public static final String COOKTIME = "cooktime";

	SQLiteDatabase db;
	
	/**
	 * Lazily creates the helper on the first call and returns that same object afterwards;
	 * synchronized so two threads cannot both create one.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}

		return instance;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA);
		
		// Opening the database here makes the framework run onCreate the first time the file does
		// not exist, so db is ready before any other method runs.
		db = this.getWritableDatabase();
	}
	
	public boolean isOpen(){
		if(db != null && db.isOpen()){
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.beginTransaction();

			db.execSQL(
					"CREATE TABLE recipes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"name TEXT, " +
							"image TEXT," +
							"imageiPadThumbnail TEXT, " +
							"imageiPhoneThumbnail TEXT, " +
							" course TEXT, " +
							"portions TEXT, " +
							"cooktime TEXT, " +
							"ingredients TEXT, " +
							"slug TEXT);");

			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful was not reached, endTransaction rolls the table creation
			// back.
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void addRecipe(Recipe aRecipe) {
		
		try {
			db.beginTransaction();
			
			ContentValues cv = new ContentValues();
			cv.put(NAME, aRecipe.name);
			cv.put(IMAGE, aRecipe.image);
			cv.put(IMAGE_SMALL_THUMB, aRecipe.imageiPhoneThumbnail);
			cv.put(IMAGE_LARGE_THUMB, aRecipe.imageiPadThumbnail);
			
			
			// attributesHashMap must not be null. Values are joined with ", ", so ["Main",
			// "Dinner"] is stored as "Main, Dinner". An empty map or a missing "course" key stores
			// an empty string.
			if(aRecipe.attributesHashMap.keySet().size() > 0 && aRecipe.attributesHashMap.get("course") != null){
				cv.put(COURSE, TextUtils.join(", ", aRecipe.attributesHashMap.get("course")));

			}else{
				cv.put(COURSE, "");
			}
			
			cv.put(COOKTIME, aRecipe.cookTime);
			cv.put(PORTIONS, aRecipe.portions);
			
			if(aRecipe.attributesHashMap.keySet().size() > 0 && aRecipe.attributesHashMap.get("main_ingredient") != null){
				cv.put(INGREDIENTS, TextUtils.join(", ",aRecipe.attributesHashMap.get("main_ingredient")));
			}else{
				cv.put(INGREDIENTS, "");
			}
			
			// slug has no UNIQUE constraint, so adding the same recipe twice stores two rows;
			// recipesExists can be checked first.
			cv.put(SLUG, aRecipe.slug);
			
			db.insert(RECIPES_TABLE, "", cv);
			cv.clear();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void deleteRecipe(String aSlug) {
		
		try {
			db.beginTransaction();
			// Removes every row with this slug. String.valueOf turns a null slug into the text
			// "null".
			db.delete(RECIPES_TABLE, SLUG + "=?", new String[] { String.valueOf(aSlug) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}
	
	public boolean recipesExists(String aSlug) {
		
		boolean result = false;
		
		String select = "SELECT * FROM " + RECIPES_TABLE + " WHERE " + SLUG + " =?";
		
		Cursor cursor = db.rawQuery(select, new String[] { String.valueOf(aSlug) });

		if(cursor.getCount() > 0){
			result = true;
		}
		cursor.close();
		
		return result;
	}
	
	public Cursor getRecipeList(String aFilterString) {
	
		// The filter is wrapped in % on both sides, so "pasta" matches any name containing it. An
		// empty filter matches every non-null name, and % or _ in the filter act as wildcards. The
		// caller owns the returned cursor and must close it.
		String select = "SELECT * FROM " + RECIPES_TABLE + " WHERE " + NAME + " LIKE ?";
		
		return db.rawQuery(select, new String[] { "%" + aFilterString + "%" });
	
	}
	
	public void deleteRecipes() {
		
		db.delete(RECIPES_TABLE, null, null);
	
	}
	
	@Override
	synchronized public void close() {
		db.close();
		super.close();
	}

}
