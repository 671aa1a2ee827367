package com.welrevan.RAMOptimization;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The rooted-phone stand-in's files (stubs/device), as tests lay, set and read them, and the
 * dialog clicks that its jobs go through.
 */
final class Phone {
	static final File DIR = new File(System.getenv("PHONE"));

	/** Lays a fresh copy of the phone's files from stubs/device/phone. */
	static void reset() throws Exception {
		new ProcessBuilder("sh", "-c",
				"rm -rf \"$PHONE\" && cp -r stubs/device/phone \"$PHONE\"")
				.inheritIO().start().waitFor();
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

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the newest dialog, as a user does. */
	static void click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}
}
