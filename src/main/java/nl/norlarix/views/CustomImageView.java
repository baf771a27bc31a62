/*
 * Shows a remote image in the ImageView of the custom_imageview layout, with a ProgressBar spinner
 * while it loads. The constructor inflates the layout, sizes the spinner from the progressSize
 * attribute and keeps both views. setImage then shows the spinner, asks AQuery for the bitmap with
 * memory and file caching on, and hides the spinner in the callback.
 */
package nl.norlarix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import nl.norlarix.R;

public class CustomImageView extends RelativeLayout {

	private RelativeLayout rl;
	private ProgressBar mProgress;
	private ImageView imageView;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			// Inflating with this as root attaches the layout's views here and returns this view,
			// so rl is the view itself. setImage needs the fields set in this branch.
			rl = (RelativeLayout) inflater.inflate(R.layout.custom_imageview, this);
			// Reads progressSize as a pixel size. If it is not set, 30 px is used. The spinner is
			// made square at that size.
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.custom_imageview);
			int progressSize = attributes.getDimensionPixelSize(R.styleable.custom_imageview_progressSize, 30);
			attributes.recycle();
			imageView = (ImageView) rl.findViewById(R.id.imageView);
			this.mProgress = (ProgressBar) rl.findViewById(R.id.progressBar);
			this.mProgress.getLayoutParams().width = progressSize;
			this.mProgress.getLayoutParams().height = progressSize;
		}
	}

	public void setImage(AQuery aq, String aImgUrl) {
		this.mProgress.setVisibility(View.VISIBLE);
		aq.id(this.imageView).image(aImgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				// The callback is overridden, so the bitmap has to be set here; the spinner is
				// hidden whether or not a bitmap arrived.
				iv.setImageBitmap(bm);
				mProgress.setVisibility(View.GONE);
			}
		});
	}
}
