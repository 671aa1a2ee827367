package com.welrevan.RAMOptimization;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The memory and battery widget. WidgetService keeps every placed widget current; it runs while
 * at least one widget is placed.
 */
public class WidgetMainProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, WidgetService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, WidgetService.class));
	}
}
