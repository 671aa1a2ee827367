/*
 * Tests the home screen widget from its configure screen to its live text, along with the
 * drop-caches service started by a preset. Host fills in widget manager calls so that views the
 * provider sends reach the widget views that getViewFor() returns. The configure test checks the
 * stored theme and the result handed back to the host; the placed-widget test seeds memory and
 * battery data, builds WidgetService from the intent the provider started, and polls until its
 * text shows. The last test checks that a preset starts and the default preset stops the
 * drop-caches service.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = WidgetTest.Host.class)
public class WidgetTest extends PhoneCase {

	/**
	 * The widget host's parts that Robolectric leaves out: views for a provider reach its
	 * widgets, and a partial update is laid over the views that a widget shows.
	 */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/**
		 * Sends a provider-wide update to every widget id created for that provider, through the
		 * overload that takes ids.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] widgets, RemoteViews views) {
			updateAppWidget(widgets, views);
		}
	}

	/**
	 * Both fields are set up again for each test instance, so the manager belongs to that test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

	/**
	 * Opens the configure screen for one widget id, picks a spinner entry, presses a dialog button
	 * and checks the screen has finished; the shadow it returns lets the caller read the result
	 * code and intent.
	 */
	private ShadowActivity configure(int widget, int which, int button) {
		ActivityController<WidgetConfigureActivity> screen = Robolectric
				.buildActivity(WidgetConfigureActivity.class, new Intent()
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget))
				.setup();
		((Spinner) dialog().findViewById(R.id.spinner_widget_conf))
				.setSelection(which);
		click(button);
		assertTrue(screen.get().isFinishing());
		return shadowOf(screen.get());
	}

	private TextView widgetText(int widget, int id) {
		return (TextView) shadowOf(manager).getViewFor(widget).findViewById(id);
	}

	@Test
	public void setupStoresThemeRestylesWidgetAndReturnsItsId() {
		int widget = shadowOf(manager).createWidget(WidgetMainProvider.class,
				R.layout.widget_main);
		ShadowActivity result = configure(widget, 0,
				DialogInterface.BUTTON_POSITIVE);

		// The light theme turns the widget text black.
		assertEquals("light", prefs("myPrefs").getString("theme", null));
		assertEquals(Color.BLACK, widgetText(widget, R.id.text_widget_mem)
				.getCurrentTextColor());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(widget, result.getResultIntent().getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// Cancelling leaves RESULT_CANCELED with no intent, and the stored theme stays light even
		// though another entry was picked.
		result = configure(widget, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
		assertNull(result.getResultIntent());
		assertEquals("light", prefs("myPrefs").getString("theme", null));
	}

	@Test
	public void placedWidgetShowsMemoryAndBatteryAndOpensMainScreen()
			throws Exception {
		prefs("myPrefs").edit().putString("theme", "dark").commit();
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 300 * 1048576 bytes is 300 MB, which the widget shows as "300MB".
		memoryInfo.availMem = 300L * 1048576L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memoryInfo);
		// Sent sticky so that a receiver registered later still gets it; the temperature is in
		// tenths of a degree, so 325 shows as 32.5°C.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("temperature", 325));

		int widget = shadowOf(manager).createWidget(WidgetMainProvider.class,
				R.layout.widget_main);
		// Placing the widget only starts WidgetService; the test builds the service itself from
		// that intent so it runs.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WidgetService.class.getName(), started.getComponent()
				.getClassName());
		ServiceController<WidgetService> service = Robolectric.buildService(
				WidgetService.class, started).create();
		// Polls for up to 50 rounds of 100 ms until the battery level reads 80%.
		for (int i = 0; i < 50 && !widgetText(widget, R.id.text_widget_level)
				.getText().toString().equals("80%"); i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("300MB", widgetText(widget, R.id.text_widget_mem)
				.getText().toString());
		assertEquals("32.5\u00b0C", widgetText(widget, R.id.text_widget_temp)
				.getText().toString());
		assertEquals("80%", widgetText(widget, R.id.text_widget_level)
				.getText().toString());
		assertEquals(Color.WHITE, widgetText(widget, R.id.text_widget_mem)
				.getCurrentTextColor());

		View layout = shadowOf(manager).getViewFor(widget).findViewById(
				R.id.layout_widget_main);
		// Clicking the widget's layout opens the main screen.
		layout.performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(app)
				.getNextStartedActivity().getComponent().getClassName());

		// Disabling the last widget stops WidgetService; the service is destroyed at the end so it
		// does not outlive the test.
		new WidgetMainProvider().onReceive(app, new Intent(
				AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(WidgetService.class.getName(), shadowOf(app)
				.getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void dropCachesServiceStartedByPresetDropsCachesUntilDefault()
			throws Exception {
		MainFragmentActivity activity = launch();
		activity.findViewById(R.id.button_more_free_memory).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(app).getNextStartedService();
		// The preset only starts the service, so drop_caches still reads 0 until the service has
		// run.
		assertEquals("0", read("proc/sys/vm/drop_caches"));

		ServiceController<CleanDropCachesService> service = Robolectric
				.buildService(CleanDropCachesService.class, started).create();
		for (int i = 0; i < 50 && read("proc/sys/vm/drop_caches").equals("0"); i++)
			Thread.sleep(100);
		assertEquals("3", read("proc/sys/vm/drop_caches"));

		// Choosing the default preset stops the drop-caches service again.
		activity.findViewById(R.id.button_default).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CleanDropCachesService.class.getName(), shadowOf(app)
				.getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}
}
