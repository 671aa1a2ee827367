package com.welrevan.RAMOptimization;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Tests run on a fresh copy of the rooted-phone stand-in's files (stubs/device), set and read
 * here, and start the main screen as its host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneCase {
	static final File DIR = new File(System.getenv("PHONE"));
	ActivityController<MainFragmentActivity> controller;

	@Before
	public void layPhone() throws Exception {
		reset();
	}

	@After
	public void closeMainScreen() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Lays a fresh copy of the phone's files from stubs/device/phone. */
	static void reset() throws Exception {
		new ProcessBuilder("sh", "-c",
				"rm -rf \"$PHONE\" && cp -r stubs/device/phone \"$PHONE\"")
				.inheritIO().start().waitFor();
	}

	/** The main screen on a phone with no network. */
	MainFragmentActivity launch() {
		return launch(false);
	}

	MainFragmentActivity launch(boolean network) {
		if (!network)
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup();
		idle();
		return controller.get();
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(DIR, path).toPath())).trim();
	}

	static void write(String path, String text) throws IOException {
		Files.write(new File(DIR, path).toPath(), (text + "\n").getBytes());
	}

	static void refuseRoot() throws IOException {
		write("no_root", "");
	}

	/** What the phone recorded of reboot, mount, swapon and swapoff. */
	static String calls() throws IOException {
		return new File(DIR, "calls").exists() ? read("calls") : "";
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the newest dialog, as a user does. */
	static void click(int which) {
		dialog().getButton(which).performClick();
		idle();
	}
}
