/*
 * Hosts the newsletter subscribe fragment in detailsLayout and reacts to ShowPrivacyEvent posts on
 * the Otto bus. The fragment is added only on first creation, since the fragment manager restores
 * it after recreation.
 */
package nl.norlarix;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import nl.norlarix.events.ShowPrivacyEvent;
import nl.norlarix.fragments.RecipeWebsiteFragment;
import nl.norlarix.fragments.SubscribeFragment;
import nl.norlarix.utils.BusProvider;

public class SettingsActivity extends CustomActivity {
	
	private SubscribeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_settings);

		if (savedInstanceState == null) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mFragment = new SubscribeFragment();
			ft.replace(R.id.detailsLayout, mFragment);
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity listens on the bus only while resumed, so events posted while it is paused
		// are not delivered here; register and unregister must stay paired across onResume and
		// onPause.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * The privacy link of the newsletter form: the privacy page replaces the form, Back returns to it.
	 */
	@Subscribe
	public void onShowPrivacy(ShowPrivacyEvent event) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.detailsLayout, RecipeWebsiteFragment.newInstance(getString(R.string.privacy_url)));
		ft.addToBackStack(null);
		ft.commit();
	}
}
