/*
 * Shows a recipe's header image, and tapping it starts VideoActivity with the recipe's video id,
 * clip title, id, name and slug. The image is loaded through AQuery, and its height is set from
 * its width on first layout. A first-time flag goes into the first launch intent and is then
 * cleared. The flag is saved with the recipe so recreation keeps it.
 */
package nl.norlarix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.androidquery.AQuery;

import nl.norlarix.R;
import nl.norlarix.VideoActivity;
import nl.norlarix.classes.Recipe;

public final class RecipeVideoFragment extends Fragment{
	private static final String KEY_CONTENT = "KEY_CONTENT";
	private static final String KEY_PLAY_FIRST_TIME = "firstTime";
	private Recipe mRecipe;
	private View contentView;
	private ImageView mImageView;
	private AQuery mAQuery;
	private boolean mIsFirstTime = true;

	// New instance of the fragment that accepts recipe.
	public static RecipeVideoFragment newInstance(Recipe recipe) {
		RecipeVideoFragment f=new RecipeVideoFragment();
		f.mRecipe=recipe;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)){
			mRecipe = (Recipe)savedInstanceState.get(KEY_CONTENT);
			// The flag is restored only together with the recipe; without KEY_CONTENT it keeps its
			// default of true.
			mIsFirstTime = savedInstanceState.getBoolean(KEY_PLAY_FIRST_TIME);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mRecipe);
		outState.putBoolean(KEY_PLAY_FIRST_TIME, mIsFirstTime);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Unlike the summary fragment, this view is inflated anew on every call.
		mAQuery = new AQuery(getActivity().getApplicationContext());
		
		contentView = inflater.inflate(R.layout.fragment_recipe_video, null);
		
		mImageView = (ImageView) contentView.findViewById(R.id.imageView);
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(imageListener);
		mAQuery.id(mImageView).image(mRecipe.imageiPadDetail, true, true);
		
		mImageView.setClickable(true);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent videoIntent = new Intent(RecipeVideoFragment.this.getActivity(), VideoActivity.class);
				videoIntent.putExtra(VideoActivity.VIDEO_ID_KEY, mRecipe.videoId);
				videoIntent.putExtra(VideoActivity.CLIP_TITLE_KEY, mRecipe.clip_title);
				videoIntent.putExtra(VideoActivity.RECIPE_ID_KEY, mRecipe.recipe_id);
				videoIntent.putExtra(VideoActivity.RECIPE_NAME_KEY, mRecipe.name);
				videoIntent.putExtra(VideoActivity.RECIPE_SLUG_KEY, mRecipe.slug);
				videoIntent.putExtra(KEY_PLAY_FIRST_TIME, mIsFirstTime);
				
				// Only the first tap sends true. Later taps send false, including after
				// recreation, because the cleared flag is saved.
				if(mIsFirstTime) mIsFirstTime = false;
				
				RecipeVideoFragment.this.startActivity(videoIntent);
			}
		});
		
		return contentView;
	}
	
	ViewTreeObserver.OnGlobalLayoutListener imageListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			// Uses the same 1.52 ratio as the summary header: a 608 px wide image gets 400 px. The
			// listener is removed after its first run.
			mImageView.getLayoutParams().height = (int) (mImageView.getWidth() / 1.52);
			mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	};
	
	

}
