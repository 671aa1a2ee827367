/*
 * Fills a scrolling list with app suggestions. Rows for ads fetched from the Appnext SDK come
 * first, then rows for entries in the activity's shared recommendedApps map that are not marked
 * installed. A loading row shows while the request runs, is kept last by each row insertion, and
 * is removed once every row is in. Offline, it stays and shows a no-more-apps message instead.
 * Each row's install button either reports an ad click to the SDK or logs an analytics event and
 * opens the store page.
 */
package com.welrevan.RAMOptimization;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Map;

public class RecommendedAppsFragment extends Fragment
{
	/**
	 * Root view returned to the host; findUnusedViewId searches it for ids already taken.
	 */
	private ScrollView scrollView;
	/**
	 * Holds the loading row and every app row, in insertion order.
	 */
	private LinearLayout appsLayout;
	/**
	 * Placeholder row, removed and re-added by addAppView so that it trails the list.
	 */
	private RelativeLayout loadingLayout;
	private TextView loadingText;

	/**
	 * Created only on the online path of loadRecommendedApps, so it stays null offline; onDestroy
	 * checks for that.
	 */
	AppnextAPI appnextApi;

	// =============================== FRAGMENT LIFECYCLE ===================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container the fragment has no place in the layout, so no view is built, no ads
		// are requested and no screen view is tracked.
		if(container == null)
		{
			return null;
		}

		scrollView = (ScrollView) inflater.inflate(R.layout.fragment_recommended_apps, container, false);
		appsLayout = (LinearLayout) scrollView.findViewById(R.id.linear_recommended_apps1);

		// Runs before the view is returned, so the loading row goes straight into the inflated
		// layout; ad rows arrive later through the listener.
		loadRecommendedApps();

		// GOOGLE ANALYTICS
		((MainFragmentActivity) getActivity()).tracker.setScreenName("RecommendedAppsFragment");
		((MainFragmentActivity) getActivity()).tracker.send(new HitBuilders.ScreenViewBuilder().build());

		return scrollView;
	}

	@Override
	public void onDestroy()
	{
		// Null when the device was offline at load time, since no SDK object was made then.
		if(appnextApi != null)
		{
			appnextApi.finish();

		}

		super.onDestroy();
	}

	// =============================== PRIVATE METHODS ===================================

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Only the presence of an active network entry decides the result.
		return activeNetworkInfo != null;
	}

	private void loadRecommendedApps()
	{
		float density = getResources().getDisplayMetrics().density;

		// LOADING
		loadingLayout = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) density * 10, (int) density * 10, (int) density * 10, (int) density * 10);
		loadingLayout.setLayoutParams(params);
		loadingLayout.setBackgroundResource(R.drawable.bg_blue_grey3_rounded);
		appsLayout.addView(loadingLayout);

		loadingText = new TextView(getActivity());
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.setMargins(0, (int) density * 20, 0, (int) density * 20);
		loadingText.setLayoutParams(params2);
		loadingText.setText(getString(R.string.loading));
		loadingText.setTextColor(getResources().getColor(R.color.white));
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		loadingLayout.addView(loadingText);

		// Offline, the loading row is never removed: it stays as the only row, its text becomes
		// the no-more-apps message, and saved apps are not shown.
		if(!isNetworkAvailable())
		{
			loadingText.setText(getResources().getString(R.string.no_more_apps));
		}
		else
		{
			appnextApi = new AppnextAPI(getActivity(), "YOUR_APPNEXT_PLACEMENT_ID");

			appnextApi.setAdListener(new AppnextAPI.AppnextAdListener()
			{
				@Override
				public void onError(String error)
				{
					// On a failed request only the saved apps are listed, then the placeholder is
					// dropped.
					addSavedApps();
					appsLayout.removeView(loadingLayout);
				}

				@Override
				public void onAdsLoaded(ArrayList<AppnextAd> ads)
				{

					// With an empty list no ad row is added, and the saved apps follow either way.
					if(ads.size() != 0)
					{
						for(final AppnextAd ad : ads)
						{
							// The callback can arrive after the fragment has left its activity;
							// rows are then skipped, as addAppView needs the activity for its
							// views and resources.
							if(getActivity() != null && isAdded())
							{
								addAppView(ad, null, null, ad.getAdTitle(), ad.getAdDescription());
							}
						}
					}

					addSavedApps();
					appsLayout.removeView(loadingLayout);
				}
			});

			// Asks for up to 20 ads; the result comes back through the listener above.
			appnextApi.loadAds(new AppnextAdRequest().setCount(20));
		}
	}

	private void addSavedApps()
	{
		// A null or empty map adds nothing, leaving only the ad rows.
		if(!(MainFragmentActivity.recommendedApps == null || MainFragmentActivity.recommendedApps.isEmpty()))
		{
			for(Map.Entry<String, RecommendedApp> entry : MainFragmentActivity.recommendedApps.entrySet())
			{
				// Entries flagged installed are left out; each key is appended to the store
				// details prefix to form the link the install button opens.
				if(!entry.getValue().installed)
				{
					String title = entry.getValue().title;
					String description = entry.getValue().description;
					String iconURL = entry.getValue().iconName;
					final String storeURL = "market://details?id=" + entry.getKey();

					// The stored icon name becomes a full image address with a .png suffix, which
					// ImageLoadTask fetches for the row.
					iconURL = "http://images.example/android/images/" + iconURL + ".png";

					if(getActivity() != null && isAdded())
					{
						addAppView(null, iconURL, storeURL, title, description);
					}
				}
			}
		}
	}

	/**
	 * Builds one row with an image on the left, an install button on the right, and title and
	 * description between them. Callers pass either an ad with null icon and store URLs, or a null
	 * ad with both URLs. When the ad is present, its own image URL and click tracking are used.
	 */
	private void addAppView(final AppnextAd ad, final String iconURL, final String storeUrl, String title, String description)
	{
		float density = getResources().getDisplayMetrics().density;

		// The loading row is taken out here and added back at the end, so it stays below every app
		// row added so far. The listener removes it for good once all rows are in.
		appsLayout.removeView(loadingLayout);

		RelativeLayout l = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) density * 10, (int) density * 5, (int) density * 10, (int) density * 5);
		l.setLayoutParams(params);
		l.setBackgroundResource(R.drawable.bg_blue_grey3_rounded);
		// The row is attached before its children so that findUnusedViewId, searching from the
		// scroll view, sees ids given to this row's earlier children.
		appsLayout.addView(l);

		ImageView image = new ImageView(getActivity());
		// The image is attached before the button's id is searched, and the button before the
		// title's. If a view were added after the next lookup, two views would share an id and
		// the RIGHT_OF, LEFT_OF and BELOW rules would resolve against the wrong view.
		image.setId(findUnusedViewId(1));
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		params3.setMargins((int) density * 10, 0, 0, 0);
		image.setLayoutParams(params3);

		if(ad != null)
		{
			// Ad rows take their icon from the ad's own image address; saved-app rows use the
			// built icon URL.
			new ImageLoadTask(getActivity(), image, true).execute(ad.getImageURL());
		}
		else if(iconURL != null)
		{
			new ImageLoadTask(getActivity(), image, true).execute(iconURL);
		}

		l.addView(image);

		final Button install = new Button(getActivity());
		install.setId(findUnusedViewId(1));
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.setMargins(0, (int) density * 20, (int) density * 10, (int) density * 20);
		install.setLayoutParams(params4);
		install.setText(getString(R.string.install));
		install.setTextColor(getResources().getColor(R.color.white));
		install.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		install.setBackgroundResource(R.drawable.button_light_blue);
		install.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ad rows hand the click to the SDK; saved-app rows log an install event labelled
				// with the store link and open that link.
				if(ad != null)
				{
					appnextApi.adClicked(ad);
				}
				else
				{
					((MainFragmentActivity) getActivity()).tracker.send(new HitBuilders.EventBuilder().setCategory("RecommendedApps").setAction("Install")
							.setLabel(storeUrl).build());

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
				}
			}
		});
		l.addView(install);

		final TextView t1 = new TextView(getActivity());
		t1.setId(findUnusedViewId(1));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title sits between the image and the button; the description below reuses both rules
		// and adds BELOW so it lines up under the title.
		params1.addRule(RelativeLayout.RIGHT_OF, image.getId());
		params1.addRule(RelativeLayout.LEFT_OF, install.getId());
		params1.setMargins((int) density * 10, (int) density * 5, (int) density * 10, 0);
		t1.setLayoutParams(params1);
		t1.setSingleLine(true);
		t1.setEllipsize(TextUtils.TruncateAt.END);
		t1.setText(title);
		t1.setTextColor(getResources().getColor(R.color.white));
		t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		l.addView(t1);

		TextView t2 = new TextView(getActivity());
		final RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.RIGHT_OF, image.getId());
		params5.addRule(RelativeLayout.LEFT_OF, install.getId());
		params5.addRule(RelativeLayout.BELOW, t1.getId());
		params5.setMargins((int) density * 10, (int) density * 10, (int) density * 10, (int) density * 10);
		t2.setLayoutParams(params5);
		// The description keeps at most two lines and ends in an ellipsis when it is longer.
		t2.setMaxLines(2);
		t2.setEllipsize(TextUtils.TruncateAt.END);
		t2.setText(description);
		t2.setTextColor(getResources().getColor(R.color.light_blue));
		t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		l.addView(t2);

		// An impression is reported once for each ad row built.
		if(ad != null)
		{
			appnextApi.adImpression(ad);
		}

		// Re-adding the placeholder here puts it after the new row.
		appsLayout.addView(loadingLayout);
	}

	// Returns the first view id, starting at lastId, not yet used inside the scroll view
	private int findUnusedViewId(int lastId)
	{
		// Callers always start at 1, so the result is the lowest free id at or above 1: with 1 and
		// 3 in use, 2 is returned; with 1 to 3 in use, 4 is returned.
		while(scrollView.findViewById(lastId) != null)
		{
			lastId++;
		}

		return lastId++;
	}


}
