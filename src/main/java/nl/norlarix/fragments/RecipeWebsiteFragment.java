/*
 * Shows a web page in a WebView with wide viewport, zoom and JavaScript, and hides a progress bar
 * once a page finishes loading. The URL comes from newInstance and is kept in the saved bundle.
 * The view is built once per instance and reused. The host can pause or resume the WebView through
 * resumeWebView and toggle zoom controls through showZoomControls. onDestroy destroys the WebView
 * and clears the field, after which resumeWebView does nothing.
 */
package nl.norlarix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nl.norlarix.R;

public final class RecipeWebsiteFragment extends Fragment {
	private static final String KEY_CONTENT = "KEY_CONTENT";

	private View mContentView;
	private String mUrl;
	private ProgressBar mProgressBar;
	private WebView mWebView;

	public static RecipeWebsiteFragment newInstance(String url) {
		RecipeWebsiteFragment f = new RecipeWebsiteFragment();
		f.mUrl = url;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT))
			mUrl = savedInstanceState.getString(KEY_CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Use reflection to call hidden methods
	private void callHiddenWebViewMethod(String name, WebView webview) {
		if (mWebView != null) {
			try {
				// getMethod looks up a public method by name with no parameters, including
				// inherited ones. Lookup and invocation failures are only logged, so the caller
				// carries on.
				Method method = WebView.class.getMethod(name); // Load the method
																// by name
				method.invoke(webview); // Invoke the method
			} catch (NoSuchMethodException e) {
				Log.e("No such method: " + name, e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e("Illegal Access: " + name, e.getMessage());
			} catch (InvocationTargetException e) {
				Log.e("Invocation Target Exception: " + name, e.getMessage());
			}
		}
	}

	/**
	 * Resumes or pauses the WebView instance and its timers.
	 * 
	 * @param resume
	 *            true to resume the WebView, false to pause it.
	 */
	public void resumeWebView(boolean resume) {
		// Does nothing once onDestroy has cleared the WebView.
		if (mWebView != null) {
			// First, call the hidden methods
			if (resume) {
				callHiddenWebViewMethod("onResume", mWebView);
				mWebView.resumeTimers();
			} else {
				callHiddenWebViewMethod("onPause", mWebView);
				// pauseTimers and resumeTimers act on every WebView in the process, not only on
				// this one.
				mWebView.pauseTimers();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mContentView != null)
			return mContentView;

		mContentView = inflater.inflate(R.layout.fragment_recipe_website, null);

		mProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.progressBar);

		mWebView = (WebView) mContentView.findViewById(R.id.siteWebView);

		// A null or empty URL loads nothing.
		if (!TextUtils.isEmpty(mUrl))
			mWebView.loadUrl(mUrl);
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
        	        	 
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, but the bar is only ever hidden, never shown again
                // for later navigation.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Combined with the wide viewport, overview mode opens the page zoomed out to fit its
        // width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		return mContentView;
	}

	/**
	 * Requires onCreateView to have run so that mWebView is set.
	 */
	public void showZoomControls(boolean shouldShow){
		mWebView.getSettings().setBuiltInZoomControls(shouldShow);
	}
	
	@Override
	public void onDestroyView() {
		// Detaching the cached view lets onCreateView return it for a new container.
		super.onDestroyView();
		((ViewGroup) mContentView.getParent()).removeAllViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
			// Clearing the field makes resumeWebView skip the destroyed WebView.
			mWebView = null;

		}
	}

}
