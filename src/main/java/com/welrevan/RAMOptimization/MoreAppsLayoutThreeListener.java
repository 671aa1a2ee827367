package com.welrevan.RAMOptimization;

import android.content.Context;

/**
 * Opens the store page of the app in the More apps screen's row 3.
 */
public class MoreAppsLayoutThreeListener extends MoreAppsButtonListener {

	public MoreAppsLayoutThreeListener(Context context) {
		super(context, "market://details?id=com.example.app3");
	}
}
