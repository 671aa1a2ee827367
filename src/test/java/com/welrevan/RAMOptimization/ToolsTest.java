/*
 * Drives the main screen's tool buttons through their dialogs and checks what each one leaves
 * behind: files read back by path, the shell commands recorded by calls(), toasts, and the
 * packages the shadowed activity manager saw killed. Each test starts with launch(), opens a tool
 * by clicking its view, and answers the dialog that dialog() returns with click(). The swap tests
 * poll, with a short sleep and idle() each round, because the result reaches them only later.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolsTest extends PhoneCase {

	@Test
	public void killBackgroundAppsSparesThisAppAndTheLauncher()
			throws Exception {
		MainFragmentActivity activity = launch();
		// Makes com.example.launcher the activity that answers the HOME intent, so the cleaner can
		// tell which package is the launcher.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_HOME), home);
		// Of the four packages, this app and the launcher are spared, leaving game and music to be
		// killed; music is the later of the two in list order.
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String name : new String[] { "com.example.game",
				"com.example.music", "com.example.launcher",
				"com.welrevan.RAMOptimization" })
			processes.add(new RunningAppProcessInfo(name, 1, new String[] { name }));
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(processes);

		// The button only opens a confirmation; nothing is killed until the positive button is
		// pressed.
		activity.findViewById(R.id.button_clean_memory).performClick();
		click(DialogInterface.BUTTON_POSITIVE);

		// Robolectric keeps the last package killed: the last one not spared.
		assertEquals("com.example.music", shadowOf(manager)
				.getBackgroundPackage());
		assertEquals("Cleaned", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dropCachesWrites3() throws Exception {
		launch().findViewById(R.id.button_clean_drop_caches).performClick();
		click(DialogInterface.BUTTON_POSITIVE);

		// Writing 3 to drop_caches asks the kernel to drop both the page cache and the dentry and
		// inode caches.
		assertEquals("3", read("proc/sys/vm/drop_caches"));
	}

	/**
	 * The seek bar's progress is the size minus 10, so its zero stands for 10 MB: size 50 sets
	 * progress 40, and size 256 sets 246.
	 */
	private void openVmHeap(MainFragmentActivity activity, int size) {
		activity.findViewById(R.id.button_vm_heapsize).performClick();
		((SeekBar) dialog().findViewById(R.id.seek_vm)).setProgress(size - 10);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void vmHeapRefusesUnderGrowthLimitElseEditsBuildPropAndReboots()
			throws Exception {
		MainFragmentActivity activity = launch();
		// Opening the dialog shows the current heapsize from build.prop, 128m, and the negative
		// button leaves without changing it.
		activity.findViewById(R.id.button_vm_heapsize).performClick();
		assertEquals("128m", ((TextView) dialog().findViewById(R.id.text_vm))
				.getText().toString());
		click(DialogInterface.BUTTON_NEGATIVE);

		// A heap of 50m is below the growth limit of 64m, so the app refuses it with the
		// vm_heap_higher message naming that limit, and build.prop keeps 128m.
		openVmHeap(activity, 50);
		assertEquals(activity.getString(R.string.vm_heap_higher) + " 64m",
				shadowOf(dialog()).getMessage());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(read("system/build.prop").contains("dalvik.vm.heapsize=128m"));

		// A heap of 256m is accepted: the heapsize line changes, the growth limit stays at 64m, a
		// read-write remount is the first command, and reboot is sent only after the next dialog
		// is confirmed.
		openVmHeap(activity, 256);
		assertTrue(read("system/build.prop").contains("dalvik.vm.heapsize=256m"));
		assertTrue(read("system/build.prop").contains(
				"dalvik.vm.heapgrowthlimit=64m"));
		assertTrue(calls(), calls().startsWith("mount -o remount,rw"));
		assertFalse(calls().contains("reboot"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(calls(), calls().endsWith("reboot"));
	}

	@Test
	public void vmHeapConfirmedUntouchedKeepsTheCurrentSize() throws Exception {
		// With only a heapsize line, pressing the positive button without moving the seek bar
		// leaves build.prop exactly as it was.
		write("system/build.prop", "dalvik.vm.heapsize=128m");
		launch().findViewById(R.id.button_vm_heapsize).performClick();
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("dalvik.vm.heapsize=128m", read("system/build.prop"));
	}

	@Test
	public void vmHeapWithoutHeapLinesAsksForBusybox() throws Exception {
		// When build.prop has no heap lines, the heap dialog's title is busybox_missing instead of
		// a size picker.
		write("system/build.prop", "ro.product.model=Phone");
		MainFragmentActivity activity = launch();
		activity.findViewById(R.id.button_vm_heapsize).performClick();

		assertEquals(activity.getString(R.string.busybox_missing),
				shadowOf(dialog()).getTitle());
	}

	/**
	 * The spinner index picks the size: in these tests 2 gives a 2 MB file, 9 gives 64 MB, and 0
	 * removes the file.
	 */
	private void confirmSwap(MainFragmentActivity activity, String location,
			int size) {
		activity.findViewById(R.id.button_swap_file).performClick();
		((EditText) dialog().findViewById(R.id.etext_swap_file))
				.setText(location);
		((Spinner) dialog().findViewById(R.id.spinner_swap_file))
				.setSelection(size);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	private String swap(MainFragmentActivity activity, String location,
			int size) throws Exception {
		// The reset keeps an older toast from being taken as this call's answer; polling then
		// gives up after 100 rounds of 100 ms, about 10 seconds.
		ShadowToast.reset();
		confirmSwap(activity, location, size);
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void swapFileIsMadeAtTheChosenPlaceAndSizeThenRemoved()
			throws Exception {
		MainFragmentActivity activity = launch();
		File location = new File(DIR, "sdcard");
		location.mkdir();
		File swapfile = new File(location, "swapfile");

		assertEquals("Swap file created in " + location,
				swap(activity, location.toString(), 2));
		// 2 MB is 2 * 1024 * 1024 = 2097152 bytes; calls() equals the swapon line alone, so no
		// other command ran before it.
		assertEquals(2 * 1024 * 1024, swapfile.length());
		assertEquals("swapon " + swapfile, calls());

		assertEquals("Swap file removed", swap(activity, location.toString(), 0));
		assertFalse(swapfile.exists());
		// endsWith is used because the commands from creating the file are still in the record.
		assertTrue(calls(), calls().endsWith("swapoff " + swapfile));
	}

	@Test
	public void swapFileIsMadeWhenTheScreenIsLeftWhileDdRuns()
			throws Exception {
		// Collects uncaught exceptions from any thread, so a crash on a worker thread after the
		// screen is gone fails the test; the old handler is put back in finally.
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			MainFragmentActivity activity = launch();
			File location = new File(DIR, "sdcard");
			location.mkdir();
			confirmSwap(activity, location.toString(), 9); // 64 MB, so dd outlasts the screen
			controller.pause().stop().destroy();
			controller = null;
			// Waits up to 10 seconds for swapon to appear, then one more second and idle() so that
			// work posted back after the screen was destroyed still runs.
			for (int i = 0; i < 100 && !calls().contains("swapon"); i++)
				Thread.sleep(100);
			Thread.sleep(1000);
			idle();

			assertEquals(64 * 1024 * 1024, new File(location, "swapfile").length());
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void lockLauncherWritesFixedAdjThenRestoresStoredOne()
			throws Exception {
		MainFragmentActivity activity = launch();
		// Checking the box writes a fixed adj list; unchecking it writes back the list stored when
		// it was checked, here the starting value 0,1,2,4,6,15.
		activity.findViewById(R.id.check_lock_launcher).performClick();
		assertEquals("0,2,5,7,9,15",
				read("sys/module/lowmemorykiller/parameters/adj"));

		activity.findViewById(R.id.check_lock_launcher).performClick();
		assertEquals("0,1,2,4,6,15",
				read("sys/module/lowmemorykiller/parameters/adj"));
	}
}
