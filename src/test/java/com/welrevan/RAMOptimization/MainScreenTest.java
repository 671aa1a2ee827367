package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<MainFragmentActivity> controller;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private MainFragmentActivity launch() {
		controller = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup();
		Phone.idle();
		return controller.get();
	}

	@Test
	public void startShowsPagesAndActiveLineAndCapturesDefaults()
			throws Exception {
		Phone.write("proc/sys/vm/swappiness", "35");
		MainFragmentActivity activity = launch();

		assertEquals("Active: Default", MainFragmentActivity.text1.getText()
				.toString());
		assertNotNull(activity.findViewById(R.id.button_balance));
		assertNotNull(activity.findViewById(R.id.button_clean_memory));
		assertNotNull(activity.findViewById(R.id.text_mem_info));
		assertNotNull(activity.findViewById(R.id.linear_recommended_apps1));
		SharedPreferences myPrefs = activity.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences defaults = activity.getSharedPreferences(
				"myPrefsDefaultRAM", Context.MODE_PRIVATE);
		assertEquals("0,1,2,4,6,15", myPrefs.getString("adj", null));
		assertEquals("35", myPrefs.getString("swp", null));
		assertEquals("35", defaults.getString("defaultswp", null));
		assertEquals("1536,2048,4096,5120,5632,6144",
				defaults.getString("defaultlmk", null));
		assertEquals("0", defaults.getString("defaultoomkat", null));
	}
}
