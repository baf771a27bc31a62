package nl.norlarix;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nl.norlarix.fragments.SettingsFragment;

public class SettingsActivity extends CustomActivity {
	
	private SettingsFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_settings);

		// Only on first creation; after recreation the fragment manager restores the fragment,
		// leaving mFragment null.
		if (savedInstanceState == null) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mFragment = new SettingsFragment();
			ft.replace(R.id.detailsLayout, mFragment);
			ft.commit();
		}
	}
}
