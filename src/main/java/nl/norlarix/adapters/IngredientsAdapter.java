/*
 * Backs a checklist of ingredient rows, each showing a formatted amount, unit and name beside a
 * checkbox. The checked state lives in a boolean array kept parallel to the ingredient list.
 * setIngredientList must run before the list is drawn, since getCount reads the list and the array
 * is sized from it. Clicking a checkbox calls checkPosition, which flips that flag and redraws;
 * getSelectionStates and setSelectionStates hand out and replace the array itself, not a copy.
 */
package nl.norlarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import nl.norlarix.R;
import nl.norlarix.classes.Ingredient;
import nl.norlarix.utils.AndroidUtils;

public class IngredientsAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Ingredient> mIngredientList;
	/**
	 * Indexed like mIngredientList, with one flag per row; true means checked.
	 */
	private boolean[] mSelectionStates;
	private DecimalFormat mDF;
	
	public IngredientsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Set number format in US locale to avoid comma as a decimal separator
		mDF = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		// At most two fractional digits with trailing zeros dropped, e.g. 1.5 gives "1.5" and
		// 0.333 gives "0.33".
		mDF.applyPattern("#.##"); // Round double to 2 decimal places
	}
	
	public void setIngredientList(ArrayList<Ingredient> ingredientList) {
		mIngredientList = ingredientList;
		// Replacing the list clears every check, because a new array starts all false.
		mSelectionStates = new boolean[getCount()]; // Initialize selection states
		notifyDataSetChanged();
	}  
	
	public void checkPosition(int position) {
		// Out-of-range positions are ignored instead of throwing.
		if(position < 0 || position >= mSelectionStates.length)
			return;
		mSelectionStates[position] = !mSelectionStates[position];
		notifyDataSetChanged();
	}
	
	public boolean[] getSelectionStates() {
		return mSelectionStates;
	}
	
	/**
	 * The array is used as given, so its length must be at least getCount, or getView throws on
	 * the later rows.
	 */
	public void setSelectionStates(boolean[] selectionStates) {
		mSelectionStates = selectionStates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mIngredientList.size();
	}

	@Override
	public Ingredient getItem(int position) {
		return mIngredientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Ingredient ingredient = mIngredientList.get(position);
		
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ingredient_item_row, null);
			holder = new ViewHolder();
			holder.ingredientNameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.delimiter = convertView.findViewById(R.id.delimiter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setTag(position);
		
		// Set Roboto font
		AndroidUtils.setRobotoFont(mContext, holder.ingredientNameTextView);
		
		// Set checkbox status
		holder.checkBox.setChecked(mSelectionStates[position]);
		
		// Toggle checkbox status
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row toggles the position
				// it currently shows.
				checkPosition(position);
			}
		});
		
		String amount = fmt(ingredient.amount);
		// Tiny amounts round to "0" too: 0.001 is not whole, so mDF formats it as "0", and only
		// the name is shown.
		if(amount.equals("0")) // No need to show amount zero
			holder.ingredientNameTextView.setText(ingredient.name);
		else
			holder.ingredientNameTextView.setText(amount + " " + ingredient.unit + " " + ingredient.name);
		// Hide delimiter if it's the last item in the list
		holder.delimiter.setVisibility(position == getCount()-1 ? View.GONE : View.VISIBLE);
		
		return convertView;
	}
	
	/** Smart formatting to avoid decimal point */
	private String fmt(double d) {
	    // Whole values such as 2.0 print as "2" with no decimal point; others go through mDF.
	    if(d == (int) d)
	        return String.format(Locale.US, "%d", (int) d);
	    else
	        return mDF.format(d);
	}
	
	/**
	 * ViewHolder
	 */
	public static class ViewHolder {
		TextView ingredientNameTextView;
		CheckBox checkBox;
		View delimiter;
	}

}
