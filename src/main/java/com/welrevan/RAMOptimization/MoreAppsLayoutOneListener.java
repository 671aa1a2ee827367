package com.welrevan.RAMOptimization;

import android.content.Context;

/**
 * Opens the store page of the app in the More apps screen's row 1.
 */
public class MoreAppsLayoutOneListener extends MoreAppsButtonListener {

	public MoreAppsLayoutOneListener(Context context) {
		super(context, "market://details?id=com.example.app1");
	}
}
