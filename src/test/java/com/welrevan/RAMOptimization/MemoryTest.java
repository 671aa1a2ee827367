/*
 * Checks the memory page and the memory screen against a phone with 2048 MB in MemTotal and 512 MB
 * reported free by the activity manager. It covers the meminfo listing, the free and used lines,
 * the pie's pixel shares, and that the listing refreshes only while the page is resumed.
 */
package com.welrevan.RAMOptimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the pie's bitmap hold real pixels, which count reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryTest extends PhoneCase {

	@Before
	public void setMemory() throws Exception {
		write("proc/meminfo", "MemTotal:        2097152 kB\nMemFree:          409600 kB");
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 512 MB free out of 2097152 kB (2048 MB) gives the 1536 MB used that the tests expect.
		memoryInfo.availMem = 512L * 1048576L;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the refresh task to show a listing that holds what. */
	private static boolean shows(Activity activity, String what)
			throws InterruptedException {
		// Polls up to 40 times, 100 ms apart, for about four seconds in all, idling the main
		// looper so that results posted by the refresh reach the view.
		for (int i = 0; i < 40 && !text(activity, R.id.text_mem_info).contains(what); i++) {
			Thread.sleep(100);
			idle();
		}
		return text(activity, R.id.text_mem_info).contains(what);
	}

	/** The pixels of each colour in the pie that the screen shows. */
	private static int count(Activity activity, int color) {
		// The pie is the first child of the mem_pie container: an ImageView whose drawable holds
		// the drawn bitmap.
		ImageView pie = (ImageView) ((ViewGroup) activity
				.findViewById(R.id.mem_pie)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) pie.getDrawable()).getBitmap();
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void memoryPageShowsMeminfoAndPieWhileResumed() throws Exception {
		MainFragmentActivity activity = launch();
		assertTrue(shows(activity, "MemFree:          409600 kB"));

		assertEquals("Free memory: 512 MB", text(activity, R.id.text_free_mem));
		assertEquals("Used memory: 1536 MB", text(activity, R.id.text_used_mem));
		// Free is 512 of 2048 MB and used is 1536, so grey pixels divided by white pixels should
		// come near 512 / 1536 = 1/3, within 0.03.
		double free = count(activity, Color.GRAY);
		double used = count(activity, Color.WHITE);
		assertEquals(1.0 / 3, free / used, 0.03);
		assertTrue(count(activity, 0xFF1565C0) > 0);

		write("proc/meminfo", "MemTotal:        2097152 kB\nMemFree:          100 kB");
		assertTrue(shows(activity, "MemFree:          100 kB"));
		// From here on, no new listing may appear while the page is paused.
		controller.pause();
		Thread.sleep(1500); // a refresh under way at the pause ends on the old listing
		write("proc/meminfo", "MemTotal:        2097152 kB\nMemFree:          200 kB");
		assertTrue(!shows(activity, "MemFree:          200 kB"));
		// Resumed again so the shared teardown can pause, stop and destroy it.
		controller.resume();
	}

	@Test
	public void memoryPageOfANewMainScreenRefreshes() throws Exception {
		assertTrue(shows(launch(), "MemFree:          409600 kB"));
		// The first screen is torn down fully; its page's refresh must not keep the new screen's
		// page from showing a new listing.
		controller.pause().stop().destroy();
		MainFragmentActivity activity = launch();

		write("proc/meminfo", "MemTotal:        2097152 kB\nMemFree:          300 kB");
		assertTrue(shows(activity, "MemFree:          300 kB"));
	}

	@Test
	public void memoryPageWithoutRootShowsRootMissingForUsedMemory()
			throws Exception {
		refuseRoot();
		MainFragmentActivity activity = launch();

		// Free memory is still shown with root refused, while the used line shows Root missing
		// instead.
		assertEquals("Free memory: 512 MB", text(activity, R.id.text_free_mem));
		assertEquals("Root missing", text(activity, R.id.text_used_mem));
	}

	@Test
	public void memoryInfoActivityShowsTheSameThroughRootTools()
			throws Exception {
		ActivityController<MemoryInfoActivity> screen = Robolectric
				.buildActivity(MemoryInfoActivity.class).setup();
		MemoryInfoActivity activity = screen.get();

		assertTrue(shows(activity, "MemFree:          409600 kB"));
		assertEquals("Free memory: 512 MB", text(activity, R.id.text_free_mem));
		assertEquals("Used memory: 1536 MB", text(activity, R.id.text_used_mem));
		assertTrue(count(activity, Color.GRAY) > 0);
		assertTrue(count(activity, 0xFF37474F) > 0);
		// This screen has its own controller, so it is torn down here rather than by the shared
		// teardown.
		screen.pause().stop().destroy();
	}
}
