/*
 * Shows a recipe's ingredients as one checkable shopping list. newInstance joins the ingredient
 * lists of all components into a single list, and onCreate hands that list and any restored check
 * states to an IngredientsAdapter. onSaveInstanceState writes the list and the adapter's current
 * check states, so both survive recreation. onCreateView wraps the list with a non-selectable
 * header and footer and passes each tapped row, shifted past the header, to the adapter's
 * checkPosition.
 */
package nl.norlarix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import nl.norlarix.R;
import nl.norlarix.adapters.IngredientsAdapter;
import nl.norlarix.classes.Ingredient;
import nl.norlarix.classes.Recipe;
import nl.norlarix.views.HeaderView;

/**
 * This fragment shows the list of ingredients for each recipe
 * 
 */
public final class RecipeIngredientsFragment extends Fragment {

    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_SELECTED_POSITIONS = "KEY_SELECTED_POSITIONS";

    private ListView mListView;

    private ArrayList<Ingredient> mIngredientList;

    /**
     * Check states restored from saved state, one per list position, as the adapter reports them.
     */
    private boolean[] mSelectionStates;

    private IngredientsAdapter mAdapter;

    public static RecipeIngredientsFragment newInstance(final Recipe recipe) {

        final RecipeIngredientsFragment fragment = new RecipeIngredientsFragment();

        fragment.mIngredientList = new ArrayList<Ingredient>();

        // Components are joined in order, so a recipe with components of 3 and 2 ingredients gives
        // a list of 5, with the second component starting at index 3.
        for (int i = 0; i < recipe.componentsList.size(); i++) {
            // Add all ingredients of this component
            fragment.mIngredientList.addAll(recipe.componentsList.get(i).ingredientsList);
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new IngredientsAdapter(getActivity().getApplicationContext());

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                // On recreation the list from newInstance is gone, so the saved list replaces it.
                mIngredientList = (ArrayList<Ingredient>)savedInstanceState.getSerializable(KEY_CONTENT);

                if (savedInstanceState.containsKey(KEY_SELECTED_POSITIONS)) {
                    mSelectionStates = savedInstanceState.getBooleanArray(KEY_SELECTED_POSITIONS);
                }

                mAdapter.setSelectionStates(mSelectionStates);
            }
        }

        // Runs on every creation, so the adapter gets the list whether it came from newInstance or
        // from saved state.
        mAdapter.setIngredientList(mIngredientList);

        if (mSelectionStates != null) {
            mAdapter.setSelectionStates(mSelectionStates);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_CONTENT, mIngredientList);
        // The states come from the adapter, so rows checked since creation are saved as well.
        outState.putSerializable(KEY_SELECTED_POSITIONS, mAdapter.getSelectionStates());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final RelativeLayout mainLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_recipe_ingredients, null);

        mListView = (ListView)mainLayout.findViewById(R.id.listView);

        HeaderView headerView = new HeaderView(getActivity(), null);
        headerView.setLabelTitle(getString(R.string.shopping_list));

        ImageView footer = (ImageView)inflater.inflate(R.layout.footer_list, null);

        // Header and footer are added before setAdapter and are not selectable, so rows keep their
        // places after the header.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footer, null, false);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Items count include header
                if (position != -1) {
                    // Row positions count the header as 0, so a tap at position 3 checks
                    // ingredient index 2; Math.max keeps the index from going below 0.
                    mAdapter.checkPosition(Math.max(0, position - 1));
                }
            }
        });
        mListView.setAdapter(mAdapter);

        return mainLayout;
    }
}
