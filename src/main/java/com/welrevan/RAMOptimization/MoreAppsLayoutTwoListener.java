package com.welrevan.RAMOptimization;

import android.content.Context;

/**
 * Opens the store page of the app in the More apps screen's row 2.
 */
public class MoreAppsLayoutTwoListener extends MoreAppsButtonListener {

	public MoreAppsLayoutTwoListener(Context context) {
		super(context, "market://details?id=com.example.app2");
	}
}
