package com.welrevan.RAMOptimization;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's apps in the store; the More apps rows open one app each through the same
 * click.
 */
public class MoreAppsButtonListener implements View.OnClickListener {
	private final Context context;
	private final String storeUrl;

	public MoreAppsButtonListener(Context context) {
		this(context, "market://search?q=pub:Welrevan");
	}

	protected MoreAppsButtonListener(Context context, String storeUrl) {
		this.context = context;
		this.storeUrl = storeUrl;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
	}
}
