/*
 * A list header that inflates header_list into itself, applies AndroidUtils.setRobotoFont to its
 * label and lets callers set the label text with setLabelTitle. Both constructors run the same
 * steps, so a change to one must be made in the other as well.
 */
package nl.norlarix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.norlarix.R;
import nl.norlarix.utils.AndroidUtils;

public class HeaderView extends LinearLayout{
	
	private LayoutInflater mInflater;
	private TextView labelTextView;
	private View parentView;
	
	public HeaderView(Context context) {
		super(context);
		
		mInflater = LayoutInflater.from(context);
		parentView = mInflater.inflate(R.layout.header_list,
				this);
		labelTextView = (TextView) parentView.findViewById(R.id.labelTextView);
		AndroidUtils.setRobotoFont(context, labelTextView);
		
	}
	public HeaderView(Context context, AttributeSet attrs){
		super(context,attrs);
		
		mInflater = LayoutInflater.from(context);
		parentView = mInflater.inflate(R.layout.header_list,
				this);
		labelTextView = (TextView) parentView.findViewById(R.id.labelTextView);
		AndroidUtils.setRobotoFont(context, labelTextView);
	}
	
	public void setLabelTitle(String title){
		labelTextView.setText(title);
	}
}
