/*
 * Shows recipes in a grid with sticky headers, using either a tablet or a phone adapter depending
 * on a boolean resource. If no list was restored from the saved-state bundle, it starts a
 * RecipeLoader and shows a loading indicator until the loader calls back. The loader reports
 * through returnRecipes or loadError. The list is saved across recreation, so a restored fragment
 * skips the network fetch. A click on an item passes the chosen recipe and its day of the week to
 * the hosting activity.
 */
package nl.norlarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import nl.norlarix.R;
import nl.norlarix.adapters.RecipesAdapter;
import nl.norlarix.adapters.RecipesAdapterTablet;
import nl.norlarix.classes.Recipe;
import nl.norlarix.crouton.Crouton;
import nl.norlarix.crouton.Style;
import nl.norlarix.loaders.RecipeLoader;
import nl.norlarix.utils.GoogleTracker;
import nl.norlarix.views.LoadingIndicator;

public final class RecipesFragment extends SherlockFragment implements RecipeLoader.RecipesLoaded, RecipeLoader.NetworkError {
	private static final String KEY_CONTENT = "KEY_CONTENT";
	private static final String TABLET_KEY = "TABLET_KEY";
	
	private RecipesAdapter mAdapter;
	private RecipesAdapterTablet mTabletAdapter;
	private ArrayList<Recipe> mRecipesList;
	private StickyGridHeadersGridView gridView;
	private boolean mIsTablet;

	private LoadingIndicator loadingIndicator;
	private RecipeLoader mLoader;
	
	public interface DetailsRecipeInterface {
		public void returnRecipe(Recipe recipe, int dayOfWeek);
	}
	
	public RecipesFragment() { }
	
	public static RecipesFragment newInstance(){
		return new RecipesFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restoring the list here, before onCreateView runs, lets onCreateView fill the adapter
		// directly and skip the reload.
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey(KEY_CONTENT))
				mRecipesList = (ArrayList<Recipe>) savedInstanceState.getSerializable(KEY_CONTENT);
			if(savedInstanceState.containsKey(TABLET_KEY))
				mIsTablet = savedInstanceState.getBoolean(TABLET_KEY);
		} 
	}
	
	/**
	 * Sends a tracking event on every start, using the screen_last_week name.
	 */
	@Override
	public void onStart () {
	    super.onStart();
	    
    	//Google Analytics tracking
        GoogleTracker.trackEvents(GoogleTracker.TrackerName.APP_TRACKER, getString(R.string.screen_last_week), null, null, null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mRecipesList != null){
			outState.putSerializable(KEY_CONTENT, mRecipesList);
		}
		// onCreateView overwrites this flag from resources, so the restored value only matters
		// until the view is built.
		outState.putBoolean(TABLET_KEY, mIsTablet);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsTablet = getResources().getBoolean(R.bool.isTablet);
		// Only one of the two adapters is created and the other stays null, so every later use
		// must branch on mIsTablet in the same way.
		if (mIsTablet){
			mTabletAdapter = new RecipesAdapterTablet(getActivity().getApplicationContext(),true);
			if(mRecipesList != null)
				mTabletAdapter.setRecipeList(mRecipesList);
		}else{
			mAdapter = new RecipesAdapter(getActivity().getApplicationContext(),true);
			if(mRecipesList != null)
				mAdapter.setRecipeList(mRecipesList);
		}
		
		View parentView = inflater.inflate(R.layout.fragment_recipe_list, null);
		gridView = (StickyGridHeadersGridView)parentView.findViewById(R.id.gridView);
		gridView.setAdapter(mIsTablet ? mTabletAdapter : mAdapter);
		
		loadingIndicator =(LoadingIndicator) parentView.findViewById(R.id.loadingIndicator);
		
		// The hosting activity must implement DetailsRecipeInterface, because the cast below fails
		// otherwise.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int position,
					long id) {
				//check if all the data is ok
				if (getActivity() != null && mRecipesList != null && !mRecipesList.isEmpty() && mRecipesList.size()>=position && position >= 0)
					((DetailsRecipeInterface) getActivity()).returnRecipe(mRecipesList.get(position), mIsTablet ? mTabletAdapter.getDayOfTheWeek(position) : mAdapter.getDayOfTheWeek(position));
			}
		});
		
		// Fetch only when nothing was restored. The loader calls back into this fragment, which is
		// why the class implements both RecipesLoaded and NetworkError.
		if (mRecipesList == null){
			//Loading recipes async
			mLoader = new RecipeLoader(this);
			mLoader.loadRecipes();
			loadingIndicator.startLoading();
		}
		
		return parentView;
	}

	@Override
	public void onDestroyView () {
		// Stops the indicator when the view is torn down, whether or not loading has finished.
		super.onDestroyView();
		
		loadingIndicator.stopLoading();
	}
	
	/**
	 * Called by RecipeLoader after parsing. It keeps the list so onSaveInstanceState can store it,
	 * and hands it to whichever adapter was created.
	 */
	@Override
	public void returnRecipes(ArrayList<Recipe> recipesList) {	
		//update recipes
		mRecipesList = recipesList;
		if(mIsTablet)
			mTabletAdapter.setRecipeList(mRecipesList);
		else
			mAdapter.setRecipeList(mRecipesList);
		
		loadingIndicator.stopLoading();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// onViewCreated runs after onCreateView, so gridView is set by now. Only the phone layout
		// gets the extra top padding from the dimension resource.
		if (!mIsTablet)
			gridView.setPadding(gridView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.recipes_top_button_padding), gridView.getPaddingRight(), gridView.getPaddingBottom());
	}

	/**
	 * The error code is not inspected, so NETWORK_ERROR and LOAD_RECIPE_ERROR show the same
	 * message.
	 */
	@Override
	public void loadError(int error) {
		loadingIndicator.stopLoading();
		Crouton.makeText(getActivity(), getString(R.string.network_error_message), Style.ALERT).show();
	}
}
