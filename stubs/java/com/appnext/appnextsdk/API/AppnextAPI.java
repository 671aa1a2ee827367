/*
 * Plain stand-in for the Appnext ad SDK, an ad service that no registry serves and that is not
 * rebuilt here: just the members this app calls. It serves no ads, so every request ends in
 * onError("No Ads"), and clicks and impressions go nowhere.
 */
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;

public class AppnextAPI {
	private AppnextAdListener listener;

	public AppnextAPI(Context context, String placementId) {
	}

	public void setAdListener(AppnextAdListener listener) {
		this.listener = listener;
	}

	public void loadAds(AppnextAdRequest request) {
		listener.onError("No Ads");
	}

	public void adClicked(AppnextAd ad) {
	}

	public void adImpression(AppnextAd ad) {
	}

	public void finish() {
	}

	public interface AppnextAdListener {
		void onError(String error);

		void onAdsLoaded(ArrayList<AppnextAd> ads);
	}
}
