/*
 * Feeds the menu list from the menu_items_array strings and pairs each entry with a drawable from
 * icons_array by matching index. The icon map is built once in the constructor and keyed by menu
 * text, so getView looks icons up by the row's label. Highlighting is off at first. Until
 * setSelectedPosition is called with a value other than -1, rows keep whatever background they
 * already have.
 */
package nl.norlarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import nl.norlarix.R;
import nl.norlarix.utils.AndroidUtils;

public class MainAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] menuList;
	/**
	 * -1 means no highlight; any other value paints that row dark green and all other rows light
	 * green.
	 */
	private int selectedPosition = -1;
	private Resources mRes;
	private HashMap<String, Integer> iconsHashMap;
	
	public MainAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		menuList = context.getResources().getStringArray(R.array.menu_items_array);
		mRes = context.getResources();
		iconsHashMap = getIcons(mRes);
	}

	@Override
	public int getCount() {
		return menuList.length;
	}

	@Override
	public String getItem(int position) {
		return menuList[position];
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.main_item_row, null);
			holder = new ViewHolder();
			holder.itemTextView = (TextView) convertView.findViewById(R.id.itemTextView);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemTextView.setText(menuList[position]);
		
		// Set Roboto font
		AndroidUtils.setRobotoFont(mContext, holder.itemTextView);
		
		// Backgrounds are only set once a selection exists, so while it is -1 a recycled row keeps
		// its previous background.
		if(selectedPosition != -1) // Highlight selected item
			convertView.setBackgroundResource(selectedPosition == position ? R.color.dark_green : R.color.light_green);
		
		// Set item icon
		if(iconsHashMap.get(menuList[position]) != null)
			holder.iconImageView.setImageDrawable(mRes.getDrawable(iconsHashMap.get(menuList[position])));
		
		return convertView;
	}
	
	/**
	 * ViewHolder
	 */
	public static class ViewHolder {
		TextView itemTextView;
		ImageView iconImageView;
	}
	
	/**
	 * Creates and returns a HashMap of menu items name and icons drawables Id
	 * 
	 * @param res
	 * @return HashMap<String, Integer>
	 */
	private HashMap<String, Integer> getIcons(Resources res) {
		HashMap<String, Integer> iconsHashMap = new HashMap<String, Integer>();
		// Must be released with recycle once read, which happens below.
		TypedArray drawableIds = res.obtainTypedArray(R.array.icons_array);
		String[] drawableNames = res.getStringArray(R.array.menu_items_array);

		// The i-th menu label maps to the i-th icon id, or to -1 if icons_array holds no resource
		// there. If two labels are the same, the later index wins.
		for (int i = 0; i < drawableNames.length; i++) {
			iconsHashMap.put(drawableNames[i], drawableIds.getResourceId(i, -1));
		}
		drawableIds.recycle();
		return iconsHashMap;
	}

}
