/*
 * Keeps the home screen widget current from a background thread and a battery broadcast receiver.
 * Every 3000 ms the thread reads the saved theme, styles a fresh RemoteViews, sets a tap action
 * that opens MainFragmentActivity, writes the free memory in MB and fully updates every
 * WidgetMainProvider instance. The receiver fills in battery temperature and charge level with
 * partial updates. onDestroy stops the loop and unregisters the receiver.
 */
package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

public class WidgetService extends Service {
	/**
	 * Volatile because onDestroy sets it on the main thread while the worker reads it; the loop
	 * ends after at most one more 3000 ms sleep.
	 */
	private volatile boolean runThread = false;
	private final String theme = "theme";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	    runThread = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(!runThread){
					final RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_main);
					final ComponentName thisWidget = new ComponentName(WidgetService.this, WidgetMainProvider.class);
					AppWidgetManager manager = AppWidgetManager.getInstance(WidgetService.this);
					
					final SharedPreferences prefs = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
					// Defaults to an empty string before any configuration, so neither branch
					// matches and the layout's own colors and icons stay.
					final String value = prefs.getString(theme, "");
					if(value.equals("light")){
						views.setInt(R.id.layout_widget_main, "setBackgroundResource", R.drawable.widget_bg_white_select);
						views.setImageViewResource(R.id.img_widget_mem, R.drawable.widget_mem_black);
						views.setImageViewResource(R.id.img_widget_temp, R.drawable.widget_temp_black);
						views.setImageViewResource(R.id.img_widget_level, R.drawable.widget_level_black);
						views.setTextColor(R.id.text_widget_mem, Color.BLACK);
						views.setTextColor(R.id.text_widget_temp, Color.BLACK);
						views.setTextColor(R.id.text_widget_level, Color.BLACK);
					}else if(value.equals("dark")){
						views.setInt(R.id.layout_widget_main, "setBackgroundResource", R.drawable.widget_bg_black_select);
						views.setImageViewResource(R.id.img_widget_mem, R.drawable.widget_mem_white);
						views.setImageViewResource(R.id.img_widget_temp, R.drawable.widget_temp_white);
						views.setImageViewResource(R.id.img_widget_level, R.drawable.widget_level_white);
						views.setTextColor(R.id.text_widget_mem, Color.WHITE);
						views.setTextColor(R.id.text_widget_temp, Color.WHITE);
						views.setTextColor(R.id.text_widget_level, Color.WHITE);
					}
					
					Intent mainIntent = new Intent();
					mainIntent.setClassName("com.welrevan.RAMOptimization", "com.welrevan.RAMOptimization.MainFragmentActivity");
					PendingIntent pendingIntent = PendingIntent.getActivity(WidgetService.this, 0, mainIntent, 0);
					
					// ACTION_BATTERY_CHANGED is sticky, so each registration delivers the current
					// battery intent at once, and the battery text refreshes every pass as well as
					// on each change.
					runReceiver();
					
					MemoryInfo mi = new MemoryInfo();
					ActivityManager activityMgr = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
					activityMgr.getMemoryInfo(mi);
					// Bytes to MB by integer division, so 1610612736 bytes gives 1536.
					long availableMegs = mi.availMem / 1048576L;
					
					views.setOnClickPendingIntent(R.id.layout_widget_main, pendingIntent);
					views.setTextViewText(R.id.text_widget_mem, availableMegs+"MB");
					// A full update replaces the views of all instances, which is why theme and
					// tap intent are set again on every pass.
					manager.updateAppWidget(thisWidget, views);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		runThread = true;
		unregisterReceiver(WidgetInfoReceiver);
	}
	
	protected void runReceiver(){
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    registerReceiver(WidgetInfoReceiver, ifilter);
	}
	
	private BroadcastReceiver WidgetInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
	        // Both extras fall back to 0 when absent.
	        int level = intent.getIntExtra("level", 0);
	        int temp = intent.getIntExtra("temperature", 0);
	        // The extra is in tenths of a degree, so 312 becomes 31.2 and shows as "31.2°C".
	        float temperature = temp/10.0f;
	        
	        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_main);
	        ComponentName thisWidget = new ComponentName(WidgetService.this, WidgetMainProvider.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(WidgetService.this);
	        
	        views.setTextViewText(R.id.text_widget_temp, temperature+"\u00b0C");
	        views.setTextViewText(R.id.text_widget_level, level+"%");
			// A partial update, so the theme, memory text and tap intent set by the loop stay.
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
	    }
	};
	
}
