/*
 * Lists the favourite recipes stored in the local database in a sticky-header grid, filtered by
 * the filter field's text. loadRecipes reads the cursor into a new list and hands it to whichever
 * adapter onCreate chose, phone or tablet. It runs on every resume, so changes made on the details
 * screen show on return, and after every edit of the filter. A tap starts the details screen for
 * the tapped row's slug.
 */
package nl.norlarix;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import nl.norlarix.adapters.RecipesAdapter;
import nl.norlarix.adapters.RecipesAdapterTablet;
import nl.norlarix.classes.DatabaseHelper;
import nl.norlarix.classes.Recipe;

/**
 * The recipes saved as favourites, filtered by name. A tap opens the recipe by its slug, with a
 * day below -1 so the details show it as one of my recipes.
 */
public class MyRecipesActivity extends CustomActivity {

	/**
	 * RecipeDetailsActivity falls back to -1 when no day is given, so this value has to stay below
	 * -1 to be told apart from that default.
	 */
	private static final int MY_RECIPES_DAY = -2;

	private RecipesAdapter mAdapter;
	private RecipesAdapterTablet mTabletAdapter;
	private ArrayList<Recipe> mRecipesList = new ArrayList<Recipe>();
	private EditText filterEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_my_recipes);

		StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView);
		// Exactly one of the two adapter fields is ever set, and loadRecipes picks its target by
		// checking which one is non-null.
		if (getResources().getBoolean(R.bool.isTablet)) {
			mTabletAdapter = new RecipesAdapterTablet(getApplicationContext(), false);
			gridView.setAdapter(mTabletAdapter);
		} else {
			mAdapter = new RecipesAdapter(getApplicationContext(), false);
			gridView.setAdapter(mAdapter);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyRecipesActivity.this, RecipeDetailsActivity.class);
				// The tapped position indexes mRecipesList, which matches the grid's rows because
				// both are set from the same list in loadRecipes.
				intent.putExtra("slug", mRecipesList.get(position).slug);
				intent.putExtra("day", MY_RECIPES_DAY);
				startActivity(intent);
			}
		});

		filterEditText = (EditText) findViewById(R.id.filterEditText);
		filterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				loadRecipes();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRecipes();
	}

	private void loadRecipes() {
		mRecipesList = new ArrayList<Recipe>();
		// filterEditText is read here, so it must be set before the first call; onCreate sets it,
		// and onResume only runs after onCreate.
		Cursor cursor = DatabaseHelper.getHelper(getApplicationContext()).getRecipeList(filterEditText.getText().toString());
		try {
			while (cursor.moveToNext()) {
				Recipe recipe = new Recipe();
				recipe.name = cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME));
				recipe.image = cursor.getString(cursor.getColumnIndex(DatabaseHelper.IMAGE));
				recipe.imageiPhoneThumbnail = cursor.getString(cursor.getColumnIndex(DatabaseHelper.IMAGE_SMALL_THUMB));
				recipe.imageiPadThumbnail = cursor.getString(cursor.getColumnIndex(DatabaseHelper.IMAGE_LARGE_THUMB));
				recipe.course = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COURSE));
				recipe.portions = cursor.getString(cursor.getColumnIndex(DatabaseHelper.PORTIONS));
				recipe.cookTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COOKTIME));
				recipe.slug = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SLUG));
				recipe.mainIngredient = cursor.getString(cursor.getColumnIndex(DatabaseHelper.INGREDIENTS));
				mRecipesList.add(recipe);
			}
		} finally {
			// The cursor is closed even when reading a column throws.
			cursor.close();
		}

		if (mTabletAdapter != null) {
			mTabletAdapter.setRecipeList(mRecipesList);
		} else {
			mAdapter.setRecipeList(mRecipesList);
		}
	}
}
