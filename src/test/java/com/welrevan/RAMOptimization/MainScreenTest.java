/*
 * Starts the main screen on fresh phone files and checks the active-option line, that views from
 * all four pages exist, and when the phone's values are captured as defaults.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;

import org.junit.Test;

public class MainScreenTest extends PhoneCase {

	@Test
	public void startShowsPagesAndActiveLineAndCapturesDefaults()
			throws Exception {
		// Set before launch, so both stored swappiness values must come from this write.
		write("proc/sys/vm/swappiness", "35");
		MainFragmentActivity activity = launch();

		// With no active_option stored, the line shows entry 6 of the active strings, and an unset
		// default_option lets the capture run.
		assertEquals("Active: Default", MainFragmentActivity.text1.getText()
				.toString());
		assertNotNull(activity.findViewById(R.id.button_balance));
		assertNotNull(activity.findViewById(R.id.button_clean_memory));
		assertNotNull(activity.findViewById(R.id.text_mem_info));
		assertNotNull(activity.findViewById(R.id.linear_recommended_apps1));
		SharedPreferences myPrefs = prefs("myPrefs");
		SharedPreferences defaults = prefs("myPrefsDefaultRAM");
		assertEquals("0,1,2,4,6,15", myPrefs.getString("adj", null));
		assertEquals("35", myPrefs.getString("swp", null));
		assertEquals("35", defaults.getString("defaultswp", null));
		assertEquals("1536,2048,4096,5120,5632,6144",
				defaults.getString("defaultlmk", null));
		assertEquals("0", defaults.getString("defaultoomkat", null));
	}

	@Test
	public void startAfterAnOptionKeepsDefaultsAndShowsTheOption()
			throws Exception {
		// Option 4 picks the fourth active string; default_option false makes the start skip the
		// capture, so defaultswp keeps 60 while the phone reads 80.
		prefs("myPrefs").edit().putString("active_option", "4")
				.putBoolean("default_option", false).commit();
		prefs("myPrefsDefaultRAM").edit().putString("defaultswp", "60")
				.commit();
		write("proc/sys/vm/swappiness", "80");
		launch();

		assertEquals("Active: Hard gaming", MainFragmentActivity.text1
				.getText().toString());
		assertEquals("60", prefs("myPrefsDefaultRAM").getString("defaultswp",
				null));
	}
}
