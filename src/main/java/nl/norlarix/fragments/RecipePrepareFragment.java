/*
 * Shows a recipe's name, detail image and HTML description inside a custom scroll view. The recipe
 * comes from newInstance or, after recreation, from saved state, and is always saved again.
 * onCreateView fills the views and loads the description HTML built by AndroidUtils into a web
 * view with JavaScript enabled. A one-shot layout listener sets the image height from its width
 * once layout has measured it.
 */
package nl.norlarix.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;

import nl.norlarix.R;
import nl.norlarix.classes.Recipe;
import nl.norlarix.utils.AndroidUtils;
import nl.norlarix.views.CustomImageView;
import nl.norlarix.views.CustomScrollView;

/**
 * This fragment shows the page with description and how to prepare the recipe
 * 
 */
public final class RecipePrepareFragment extends Fragment {

    private static final String KEY_CONTENT = "KEY_CONTENT";

    private Recipe mRecipe;
    private CustomImageView mImageView;
    /**
     * Created in onCreate and passed to the image view to load the detail image.
     */
    private AQuery mAQuery;

    public static RecipePrepareFragment newInstance(final Recipe recipe) {
        RecipePrepareFragment fragment = new RecipePrepareFragment();
        fragment.mRecipe = recipe;

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mRecipe = (Recipe)savedInstanceState.getSerializable(KEY_CONTENT);
        }

        mAQuery = new AQuery(getActivity().getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved on every call, so onCreateView can still use mRecipe after the system recreates
        // the fragment.
        outState.putSerializable(KEY_CONTENT, mRecipe);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final CustomScrollView scrollView = (CustomScrollView)inflater.inflate(R.layout.fragment_recipe_prepare, null);

        final TextView nameTextView = (TextView)scrollView.findViewById(R.id.nameTextView);
        AndroidUtils.setRobotoFont(getActivity(), nameTextView);
        nameTextView.setText(mRecipe.name);

        mImageView = (CustomImageView)scrollView.findViewById(R.id.holderImageView);
        mImageView.setImage(mAQuery, mRecipe.imageiPadDetail);

        // The width is only known after layout, so the height is set in the listener below and not
        // here.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(imageListener);

        final WebView webView = (WebView)scrollView.findViewById(R.id.descriptionWebView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Each new web view is set up and loaded, after recreation too.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The asset base URL lets relative references in the generated HTML resolve against the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset",
                AndroidUtils.addDescriptionBlock(mRecipe, getActivity().getApplicationContext()), "text/html", "UTF-8", "about:blank");
        webView.setWebChromeClient(new WebChromeClient());

        return scrollView;
    }

    // Keeps the image at a fixed aspect ratio once its width is known
    ViewTreeObserver.OnGlobalLayoutListener imageListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Height is width divided by 1.52, so a width of 760 pixels gives a height of 500; the
            // listener removes itself so this runs only once per view.
            mImageView.getLayoutParams().height = (int)(mImageView.getWidth() / 1.52);
            mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(imageListener);
        }
    };
}
