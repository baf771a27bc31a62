/*
 * Shows one recipe as swipeable tabs, starting either from a Recipe handed to newInstance or from
 * a slug or the recipe of the day fetched by a RecipeLoader. onCreate restores the day, recipe and
 * slug from saved state, and creates a loader only when no recipe is at hand. onCreateView then
 * either builds the tabs at once or starts the fetch behind a loading indicator. When the loader
 * reports back, returnRecipe stores the recipe, builds the tabs and rebuilds the menu so sharing
 * becomes available, while loadError only stops the indicator and shows an alert. The label list
 * built in loadTabs drives the inner adapter, which maps each label back to a child fragment.
 */
package nl.norlarix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import nl.norlarix.MyRecipesActivity;
import nl.norlarix.R;
import nl.norlarix.classes.AppLogic;
import nl.norlarix.classes.Recipe;
import nl.norlarix.crouton.Crouton;
import nl.norlarix.crouton.Style;
import nl.norlarix.loaders.RecipeLoader;
import nl.norlarix.views.LoadingIndicator;

/**
 * This fragment shows a recipe in tabs: summary, ingredients, preparation (phones only) and video
 * 
 */
public final class RecipeDetailsFragment extends SherlockFragment implements RecipeLoader.RecipeLoaded,
        RecipeLoader.NetworkError {

    /**
     * Bundle keys: KEY_CONTENT holds the serialized recipe, KEY_SLUG the slug to fetch, and
     * KEY_DAY the day number.
     */
    private static final String KEY_CONTENT = "KEY_CONTENT";
    public static final String KEY_SLUG = "KEY_SLUG";
    public static final String KEY_DAY = "KEY_DAY";

    private Recipe mRecipe;
    private String mSlug;
    /**
     * -1 means no day was given, and loadTabs then shows the video tab without a purchase check.
     */
    private int mDay = -1;
    /**
     * Tab labels in display order; the adapter finds each page's fragment by comparing these
     * strings with the resource strings, so the order of this list is the order of the pages.
     */
    private ArrayList<String> tabsItems;
    private RecipeLoader mLoader;

    private RelativeLayout mainLayout;
    private LoadingIndicator loadingIndicator;
    private ViewPager mPager;
    private boolean mIsTablet;
    private boolean mIsPurchased;

    // Used only on phones
    private View fakeBgView;
    private Button myRecipesButton;

    /**
     * Child pages are created on the first loadTabs call and reused if it runs again.
     */
    private RecipeResumeFragment mRecipeResumeFragment;
    private RecipeIngredientsFragment mRecipeIngredientsFragment;
    private RecipePrepareFragment mRecipePrepareFragment;
    private RecipeWebsiteFragment mRecipeWebsiteFragment;

    /**
     * A recipe given here means onCreate creates no loader.
     */
    public static RecipeDetailsFragment newInstance(final Recipe recipe, final int day) {
        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        fragment.mRecipe = recipe;
        fragment.mDay = day;

        return fragment;
    }

    /**
     * A null slug makes onCreateView load the recipe of the day instead.
     */
    public static RecipeDetailsFragment newInstance(final String slug, final int day) {
        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        fragment.mSlug = slug;
        fragment.mDay = day;

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Fields set by newInstance are not kept when the system recreates the fragment, so the
        // saved day replaces the default -1.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DAY)) {
            mDay = savedInstanceState.getInt(KEY_DAY);
        }

        // if content is already stored or mRecipe is not null, no loader is needed
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mRecipe = (Recipe)savedInstanceState.getSerializable(KEY_CONTENT);
        } else if (mRecipe == null) {
            // The slug is restored only when no recipe was saved, because only then does a fetch
            // follow.
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SLUG)) {
                mSlug = savedInstanceState.getString(KEY_SLUG);
            }

            mLoader = new RecipeLoader(this);
        }

        // Both flags are read once here and decide the phone-only tab and button and whether the
        // video tab is shown.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        mIsPurchased = AppLogic.isPurchaseMade(getActivity().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_recipe_details, menu);

        // The share intent needs the recipe, so while it is still loading the item has no intent;
        // returnRecipe invalidates the menu so this method runs again once the recipe exists.
        final MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        final ShareActionProvider actionProvider = (ShareActionProvider)actionItem.getActionProvider();
        actionProvider.setShareHistoryFileName("share_history.xml");

        if (mRecipe != null) {
            actionProvider.setShareIntent(createShareIntent());
        }
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        // Requires mRecipe to be non-null; the recipe name fills the subject, and the name plus
        // URL fill the message text.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getApplicationContext().getString(R.string.share_subject, mRecipe.name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message, mRecipe.name, mRecipe.url));
        shareIntent.setType("text/plain");

        return shareIntent;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Recipe and slug are saved only when present, while the day is always saved so that -1
        // survives recreation too.
        if (mRecipe != null) {
            outState.putSerializable(KEY_CONTENT, mRecipe);
        }

        if (mSlug != null) {
            outState.putString(KEY_SLUG, mSlug);
        }

        outState.putInt(KEY_DAY, mDay);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_recipe_details, null);

        loadingIndicator = (LoadingIndicator)mainLayout.findViewById(R.id.loadingIndicator);
        fakeBgView = mainLayout.findViewById(R.id.fakeBg);

        myRecipesButton = (Button)mainLayout.findViewById(R.id.myRecipesButton);

        // If mRecipe is null here, onCreate has created mLoader, so the else branch can use it.
        if (mRecipe != null) {
            loadTabs();
        } else {
            if (mSlug == null) {
                mLoader.loadRecipeOfTheDay();
            } else {
                mLoader.loadRecipe(mSlug);
            }
            loadingIndicator.startLoading();
        }

        // The my-recipes button is wired only on phones, matching loadTabs, which shows it only
        // there.
        if (!mIsTablet) {
            myRecipesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final Intent intent = new Intent(getSherlockActivity(), MyRecipesActivity.class);
                    startActivity(intent);
                }
            });
        }

        return mainLayout;
    }

    @Override
    public void returnRecipe(final Recipe recipe) {
        // Result of the fetch started in onCreateView; the tabs can only be built once the recipe
        // is set.
        mRecipe = recipe;

        loadingIndicator.stopLoading();

        loadTabs();

        // Recreate Options Menu to add the options menu only when Recipe is loaded
        getSherlockActivity().invalidateOptionsMenu();
    }

    /**
     * Builds the tab labels, then the pager and indicator; for example, a phone with a video
     * recipe and day -1 gets recipe, ingredients, prepare and video, which is four tabs, while a
     * tablet without video gets two.
     */
    private void loadTabs() {
        tabsItems = new ArrayList<String>(5);

        tabsItems.add(getString(R.string.recipe));

        if (mRecipeResumeFragment == null) {
            mRecipeResumeFragment = RecipeResumeFragment.newInstance(mRecipe, mDay);
        }

        tabsItems.add(getString(R.string.ingredients));

        if (mRecipeIngredientsFragment == null) {
            mRecipeIngredientsFragment = RecipeIngredientsFragment.newInstance(mRecipe);
        }

        if (!mIsTablet) {
            tabsItems.add(getString(R.string.prepare));

            if (mRecipePrepareFragment == null) {
                mRecipePrepareFragment = RecipePrepareFragment.newInstance(mRecipe);
            }
        }

        // The video tab needs a video and either no day (-1) or a purchase, so a recipe with a
        // video on day 3 without a purchase shows no video tab.
        if (mRecipe.hasVideo && (mDay == -1 || mIsPurchased)) {
            tabsItems.add(getString(R.string.video));
        }

        // The pages live inside this fragment, so they are managed by its child fragment manager.
        final TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());

        mPager = (ViewPager)mainLayout.findViewById(R.id.pager);

        mPager.setVisibility(View.VISIBLE);

        mPager.setAdapter(adapter);
        // A limit of 4 keeps every page next to the current one alive, so switching tabs does not
        // recreate the pages.
        mPager.setOffscreenPageLimit(4);

        final TabPageIndicator indicator = (TabPageIndicator)mainLayout.findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);

        indicator.setViewPager(mPager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // On phones the placeholder background gives way to the my-recipes button once the tabs
        // exist.
        if (!mIsTablet) {
            fakeBgView.setVisibility(View.GONE);
            myRecipesButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the indicator in case a fetch is still running when the view goes away.
        loadingIndicator.stopLoading();
    }

    @Override
    public void loadError(final int error) {
        // The error code is not read; every load error gives the same alert.
        loadingIndicator.stopLoading();

        Crouton.makeText(getActivity(), getString(R.string.network_error_message), Style.ALERT).show();
    }

    class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Matches the label in the order recipe, ingredients, prepare, website; any other
            // label falls through to a new RecipeVideoFragment, built fresh on each call.
            return tabsItems.get(position).equals(getString(R.string.recipe)) ? mRecipeResumeFragment //
                    : tabsItems.get(position).equals(getString(R.string.ingredients)) ? mRecipeIngredientsFragment : //
                            tabsItems.get(position).equals(getString(R.string.prepare)) ? mRecipePrepareFragment : //
                                    tabsItems.get(position).equals(getString(R.string.website)) ? mRecipeWebsiteFragment : //
                                            RecipeVideoFragment.newInstance(mRecipe);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Indicator titles are the labels in upper case.
            return tabsItems.get(position).toUpperCase();
        }

        @Override
        public int getCount() {
            return tabsItems.size();
        }
    }
}
