/*
 * Feeds a sticky-header grid of tablet recipe cards, filling in the name, an optional weekday,
 * main ingredient, course, cook time, portions and a thumbnail. The grid has one column in
 * portrait and two otherwise. In two columns, getHeaderId gives both cards of a row the same id so
 * they share one header. The weekday label counts back from today by list position. Each optional
 * field is explicitly shown or hidden with GONE, so a recycled card never keeps a stale value from
 * an earlier recipe.
 */
package nl.norlarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import nl.norlarix.R;
import nl.norlarix.classes.Recipe;
import nl.norlarix.utils.AndroidUtils;
import nl.norlarix.views.CustomImageView;

public class RecipesAdapterTablet extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Recipe> mRecipeList;
	private AQuery mAQuery;
	private String[] days;
	private int currentDay;
	/**
	 * Either 1 or 2. It is read once at construction, so it reflects the orientation at that
	 * moment.
	 */
	private int mColumns;
	private boolean mShowDay;

	public RecipesAdapterTablet(Context context, boolean showDay) {
		mContext = context;
		mShowDay = showDay;
		mInflater = LayoutInflater.from(context);
		mAQuery = new AQuery(context);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so this is -1 on Sunday, 0 on Monday and
		// 5 on Saturday. getDayOfTheWeek wraps the Sunday value of -1 to 6 for position 0.
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2; // GC starts on Sunday and -2 is for getting the correct order of the days array from resources
		days = context.getResources().getStringArray(R.array.days_of_the_week_array);
		mRecipeList = new ArrayList<Recipe>();
		mColumns = mContext.getResources().getBoolean(R.bool.isPortrait) ? 1 : 2; // Check orientation
	}

	/**
	 * The list is kept by reference and must not be null, because getCount calls size() on it.
	 */
	public void setRecipeList(ArrayList<Recipe> recipeList) {
		mRecipeList = recipeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRecipeList.size();
	}

	@Override
	public Recipe getItem(int position) {
		return mRecipeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Recipe recipe = mRecipeList.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recipe_item_row, parent, false);
			holder = new ViewHolder();
			holder.imageView = (CustomImageView) convertView.findViewById(R.id.holderLayout);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
			holder.iconsLayout = (LinearLayout) convertView.findViewById(R.id.iconsLayout);
			holder.ingredientsTextView = (TextView) convertView.findViewById(R.id.ingredientsTextView);
			holder.mainCourseTextView = (TextView) convertView.findViewById(R.id.mainCourseTextView);
			holder.portionsTextView = (TextView) convertView.findViewById(R.id.portionsTextView);
			holder.cookTimeTextView = (TextView) convertView.findViewById(R.id.cookTimeTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(recipe.name);
		AndroidUtils.setRobotoFont(mContext, holder.nameTextView);

		AndroidUtils.setRobotoFont(mContext, holder.dayTextView);

		if (mShowDay) {
			// Position 0 shows today, and each later position shows one day earlier.
			holder.dayTextView.setText(days[getDayOfTheWeek(position)]);
			holder.dayTextView.setVisibility(View.VISIBLE);
		} else {
			holder.dayTextView.setVisibility(View.GONE);
		}

		// If recipe has attributes, use those instead of mainIngredient, course, etc
		if (recipe.attributesHashMap != null && recipe.attributesHashMap.keySet().size() > 0) {
			if (recipe.attributesHashMap.containsKey("main_ingredient")) {
				// Main ingredients are joined with "," and no space, while courses below use ", ".
				holder.ingredientsTextView.setText(TextUtils.join(",", recipe.attributesHashMap.get("main_ingredient")));
				holder.ingredientsTextView.setVisibility(View.VISIBLE);
			} else {
				holder.ingredientsTextView.setVisibility(View.GONE);
			}
			if (recipe.attributesHashMap.containsKey("course")) {
				holder.mainCourseTextView.setText(TextUtils.join(", ", recipe.attributesHashMap.get("course")));
				holder.mainCourseTextView.setVisibility(View.VISIBLE);
			} else {
				holder.mainCourseTextView.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(recipe.mainIngredient)) {
				holder.ingredientsTextView.setText(recipe.mainIngredient);
				holder.ingredientsTextView.setVisibility(View.VISIBLE);
			} else {
				holder.ingredientsTextView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(recipe.course)) {
				holder.mainCourseTextView.setText(recipe.course);
				holder.mainCourseTextView.setVisibility(View.VISIBLE);
			} else {
				holder.mainCourseTextView.setVisibility(View.GONE);
			}
		}
		// cookTime must not be null here, because length() is called on it directly instead of
		// going through TextUtils.isEmpty.
		if (recipe.cookTime.length() > 0) {
			holder.cookTimeTextView.setText(recipe.cookTime);
			holder.cookTimeTextView.setVisibility(View.VISIBLE);
		} else {
			holder.cookTimeTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(recipe.portions)) {
			// portions must hold an integer, or Integer.parseInt throws. The count picks the
			// plural form and is also filled into the text.
			holder.portionsTextView.setText(mContext.getResources().getQuantityString(R.plurals.persons, Integer.parseInt(recipe.portions), Integer.parseInt(recipe.portions)));
			holder.portionsTextView.setVisibility(View.VISIBLE);
		} else {
			holder.portionsTextView.setVisibility(View.GONE);
		}

		// Download recipe image using AQuery
		AQuery aq = mAQuery.recycle(convertView);
		// Uses the imageiPadThumbnail field, not the imageiPhoneThumbnail field used by
		// RecipesAdapter.
		holder.imageView.setImage(aq, recipe.imageiPadThumbnail);

		return convertView;
	}

	/**
	 * Returns the correct day of the week
	 * 
	 * @param position
	 * @return int
	 */
	public int getDayOfTheWeek(int position) {
		// The result wraps by 7, e.g. currentDay 2 and position 4 give -2 + 7 = 5. It stays in
		// 0..6 only while position is at most currentDay + 7.
		if ((currentDay - position) < 0) {
			return (currentDay - position) + 7;
		} else {
			return currentDay - position;
		}
	}

	@Override
	public long getHeaderId(int position) {
		// In two columns, odd positions take the id of the even cell to their left, so positions 2
		// and 3 both give 2 and share one header.
		if (mColumns == 2 && position % 2 == 1) {
			return position - 1;
		} else {
			return position;
		}
	}

	/**
	 * Creates a header view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return view
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Add a different delimiter for the first header item
		if (position == 0) {
			// The convertView is never reused. The first header is inflated without a parent, so
			// its root layout parameters are dropped, while later ones are measured against
			// parent.
			return mInflater.inflate(R.layout.delimiter, null);
		} else {
			return mInflater.inflate(R.layout.grid_delimiter, parent, false);
		}
	}

	/**
	 * ViewHolder
	 */
	public static class ViewHolder {
		CustomImageView imageView;
		TextView nameTextView;
		LinearLayout iconsLayout;
		TextView ingredientsTextView;
		TextView mainCourseTextView;
		TextView portionsTextView;
		TextView cookTimeTextView;
		TextView dayTextView;
	}
}
