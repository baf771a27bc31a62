/*
 * A loading view that inflates loading_layout into itself, sets the font on its label and spins a
 * logo image about its vertical axis. The constructors build the animator without starting it.
 * startLoading shows the view and starts the spin; stopLoading hides the view and cancels the
 * spin.
 */
package nl.norlarix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

import nl.norlarix.R;
import nl.norlarix.utils.AndroidUtils;

public class LoadingIndicator extends LinearLayout{
	
	private LayoutInflater mInflater;
	private TextView labelTextView;
	private View parentView;
	private ImageView logoRotate;
	private ObjectAnimator rotateAnimator;	
	
	public LoadingIndicator(Context context) {
		super(context);
		
		mInflater = LayoutInflater.from(context);
		parentView = mInflater.inflate(R.layout.loading_layout,
				this);
		labelTextView = (TextView) parentView.findViewById(R.id.labelTextView);
		AndroidUtils.setRobotoFont(context, labelTextView);
		
		logoRotate = (ImageView) parentView.findViewById(R.id.logoRotate);
		// rotationY from 0 to 360 degrees over 2000 ms with infinite repeats gives one full turn
		// every two seconds until cancelled.
		rotateAnimator = ObjectAnimator.ofFloat(logoRotate, "rotationY", 0.0f, 360.0f);
		rotateAnimator.setDuration(2000);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);		
	}
	
	public LoadingIndicator(Context context, AttributeSet attrs){
		super(context, attrs);
		
		mInflater = LayoutInflater.from(context);
		parentView = mInflater.inflate(R.layout.loading_layout,
				this);
		labelTextView = (TextView) parentView.findViewById(R.id.labelTextView);
		AndroidUtils.setRobotoFont(context, labelTextView);
		
		logoRotate = (ImageView) parentView.findViewById(R.id.logoRotate);
		rotateAnimator = ObjectAnimator.ofFloat(logoRotate, "rotationY", 0.0f, 360.0f);
		rotateAnimator.setDuration(2000);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
	}
	
	public void startLoading(){
		parentView.setVisibility(View.VISIBLE);
		rotateAnimator.start();
	}
	
	public void stopLoading(){
		// parentView is this view, since inflate returns the root passed to it, so the whole
		// indicator is hidden; cancel is only sent to a running animator.
		parentView.setVisibility(View.GONE);
		if(rotateAnimator.isRunning()){
			rotateAnimator.cancel();
		}
	}
}
