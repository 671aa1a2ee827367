/*
 * Lets the user pick a light or dark look for a newly placed home screen widget and applies it at
 * once. A dialog with a two-entry spinner is built in onCreate. Confirm stores "light" or "dark"
 * under the "theme" key in the "myPrefs" file, builds a RemoteViews with matching background,
 * icons and text colors, and pushes it to the widget id taken from the launching intent. Cancel
 * only closes the activity.
 */
package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.Spinner;

public class WidgetConfigureActivity extends Activity {
	/**
	 * Stays 0 (Java's field default) when the intent has no extras; INVALID_APPWIDGET_ID is used
	 * only when extras exist but lack the id.
	 */
	private int mAppWidgetId;
	/**
	 * WidgetService reads this same key from the same "myPrefs" file on every refresh, so both
	 * must keep the strings "light" and "dark".
	 */
	private final String theme = "theme";
	private Spinner s1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = myPrefs.edit();
	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		LayoutInflater factory = getLayoutInflater();
		View view = factory.inflate(R.layout.widget_conf_dialog, null);
		
		s1 = (Spinner) view.findViewById(R.id.spinner_widget_conf);
		
		// The order sets the spinner positions the click handler tests: 0 means light, 1 means
		// dark.
		String[] themeStrings = new String[]{getString(R.string.light_theme),
											 getString(R.string.dark_theme)};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, themeStrings);
		
		s1.setAdapter(adapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.theme);
		builder.setView(view);
		// Back and outside touches can't dismiss the dialog, so the activity ends only through one
		// of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(WidgetConfigureActivity.this);
				RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_main);
				
				// The theme is committed before the widget update, so WidgetService's next pass
				// restyles the widget the same way and keeps the choice.
				if(s1.getSelectedItemPosition() == 0){
					prefsEditor.putString(theme, "light");
					prefsEditor.commit();
					views.setInt(R.id.layout_widget_main, "setBackgroundResource", R.drawable.widget_bg_white_select);
					views.setImageViewResource(R.id.img_widget_mem, R.drawable.widget_mem_black);
					views.setImageViewResource(R.id.img_widget_temp, R.drawable.widget_temp_black);
					views.setImageViewResource(R.id.img_widget_level, R.drawable.widget_level_black);
					views.setTextColor(R.id.text_widget_mem, Color.BLACK);
					views.setTextColor(R.id.text_widget_temp, Color.BLACK);
					views.setTextColor(R.id.text_widget_level, Color.BLACK);
				}else if(s1.getSelectedItemPosition() == 1){
					prefsEditor.putString(theme, "dark");
					prefsEditor.commit();
					views.setInt(R.id.layout_widget_main, "setBackgroundResource", R.drawable.widget_bg_black_select);
					views.setImageViewResource(R.id.img_widget_mem, R.drawable.widget_mem_white);
					views.setImageViewResource(R.id.img_widget_temp, R.drawable.widget_temp_white);
					views.setImageViewResource(R.id.img_widget_level, R.drawable.widget_level_white);
					views.setTextColor(R.id.text_widget_mem, Color.WHITE);
					views.setTextColor(R.id.text_widget_temp, Color.WHITE);
					views.setTextColor(R.id.text_widget_level, Color.WHITE);
				}
				
				// Only the widget being configured gets this update; WidgetService later refreshes
				// every instance.
				mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				// The widget host reads RESULT_OK with the id as a finished configuration; the
				// cancel button finishes without setResult, leaving the default cancelled result.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});	
		
		builder.show();
	}
}
