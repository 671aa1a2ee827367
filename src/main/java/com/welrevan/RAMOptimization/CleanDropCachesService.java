package com.welrevan.RAMOptimization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a preset or custom values are active: drops the caches at once and then every
 * minute. MainFragment starts it with each option and stops it when the defaults are restored.
 */
public class CleanDropCachesService extends Service {
	private static final long INTERVAL = 60000;
	private volatile boolean runThread = false;
	private Thread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!runThread) {
					ExtraFragment.cleanDropCaches();
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		runThread = true;
		thread.interrupt();
	}
}
