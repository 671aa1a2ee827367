package com.welrevan.RAMOptimization;

import android.content.Context;

/**
 * Opens the store page of the app in the More apps screen's row 4.
 */
public class MoreAppsLayoutFourListener extends MoreAppsButtonListener {

	public MoreAppsLayoutFourListener(Context context) {
		super(context, "market://details?id=com.example.app4");
	}
}
