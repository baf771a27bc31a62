/*
 * Shows the recipe list from MainAdapter together with a banner ad. On phones the list gets a
 * header row and a banner footer row; on tablets the banner uses a fixed footer layout outside the
 * list. onCreateView builds the list and calls setupBanner, which configures and submits an ad
 * request. When the request completes, onRequestComplete puts the first display slot into the
 * banner layout or falls back to a background image. Posted runnables size the banner and header
 * once layout has measured widths. Taps are mapped to adapter rows, kept in selectedPosition
 * across recreation and passed to the Callback.
 */
package nl.norlarix.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

import nl.norlarix.R;
import nl.norlarix.adapters.MainAdapter;
import nl.norlarix.utils.AndroidUtils;
import nl.norlarix.utils.AppManager;
import nl.norlarix.utils.BannerUtils;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public final class MainFragmentList extends SherlockFragment {

	private static final String KEY_SELECTION = "KEY_SELECTION";
	/**
	 * Adapter row index, not list position; the list's header occupies position 0.
	 */
	private int selectedPosition = 0;

	private MainAdapter mAdapter;

	private Callback mListener;

	private boolean isTablet;

	private View headerView;

	private LinearLayout bannerLayout;
	private View parentLayout;

	private int displayWidth;

	private IAdContext adContext = null;
	private IConstants adConstants;
	
    /**
     * Custom id of the banner ad slot, in the form "widthxheight".
     */
    private String customId;
	
	public static interface Callback {
		void selectPosition(int position);

		
	}

	public void setListener(Callback listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new MainAdapter(getSherlockActivity()
				.getApplicationContext());

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTION)) {
			selectedPosition = savedInstanceState.getInt(KEY_SELECTION);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// isTablet was set in onCreateView, which the fragment lifecycle runs before
		// onActivityCreated.
		if (isTablet) {
			mAdapter.setSelectedPosition(selectedPosition);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(KEY_SELECTION, selectedPosition);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		isTablet = getResources().getBoolean(R.bool.isTablet);


		parentLayout = inflater.inflate(R.layout.fragment_main_list,
				container, false);

		ListView listView = (ListView) parentLayout
				.findViewById(R.id.listView);

		// Inflated without a parent so it can be added as a list header; getMinimumHeaderHeight
		// later stretches it.
		headerView = inflater
				.inflate(R.layout.header_main_list, null);

		if (isTablet) {
			bannerLayout = (LinearLayout)	parentLayout.findViewById(R.id.footerLayout);
			setupBanner(parentLayout, bannerLayout);
			
			// Empty header and footer views keep position 0 as a header on tablets too, so the
			// click handler's position - 1 mapping holds in both layouts.
			View fakeView = new View(getSherlockActivity().getApplicationContext());
			listView.addHeaderView(fakeView);
			listView.addFooterView(new View(getSherlockActivity().getApplicationContext()));
			
		} else {
			// On phones the banner is a footer row, so it scrolls with the list instead of staying
			// fixed.
			bannerLayout = (LinearLayout) LayoutInflater.from(getSherlockActivity().getApplicationContext())
					.inflate(R.layout.footer_main_list, null);
			setupBanner(parentLayout, bannerLayout);
			listView.addHeaderView(headerView);
			listView.addFooterView(bannerLayout);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Position 0 is the header, so the adapter row is position - 1, e.g. tapping the
				// first recipe gives position 1 and selection 0. The header and the footer, at
				// getCount() + 1, are ignored.
				if (position > 0 && position <= mAdapter.getCount()) {
					selectedPosition = position - 1;

					if (mListener != null) {
						mListener.selectPosition(selectedPosition);
					}

					if (isTablet) {
						mAdapter.setSelectedPosition(selectedPosition);
					}
				}
			}
		});

		
		// Headers and footers are added before setAdapter, because older Android versions reject
		// addHeaderView after an adapter is set.
		listView.setAdapter(mAdapter);
		
		return parentLayout;
	}

	
	public void setupBanner(final View parentLayout, final LinearLayout bannerLayout) {
		WindowManager wm = getSherlockActivity().getWindowManager();
		displayWidth = wm.getDefaultDisplay().getWidth();
		
		AppManager.getAdManager().setServer("6021c.v.fwmrm.net");

		AppManager.getAdManager().setNetwork(393756);
		adContext = AppManager.getAdManager().newContext();
		adConstants = adContext.getConstants();
		adContext
				.setProfile("393756:FIC_android_live", null, null, null);
		adContext.addKeyValue(
				"_fw_did_google_advertising_id",
				AppManager.getAdvertisementId());

		adContext.addKeyValue("dv", "f");

		// The middle segment is "android_tablet" or "android_phone", depending on isTablet.
		String fwSiteSectionId = "24kitchen_netherlands_mobile_"+ ((isTablet) ? "android_tablet" : "android_phone") +"_"+ "section";
		// Slot id built from the ad size; for example, a width of 320 and a height of 50 give
		// "320x50".
		customId = BannerUtils.getAdWidth(this.getActivity())+ "x"
				+ BannerUtils.getAdHeight(this.getActivity());
				 
				adContext.setSiteSection(fwSiteSectionId, 0, 0, 0, 0);
				 
				adContext.addSiteSectionNonTemporalSlot(
				customId,
				null,
				BannerUtils.getAdWidth(this.getActivity()),
				BannerUtils.getAdHeight(this.getActivity()),
				null, false, null, null);

		adContext.setActivity(getActivity());
		
		IEventListener requestCompleteListener = new IEventListener() {
			@Override
			public void run(IEvent event) {
				onRequestComplete(event);
			}
		};

		// Registered before submitRequest so the completion event has a listener when it fires.
		adContext.addEventListener(
				adConstants.EVENT_REQUEST_COMPLETE(),
				requestCompleteListener);
		
		adContext.submitRequest(10);
	
		// Posted so it runs after layout, when bannerLayout.getWidth() returns the measured width
		// instead of 0.
		bannerLayout.post(new Runnable() {

			@Override
			public void run() {
				// Check if the fragment is in layout
				if (isInLayout()) {
					
					int bannerWidth = bannerLayout.getWidth();

					TypedValue bannerRatioValue = new TypedValue();
					getResources().getValue(R.dimen.banner_ad_ratio, bannerRatioValue, true);

					float bannerRatio = bannerRatioValue.getFloat();

					// Height follows the configured width-to-height ratio; for example, a width of
					// 640 and a ratio of 6.4 give 100.
					int bannerHeight = (int) (bannerWidth / bannerRatio);
					

					if (!isTablet) {
						// As a list footer on phones, the banner needs AbsListView layout
						// parameters.
						bannerLayout.setLayoutParams(
								new AbsListView.LayoutParams(bannerWidth, bannerHeight));

							int minimumHeaderHeight = getMinimumHeaderHeight(
									parentLayout.getHeight(),
									bannerHeight);

							headerView.setLayoutParams(
								new AbsListView.LayoutParams(displayWidth,
										minimumHeaderHeight));

					} else {
						// On tablets footerLayout sits in a RelativeLayout, so its existing
						// parameters are reused with only the height changed.
						RelativeLayout.LayoutParams lp =
								(RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
						lp.height = bannerHeight;
						bannerLayout.setLayoutParams(lp);
					}
				}
			}
		});
	}
	
	public void onRequestComplete(IEvent event) {
		// Only display-class slots are used. If there are none, footer_image is shown in place of
		// an ad.
		if (adContext.getSlotsByTimePositionClass(
				adConstants.TIME_POSITION_CLASS_DISPLAY()).size() == 0) {
			Log.e("interstitials", "size 0");
			bannerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_image));
		} else {
			final ISlot slot = adContext
					.getSlotsByTimePositionClass(
							adConstants.TIME_POSITION_CLASS_DISPLAY()).get(0);

			if (slot != null) {
				bannerLayout.post(new Runnable() {

					@Override
					public void run() {
						// Check if the fragment is in layout
						if (isInLayout()) {
							// Slot sizes are in dp and are scaled by density; for example, 320 by
							// 50 at density 2 gives 640 by 100 pixels.
							int bannerWidth = (int) (slot.getWidth() * getResources()
									.getDisplayMetrics().density);
							int bannerHeight = (int) (slot.getHeight() * getResources()
									.getDisplayMetrics().density);

							if (!isTablet) {
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										bannerWidth, bannerHeight);
								lp.gravity = Gravity.LEFT;

								// The phone banner is added at its pixel size, left-aligned, then
								// scaled by BannerUtils.getResizedBannerRatio of the display width
								// and banner width.
								bannerLayout.addView(slot.getBase(), lp);
								
								BannerUtils.rescaleBanner(bannerLayout,
										BannerUtils.getResizedBannerRatio(displayWidth, bannerWidth));
								
							} else {
								bannerLayout.addView(slot.getBase());
							}

							slot.play();
						}
					}
				});

			}
		}
	}
	
	/**
	 * Returns the larger of two heights: the space left over, which is content minus banner minus
	 * the list height from AndroidUtils, and the header's current height. For example, content
	 * 1000, banner 100 and list 600 leave 300, so a 200-high header grows to 300 and the banner
	 * ends at the bottom. When the list is taller, the leftover is negative and the current height
	 * is kept.
	 */
	private int getMinimumHeaderHeight(int contentHeight,
			int bannerHeight) {
		int listHeight = AndroidUtils.getListViewHeight(getSherlockActivity()
				.getApplicationContext(), mAdapter);
		int headerHeight = headerView.getHeight();

			int returnHeight = contentHeight - bannerHeight - listHeight;

			headerHeight = returnHeight >= headerHeight ? returnHeight
					: headerHeight;

		return headerHeight;

	}

}
