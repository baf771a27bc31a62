/*
 * Shows one recipe's summary (name, day label, ingredients, course, cook time, portions, header
 * image) with a website button and a favorites switch. The recipe, day and purchase flag come from
 * newInstance or onCreate and are kept across recreation in the saved-state bundle. The view is
 * inflated once per instance and reused, and it stays invisible until the image listener sizes the
 * header on first layout. The favorites switch writes through DatabaseHelper and broadcasts
 * ACTION_RELOAD. The receiver registered in onCreate re-reads the switch on that action and shows
 * or hides the favorites row on ACTION_APPFULL.
 */
package nl.norlarix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;

import java.util.Calendar;

import nl.norlarix.R;
import nl.norlarix.classes.AppLogic;
import nl.norlarix.classes.DatabaseHelper;
import nl.norlarix.classes.Recipe;
import nl.norlarix.utils.AndroidUtils;
import nl.norlarix.utils.GoogleTracker;
import nl.norlarix.views.CustomImageView;

import org.jraf.android.backport.switchwidget.Switch;

public final class RecipeResumeFragment extends Fragment {

	private static final String KEY_CONTENT = "KEY_CONTENT";
	private static final String KEY_DAY = "KEY_DAY";
	private static final String FULL_KEY = "FULL_KEY";

	private Recipe mRecipe;
	private CustomImageView mImageView;
	private View mContentView;
	private int mDay;
	/**
	 * Whether the full app is purchased. It controls the favorites row and, together with
	 * hasVideo, the website button. It is set in onCreate and updated by ACTION_APPFULL
	 * broadcasts.
	 */
	private boolean mIsAppFull;
	private Switch addToFavSwitch;
	private RelativeLayout addToFavoritesLayout;
	private AQuery mAQuery;
	private DatabaseHelper mHelper;
	private Button mWebButton;
	private boolean isTablet;

	/**
	 * The fields are set directly rather than through arguments, so after recreation only the
	 * saved bundle restores them. A recipe must be supplied, because onCreateView reads it without
	 * a null check.
	 */
	public static RecipeResumeFragment newInstance(Recipe recipe, int day) {
		RecipeResumeFragment f = new RecipeResumeFragment();
		f.mRecipe = recipe;
		f.mDay = day;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) mRecipe = (Recipe) savedInstanceState.getSerializable(KEY_CONTENT);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DAY)) mDay = savedInstanceState.getInt(KEY_DAY);

		// A saved flag takes precedence over a new purchase lookup, so the value last received
		// from ACTION_APPFULL survives recreation.
		if (savedInstanceState != null && savedInstanceState.containsKey(FULL_KEY)) mIsAppFull = savedInstanceState.getBoolean(FULL_KEY);
		else mIsAppFull = AppLogic.isPurchaseMade(getActivity().getApplicationContext());

		mAQuery = new AQuery(getActivity().getApplicationContext());
		mHelper = DatabaseHelper.getHelper(getActivity().getApplicationContext());

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_APPFULL");
		filter.addAction(ACTION_RELOAD);
		// The receiver is registered here and removed in onDestroy, so it outlives any single
		// view. That is why it checks the views for null before touching them.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mReceiver, filter);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mRecipe);
		outState.putInt(KEY_DAY, mDay);
		outState.putBoolean(FULL_KEY, mIsAppFull);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a tracker event carrying the recipe slug on every start, including when the user
		// returns from another screen.
		if (mRecipe != null) GoogleTracker.trackEvents(GoogleTracker.TrackerName.APP_TRACKER, mRecipe.slug, null, null, null);
	}

	public static final String ACTION_RELOAD = "ACTION_RELOAD";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returning the cached view keeps its state and listeners. onDestroyView detaches it from
		// its old parent so it can be attached again.
		if (mContentView != null) return mContentView;

		mContentView = inflater.inflate(R.layout.fragment_recipe_resume, null);
		// Stays hidden until imageListener has set the header height, so the unsized image is
		// never shown.
		mContentView.setVisibility(View.INVISIBLE);

		TextView nameTextView = (TextView) mContentView.findViewById(R.id.nameTextView);
		AndroidUtils.setRobotoFont(getActivity().getApplicationContext(), nameTextView);
		TextView dayTextView = (TextView) mContentView.findViewById(R.id.dayTextView);
		mWebButton = (Button) mContentView.findViewById(R.id.websiteButton);
		// The button hides only for a recipe with a video that is shown for today (-1) or when the
		// app is purchased. For example, hasVideo true, mDay 3 and not purchased keeps the button
		// visible.
		if (mRecipe.hasVideo == true && (mDay == -1 || mIsAppFull == true)) mWebButton.setVisibility(View.GONE);

		mWebButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the recipe URL in whichever activity handles ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mRecipe.url)));
			}
		});

		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) AndroidUtils.setRobotoFont(getActivity(), dayTextView);
		else AndroidUtils.setRobotoFontBold(getActivity().getApplicationContext(), dayTextView);
		String[] days = getResources().getStringArray(R.array.days_of_the_week_array);

		if (isTablet) {
			WebView webView = (WebView) mContentView.findViewById(R.id.descriptionWebView);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);

			// With the asset base URL, relative references in the generated HTML load from the
			// app's assets folder. about:blank is used as the history URL.
			webView.loadDataWithBaseURL(
					"file:///android_asset",
					AndroidUtils.addDescriptionBlock(mRecipe,
							getActivity().getApplicationContext()), "text/html", "UTF-8",
					"about:blank");
			webView.setWebChromeClient(new WebChromeClient());

		}

		// mDay >= 0 indexes the days array directly. -1 maps DAY_OF_WEEK (1 Sunday to 7 Saturday)
		// onto the array, which starts on Monday: Monday gives 0, Sunday 6. Any other value hides
		// the day label.
		if (mDay >= 0) {
			// Shows the day label, and on phones the action bar title as well; tablets keep their
			// own title.
			dayTextView.setText(days[mDay]);
			if (isTablet == false) {
				SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
				activity.getSupportActionBar().setTitle(days[mDay]);
			}
		} else if (mDay == -1) {
			// -1 shows the current day of the week
			dayTextView.setText(days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]);
		} else {
			dayTextView.setVisibility(View.GONE);
			if (isTablet == false) {
				SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
				activity.getSupportActionBar().setTitle(getString(R.string.my_recipes));
			}
		}
		nameTextView.setText(mRecipe.name);

		// ImageHolder Details
		mImageView = (CustomImageView) mContentView.findViewById(R.id.holderImageView);
		// The height is derived from the measured width, which is known only after layout.
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(imageListener);

		TextView ingredientsTextView = (TextView) mContentView.findViewById(R.id.ingredientsTextView);
		if (mRecipe.attributesHashMap.containsKey("main_ingredient"))
		{
			// Joins the ingredient values with commas, so pasta and tomato become "pasta, tomato".
			ingredientsTextView.setText(TextUtils.join(", ", mRecipe.attributesHashMap.get("main_ingredient")));
		}else{
			ingredientsTextView.setVisibility(View.GONE);
		}
		TextView mainCourseTextView = (TextView) mContentView.findViewById(R.id.mainCourseTextView);
		if (mRecipe.attributesHashMap.containsKey("course"))
			mainCourseTextView.setText(TextUtils.join("", mRecipe.attributesHashMap.get("course")));
		else
			mainCourseTextView.setVisibility(View.GONE);
		
		TextView cookTimeTextView = (TextView) mContentView.findViewById(R.id.cookTimeTextView);
		if (mRecipe.cookTime.length() > 0)
		{
			cookTimeTextView.setText(mRecipe.cookTime);
		}else
		{
			cookTimeTextView.setVisibility(View.GONE);
		}
		
		TextView portionsTextView = (TextView) mContentView.findViewById(R.id.portionsTextView);
		// The portion count both picks the plural form and is formatted into it, so "4" selects
		// the form for 4 and inserts 4. Text that is not an integer makes parseInt throw.
		if (!TextUtils.isEmpty(mRecipe.portions)) portionsTextView.setText(getResources().getQuantityString(R.plurals.persons, Integer.parseInt(mRecipe.portions),
				Integer.parseInt(mRecipe.portions)));
		else portionsTextView.setVisibility(View.GONE);
		
		mImageView.setImage(mAQuery, mRecipe.imageiPadDetail);

		addToFavoritesLayout = (RelativeLayout)mContentView.findViewById(R.id.addToLayout);
		// The favorites row appears only for the purchased app; the receiver toggles it later if
		// that changes.
		addToFavoritesLayout.setVisibility((mIsAppFull == true) ? View.VISIBLE
				: View.GONE);

		addToFavSwitch = (Switch)mContentView.findViewById(R.id.addToFavSwitch);
		// The initial state is read from the database before the listener is attached, so setting
		// it does not trigger a write.
		addToFavSwitch.setChecked(mHelper.recipesExists(mRecipe.slug));
		addToFavSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A re-read from ACTION_RELOAD already agrees with the database: nothing to write.
						if (isChecked == mHelper.recipesExists(mRecipe.slug)) return;
						if (isChecked) mHelper.addRecipe(mRecipe);
						else mHelper.deleteRecipe(mRecipe.slug);

						GoogleTracker.trackEvents(
								GoogleTracker.TrackerName.APP_TRACKER,
								getString(R.string.category_recipe),
								(isChecked == true) ? getString(R.string.track_recipe_added)
										: getString(R.string.track_recipe_removed),
								mRecipe.slug, null);

						// Every fragment listening for ACTION_RELOAD, this one included, re-reads
						// its switch from the database. The guard at the top of this listener
						// stops that re-read from writing or broadcasting again.
						LocalBroadcastManager.getInstance(
								getActivity().getApplicationContext()).sendBroadcast(
								new Intent(ACTION_RELOAD));

					}
				});

		return mContentView;
	}

	@Override
	public void onDestroyView() {
		// Detaching the cached view from its container lets onCreateView hand the same view to a
		// new container.
		super.onDestroyView();
		((ViewGroup) mContentView.getParent()).removeAllViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mReceiver);
	}

	ViewTreeObserver.OnGlobalLayoutListener imageListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Keeps a width-to-height ratio of 1.52: a 760 px wide header gets 500 px, and the int
			// cast drops any fraction. The listener removes itself, so this runs on the first
			// layout only and then reveals the page.
			mImageView.getLayoutParams().height = (int) (mImageView.getWidth() / 1.52);
			mContentView.setVisibility(View.VISIBLE);
			mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The purchase flag changes only when the broadcast carries the response extra. The
			// row exists only after onCreateView has run.
			if (intent.getAction().equals("ACTION_APPFULL") && intent.hasExtra("EXTRA_KEY_RESPONSE")) {
				mIsAppFull = intent.getExtras().getBoolean("EXTRA_KEY_RESPONSE");
				if (addToFavoritesLayout != null) addToFavoritesLayout.setVisibility((mIsAppFull == true) ? View.VISIBLE : View.GONE);
			}
			if (intent.getAction().equals(ACTION_RELOAD) && addToFavSwitch != null) {
				// setChecked fires onCheckedChanged, which returns early because the value already
				// matches the database.
				addToFavSwitch.setChecked(mHelper.recipesExists(mRecipe.slug));
			}
		}
	};

}
