/*
 * Checks the secondary screens and the recommended apps page: which app rows show with and without
 * a network, and where the store, mail and link clicks lead. It also checks the up arrow of the
 * More apps screen, and what the Balance and Default RAM screens write and store, both with and
 * without root. The texts helpers gather the text of every TextView below a view, depth first in
 * child order, so that a whole row can be compared as one list.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends PhoneCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A Button is a TextView, so captions such as Install are collected too; ImageViews are
	 * skipped.
	 */
	private static void texts(View view, List<String> texts) {
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		texts(view, texts);
		return texts;
	}

	/** The data of the activity that a click started. */
	private String opened(Activity activity, int id) {
		// The started Intent is read back from the application's record of started activities.
		activity.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void recommendedAppsWithoutNetworkSayNoMoreApps() {
		View list = launch().findViewById(R.id.linear_recommended_apps1);

		// Without a network, the list holds only a single text row that says so.
		assertEquals("[No more apps]", texts(list).toString());
	}

	@Test
	public void recommendedAppsListSavedAppsNotInstalledAndInstallOpensStore() {
		PackageInfo installed = new PackageInfo();
		// An installed recommended app is left out, so only app 1's row remains.
		installed.packageName = "com.example.app2";
		shadowOf(app.getPackageManager()).installPackage(installed);
		View list = launch(true).findViewById(R.id.linear_recommended_apps1);

		assertEquals("[Install, Example app 1, An example of an app offered here.]",
				texts(list).toString());
		// The row's views: icon, Install, title, description.
		((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("market://details?id=com.example.app1", shadowOf(app)
				.getNextStartedActivity().getDataString());
		// Entry 1 of the Tracker log is the click's event, with the store link as its label and
		// Install as its action.
		String event = ShadowLog.getLogsForTag("Tracker").get(1).msg;
		assertTrue(event, event.contains("label=market://details?id=com.example.app1"));
		assertTrue(event, event.contains("action=Install"));
	}

	@Test
	public void moreAppsHasUpArrowAndOpensStoreLinks() {
		ActivityController<MoreAppsActivity> screen = Robolectric
				.buildActivity(MoreAppsActivity.class).setup();
		MoreAppsActivity activity = screen.get();

		// The action bar must have the home-as-up bit set, so that the arrow shows.
		assertTrue((activity.getSupportActionBar().getDisplayOptions()
				& ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals("market://search?q=pub:Welrevan",
				opened(activity, R.id.button_more_apps));
		int[] rows = { R.id.layout_more_apps1, R.id.layout_more_apps2,
				R.id.layout_more_apps3, R.id.layout_more_apps4 };
		// Rows 1 to 4 each open the details page of the app with the same number.
		for (int i = 0; i < rows.length; i++)
			assertEquals("market://details?id=com.example.app" + (i + 1),
					opened(activity, rows[i]));
		// Up goes to the parent that the manifest names.
		assertEquals(MainFragmentActivity.class.getName(), activity
				.getSupportParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndOpensMailsAndLinks() {
		Activity activity = Robolectric.buildActivity(
				AboutFragmentActivity.class).setup().get();

		// The version line and the support mail's subject both carry version 1.0.
		assertEquals("Version 1.0", ((TextView) activity
				.findViewById(R.id.text_version)).getText().toString());
		activity.findViewById(R.id.text_support_email).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("support@company.example",
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(v1.0)"));
		// The translation text opens a second mail, to its own address.
		activity.findViewById(R.id.text_translation).performClick();
		assertEquals("contact@company.example", shadowOf(app)
				.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The two social buttons open web links over https.
		assertTrue(opened(activity, R.id.imageButton_twitter).startsWith(
				"https://twitter.com/"));
		assertTrue(opened(activity, R.id.imageButton_google_plus).startsWith(
				"https://google.com/"));
	}

	@Test
	public void balanceWritesAndStoresItsValuesAndKeepsTheCheckBox()
			throws Exception {
		ActivityController<BalanceActivity> screen = Robolectric
				.buildActivity(BalanceActivity.class).setup();
		BalanceActivity activity = screen.get();
		// Writes the Balance set of low-memory-killer and vm values and stores the swappiness in
		// myPrefs.
		activity.findViewById(R.id.btn_balance).performClick();

		assertEquals("0,1,2,4,6,15", read("sys/module/lowmemorykiller/parameters/adj"));
		assertEquals("2560,4096,6144,11264,11776,14336",
				read("sys/module/lowmemorykiller/parameters/minfree"));
		assertEquals("20", read("proc/sys/vm/swappiness"));
		assertEquals("3", read("proc/sys/vm/dirty_background_ratio"));
		assertEquals("20", prefs("myPrefs").getString("swp", null));
		assertEquals("\nOPTION IS ENABLED", ((TextView) activity
				.findViewById(R.id.text_act_balance)).getText().toString());
		// The result is reported in a dialog rather than in a toast.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Applied"));

		((CheckBox) activity.findViewById(R.id.check_balance)).setChecked(true);
		// The box is checked before teardown; a new Balance screen must find it still checked,
		// then apply the second adj set, writing it and storing it.
		screen.pause().stop().destroy();
		screen = Robolectric.buildActivity(BalanceActivity.class).setup();
		assertTrue(((CheckBox) screen.get().findViewById(R.id.check_balance))
				.isChecked());
		screen.get().findViewById(R.id.btn_balance).performClick();
		assertEquals("0,2,5,7,14,15", read("sys/module/lowmemorykiller/parameters/adj"));
		assertEquals("0,2,5,7,14,15", prefs("myPrefs").getString("adj", null));
	}

	@Test
	public void balanceAndDefaultRamWithoutRootShowRootMissingAndStoreNothing()
			throws Exception {
		// Root is refused before either screen starts, so neither click may store anything.
		refuseRoot();
		Robolectric.buildActivity(BalanceActivity.class).setup().get()
				.findViewById(R.id.btn_balance).performClick();
		assertEquals("Root missing", shadowOf(dialog()).getTitle());
		Robolectric.buildActivity(DefaultRAMActivity.class).setup().get()
				.findViewById(R.id.btn_default_ram).performClick();
		assertEquals("Root missing", shadowOf(dialog()).getTitle());

		// Neither myPrefs swp nor the activation text may be stored while root is missing.
		assertEquals(null, prefs("myPrefs").getString("swp", null));
		assertEquals(null, prefs("myPrefsActivation").getString(
				"textactivation", null));
	}

	@Test
	public void defaultRamWritesTheCapturedDefaultsAndCopiesThem()
			throws Exception {
		// Launching the main screen first captures the defaults, swappiness 60 and its minfree,
		// before the phone values change.
		launch();
		// Changed after the capture, so a result of 60 and the captured minfree shows that the
		// screen writes the stored defaults rather than what the phone now holds.
		write("proc/sys/vm/swappiness", "90");
		write("sys/module/lowmemorykiller/parameters/minfree", "1,2,3,4,5,6");
		Activity activity = Robolectric.buildActivity(DefaultRAMActivity.class)
				.setup().get();
		activity.findViewById(R.id.btn_default_ram).performClick();

		assertEquals("60", read("proc/sys/vm/swappiness"));
		assertEquals("1536,2048,4096,5120,5632,6144",
				read("sys/module/lowmemorykiller/parameters/minfree"));
		// The screen also writes vm values beyond the captured ones, such as
		// dirty_expire_centisecs.
		assertEquals("200", read("proc/sys/vm/dirty_expire_centisecs"));
		// The restored swappiness is copied into myPrefs as well.
		assertEquals("60", prefs("myPrefs").getString("swp", null));
		assertEquals("\nOPTION IS ENABLED", ((TextView) activity
				.findViewById(R.id.text_act_default_ram)).getText().toString());
	}
}
