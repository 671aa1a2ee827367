/*
 * Drives the option buttons on the main screen's presets and tools pages and checks what they
 * write to the phone's files. It also checks the active-option line, the start and stop of the
 * cleaning service, the long-press help, and the root-missing dialog. Each apply clicks a button
 * and confirms the dialog it opens with the positive button.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PresetsTest extends PhoneCase {
	/**
	 * Low-memory-killer thresholds, six comma-separated values; the last one is what the share
	 * tests compare.
	 */
	static final String MINFREE = "sys/module/lowmemorykiller/parameters/minfree";

	private void apply(MainFragmentActivity activity, int button) {
		activity.findViewById(button).performClick();
		// Confirms through the newest dialog, which is the one the click opened.
		click(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void presetSizesMinfreeFromRamAndWritesIt() throws Exception {
		MainFragmentActivity activity = launch();
		apply(activity, R.id.button_balance);

		// Expected for the phone's own meminfo; the six thresholds are sized from its MemTotal.
		assertEquals("7311,9922,12794,19322,22195,26112", read(MINFREE));
		assertEquals("80", read("proc/sys/vm/swappiness"));
		assertEquals("150", read("proc/sys/vm/overcommit_ratio"));
		assertEquals("4096", read("proc/sys/vm/min_free_kbytes"));
		assertEquals("1", read("proc/sys/vm/oom_kill_allocating_task"));
		assertEquals("Active: Balance", MainFragmentActivity.text1.getText()
				.toString());
		// Applying a preset starts CleanDropCachesService.
		assertEquals(CleanDropCachesService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication())
						.getNextStartedService().getComponent().getClassName());
		assertEquals("Applied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPresetTakesItsShareAboveAndAt500MB() throws Exception {
		MainFragmentActivity activity = launch();
		int[] buttons = { R.id.button_balance, R.id.button_more_free_memory,
				R.id.button_more_multitasking, R.id.button_hard_gaming,
				R.id.button_hard_multitasking };
		String[] above = { "26112", "32768", "18688", "43520", "16384" };
		String[] at500 = { "15872", "21248", "10496", "32000", "8960" };
		for (int i = 0; i < buttons.length; i++) {
			// 1024000 kB lies above 500000 kB, so each button is applied once on each side, and
			// only the last threshold is compared.
			write("proc/meminfo", "MemTotal:        1024000 kB");
			apply(activity, buttons[i]);
			assertTrue(read(MINFREE), read(MINFREE).endsWith("," + above[i]));
			// The active line echoes the button's own label after "Active: ".
			assertEquals("Active: " + ((TextView) activity.findViewById(
					buttons[i])).getText(), MainFragmentActivity.text1.getText());
			write("proc/meminfo", "MemTotal:         500000 kB");
			apply(activity, buttons[i]);
			assertTrue(read(MINFREE), read(MINFREE).endsWith("," + at500[i]));
		}
	}

	@Test
	public void defaultRestoresCapturedValuesAndStopsCleaning()
			throws Exception {
		MainFragmentActivity activity = launch();
		apply(activity, R.id.button_hard_gaming);
		// Default writes back what launch captured from the untouched phone files, not the gaming
		// values.
		apply(activity, R.id.button_default);

		assertEquals("1536,2048,4096,5120,5632,6144", read(MINFREE));
		assertEquals("60", read("proc/sys/vm/swappiness"));
		assertEquals("50", read("proc/sys/vm/overcommit_ratio"));
		assertEquals("0", read("proc/sys/vm/oom_kill_allocating_task"));
		assertEquals("Active: Default", MainFragmentActivity.text1.getText()
				.toString());
		// Returning to the defaults stops the once-a-minute cleaning.
		assertEquals(CleanDropCachesService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication())
						.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void customOpensOnPhoneValuesAndWritesWhatItHolds()
			throws Exception {
		// Phone values that the custom dialog must open on.
		write(MINFREE, "2560,5120,7680,10240,12800,15360");
		write("proc/sys/vm/oom_kill_allocating_task", "1");
		MainFragmentActivity activity = launch();
		activity.findViewById(R.id.button_custom).performClick();
		((SeekBar) dialog().findViewById(R.id.seek_custom_vcp)).setProgress(10);
		// The move of the cache-pressure bar to 10 is cancelled, so the later confirm writes 100,
		// not 10.
		click(DialogInterface.BUTTON_NEGATIVE); // a cancelled move is dropped
		activity.findViewById(R.id.button_custom).performClick();

		SeekBar fa = (SeekBar) dialog().findViewById(R.id.seek_custom_fa);
		SeekBar swp = (SeekBar) dialog().findViewById(R.id.seek_custom_swp);
		EditText mfkb = (EditText) dialog().findViewById(R.id.editText_mfkb);
		CheckBox oomkat = (CheckBox) dialog().findViewById(
				R.id.checkBox_oomkat);
		// The first threshold maps to the free-memory bar as value / 256: 2560 reads as 10, and 12
		// later writes 3072, while the other five thresholds stay as they were.
		assertEquals(10, fa.getProgress());
		assertEquals("60MB", ((TextView) dialog().findViewById(
				R.id.text_custom_ea1)).getText().toString());
		// Swappiness, min_free_kbytes and the kill-allocating flag open on what the phone files
		// hold.
		assertEquals(60, swp.getProgress());
		assertEquals("2048", mfkb.getText().toString());
		assertTrue(oomkat.isChecked());
		fa.setProgress(12);
		swp.setProgress(25);
		mfkb.setText("3000");
		oomkat.setChecked(false);
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("3072,5120,7680,10240,12800,15360", read(MINFREE));
		assertEquals("25", read("proc/sys/vm/swappiness"));
		assertEquals("100", read("proc/sys/vm/vfs_cache_pressure"));
		assertEquals("3000", read("proc/sys/vm/min_free_kbytes"));
		assertEquals("0", read("proc/sys/vm/oom_kill_allocating_task"));
		assertEquals("Active: Custom", MainFragmentActivity.text1.getText()
				.toString());
	}

	@Test
	public void longPressVibratesAndShowsHelpOnEitherPage() throws Exception {
		MainFragmentActivity activity = launch();
		Vibrator vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);

		// A long press gives a 50 ms vibration and shows the option's help text as a toast.
		activity.findViewById(R.id.button_hard_gaming).performLongClick();
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals(activity.getString(R.string.hard_gaming_msg),
				ShadowToast.getTextOfLatestToast());
		// The swap file button is on the tools page; findViewById reaches it because the pager
		// keeps all four pages built.
		activity.findViewById(R.id.button_swap_file).performLongClick();
		assertEquals(activity.getString(R.string.swap_file_msg),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutRootEveryRootButtonWarnsAndWritesNothing()
			throws Exception {
		MainFragmentActivity activity = launch();
		// Root is refused only after launch, so the defaults were still captured.
		refuseRoot();
		int[] buttons = { R.id.button_balance, R.id.button_more_free_memory,
				R.id.button_more_multitasking, R.id.button_hard_gaming,
				R.id.button_hard_multitasking, R.id.button_default,
				R.id.button_custom, R.id.button_clean_drop_caches,
				R.id.button_vm_heapsize, R.id.button_swap_file,
				R.id.check_lock_launcher };
		for (int button : buttons) {
			activity.findViewById(button).performClick();
			assertEquals(activity.getString(R.string.root_missing),
					shadowOf(dialog()).getTitle());
			// Dismisses the root-missing dialog before the next button is clicked.
			click(DialogInterface.BUTTON_NEUTRAL);
		}
		// The phone files keep their starting values, and the launcher lock stays unchecked.
		assertEquals("1536,2048,4096,5120,5632,6144", read(MINFREE));
		assertEquals("60", read("proc/sys/vm/swappiness"));
		assertFalse(((CheckBox) activity.findViewById(R.id.check_lock_launcher))
				.isChecked());
	}
}
