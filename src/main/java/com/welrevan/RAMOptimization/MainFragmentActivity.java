package com.welrevan.RAMOptimization;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Main screen: the active-option line above four pages (presets, tools, memory and recommended
 * apps). While no option has been applied it captures the phone's current values as the
 * defaults.
 */
public class MainFragmentActivity extends FragmentActivity {

	/** Set by each option of MainFragment to the option it applied. */
	static TextView text1;
	/** Apps from res/xml/recommended_apps.xml, keyed by package id. */
	static Map<String, RecommendedApp> recommendedApps;
	Tracker tracker = new Tracker();

	/** The activeN strings, in the order of myPrefs active_option "1" to "7". */
	private final int[] active = { R.string.active1, R.string.active2,
			R.string.active3, R.string.active4, R.string.active5,
			R.string.active6, R.string.active7 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final SharedPreferences myPrefs = getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		text1 = (TextView) findViewById(R.id.text_active);
		// Until an option is applied the phone runs on its own values, that is the defaults.
		text1.setText(active[Integer.parseInt(myPrefs.getString(
				"active_option", "6")) - 1]);
		loadRecommendedApps();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Keeps all four pages, so the tools are there when the presets page is shown.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0)
					return new MainFragment();
				if (position == 1)
					return new ExtraFragment();
				if (position == 2)
					return new MemoryInfoFragment();
				return new RecommendedAppsFragment();
			}

			@Override
			public int getCount() {
				return 4;
			}
		});
		// The pages are made at the pager's first layout, and getValues needs MainFragment's
		// view, so the capture runs after it.
		pager.post(new Runnable() {
			@Override
			public void run() {
				if (myPrefs.getBoolean("default_option", true)) {
					MainFragment.onlyGetValues = false;
					MainFragment.getValues();
				}
			}
		});
	}

	private void loadRecommendedApps() {
		recommendedApps = new LinkedHashMap<String, RecommendedApp>();
		XmlResourceParser xml = getResources().getXml(R.xml.recommended_apps);
		try {
			while (xml.next() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG
						&& xml.getName().equals("app")) {
					RecommendedApp app = new RecommendedApp();
					app.title = xml.getAttributeValue(null, "title");
					app.description = xml.getAttributeValue(null, "description");
					app.iconName = xml.getAttributeValue(null, "icon");
					String id = xml.getAttributeValue(null, "id");
					try {
						getPackageManager().getPackageInfo(id, 0);
						app.installed = true;
					} catch (PackageManager.NameNotFoundException e) {
						app.installed = false;
					}
					recommendedApps.put(id, app);
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
