package nl.norlarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import nl.norlarix.R;
import nl.norlarix.classes.Recipe;
import nl.norlarix.utils.AndroidUtils;
import nl.norlarix.views.CustomImageView;

/**
 * Recipe grid where each item is its own sticky header section. Rows can show a weekday counted
 * back from today.
 */
public class RecipesAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Recipe> mRecipeList;
	private String[] days;
	private int currentDay;
	private AQuery mAQuery;
	private boolean mShowDay;
	/**
	 * One builder is shared by all rows and cleared at the start of each bind.
	 */
	private StringBuilder attrDescription = new StringBuilder();
	
	public RecipesAdapter(Context context, boolean showDay) {
		mContext = context;
		mShowDay = showDay;
		mInflater = LayoutInflater.from(context);
		mAQuery = new AQuery(context);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this ranges from -1 (Sunday) to 5
		// (Saturday); Monday gives 0.
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-2; // GC starts on Sunday and -2 is for getting the correct order of the days array from resources
		days = context.getResources().getStringArray(R.array.days_of_the_week_array);
		mRecipeList = new ArrayList<Recipe>();
	}
	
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
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.recipe_item_row, parent, false);
			holder = new ViewHolder();
			holder.imageView = (CustomImageView) convertView.findViewById(R.id.holderLayout);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
			holder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameTextView.setText(recipe.name);
		// Set font
		AndroidUtils.setRobotoFontBold(mContext, holder.nameTextView);
		AndroidUtils.setRobotoFontBold(mContext, holder.dayTextView);
		AndroidUtils.setRobotoFont(mContext, holder.descriptionTextView);
		
		// Clear attributes description string
		attrDescription.setLength(0);
		
		if(mShowDay) {
			holder.dayTextView.setText(days[getDayOfTheWeek(position)]);
			holder.dayTextView.setVisibility(View.VISIBLE);
		} else {
			holder.dayTextView.setVisibility(View.GONE);
		}

		// if recipe has attributes
		if(recipe.attributesHashMap != null) {
			// Course names are joined with ", ". An empty portions value leaves out the persons, as
			// on tablets; any other value must hold an integer, or Integer.parseInt throws. The
			// count picks the plural form and also fills the number into the text.
			if(recipe.attributesHashMap.keySet().size() > 0 && recipe.attributesHashMap.get("course") != null) {
				attrDescription.append(TextUtils.join(", ", recipe.attributesHashMap.get("course")));
				if(!TextUtils.isEmpty(recipe.portions))
					attrDescription.append(", " + mContext.getResources().getQuantityString(R.plurals.persons, Integer.parseInt(recipe.portions), Integer.parseInt(recipe.portions)));
			} else if(!TextUtils.isEmpty(recipe.portions)) {
				attrDescription.append(mContext.getResources().getQuantityString(R.plurals.persons, Integer.parseInt(recipe.portions), Integer.parseInt(recipe.portions)));
			}
		} else {
			if(!TextUtils.isEmpty(recipe.course))
				attrDescription.append(recipe.course + (TextUtils.isEmpty(recipe.portions) ? "" : ", " + mContext.getResources().getQuantityString(R.plurals.persons, Integer.parseInt(recipe.portions), Integer.parseInt(recipe.portions))));
			else if(!TextUtils.isEmpty(recipe.portions))
				attrDescription.append(mContext.getResources().getQuantityString(R.plurals.persons, Integer.parseInt(recipe.portions), Integer.parseInt(recipe.portions)));
		}
		
		holder.descriptionTextView.setText(attrDescription.toString());
		
		// Download recipe image using AQuery
		AQuery aq = mAQuery.recycle(convertView);
		// recycle binds AQuery to this row view, so the image loads into the row as it is now
		// reused.
		holder.imageView.setImage(aq, recipe.imageiPhoneThumbnail);
		
		return convertView;
	}
	
	/**
	 * Returns the correct day of the week
	 * 
	 * @param position
	 * @return int
	 */
	public int getDayOfTheWeek(int position) {
		// Position 0 is today and each later position is one day earlier, wrapping once by 7. On
		// Sunday (-1), position 0 gives 6; on Wednesday (2), position 4 gives 5. The result stays
		// in 0..6 only while position is at most currentDay + 7.
		if((currentDay-position) < 0)
			return (currentDay-position)+7;
		else
			return currentDay-position;
	}

	@Override
	public long getHeaderId(int position) {
		// A distinct id per position gives every item its own header delimiter.
		return position;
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
		if(position == 0)
			return mInflater.inflate(R.layout.delimiter, null);
		else
			return mInflater.inflate(R.layout.grid_delimiter, parent, false);
	}
	
	/**
	 * ViewHolder
	 */
	public static  class ViewHolder {
		CustomImageView imageView;
		TextView nameTextView;
		TextView descriptionTextView;
		TextView dayTextView;
	}

}
