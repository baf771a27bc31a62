package nl.norlarix;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens: a Sherlock activity, so every screen has the support action bar.
 */
public class CustomActivity extends SherlockFragmentActivity {
}
