/*
 * Shows free and used RAM as text and as a two-slice pie chart, refreshing while the activity is
 * in the foreground. Total memory and the raw /proc/meminfo text are read through a root shell and
 * kept in shared preferences, and the screen reads them back together with free memory from
 * ActivityManager. onResume starts a background loop that calls getMemInfo and then publishes
 * progress about every 300 ms. onPause sets the volatile flag that ends that loop. Each update
 * redraws the chart bitmap in updateView and swaps it into the mem_pie layout.
 */
package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class MemoryInfoActivity extends Activity {	
	
	private final String memInfo = "meminfo";
	private final String maxMem = "max_mem";
	/**
	 * Stop flag for the refresh loop, where true means stop; it is volatile so the background
	 * thread sees the value written on the UI thread.
	 */
	private volatile boolean runTask = false;
	List<PieChartItem> PieData = new ArrayList<PieChartItem> (0);
	/**
	 * Counts output lines of the current root command; it is reset to 0 before each run so the
	 * first line is taken as the total.
	 */
	private int getMemInfoIndex;
	private TextView textMemInfo,text1,text2;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info);
		// The root shell is waited for off the UI thread, on the executor that also runs the
		// refresh task queued in onResume. Until that task's first refresh, the screen shows the
		// stored values.
		AsyncTask.execute(new Runnable() {
			public void run() {
				getMemInfo();
			}
		});
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		textMemInfo = (TextView)findViewById(R.id.text_mem_info);
		text1 = (TextView)findViewById(R.id.text_free_mem);
		text2 = (TextView)findViewById(R.id.text_used_mem);
		int prefMaxMem = myPrefs.getInt(maxMem, 0);
		textMemInfo.setText(myPrefs.getString(memInfo, ""));
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		activityMgr.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so dividing by 1048576 gives MB; for example 1610612736 bytes
		// becomes 1536.
		long freeMem = memoryInfo.availMem / 1048576L;
		updateView((int)freeMem,prefMaxMem);
		// Stored total minus current free; a total of 2048 with 1536 free gives 512.
		int usedMem = prefMaxMem-(int)freeMem;
		text1.setText("Free memory: "+(int)freeMem+" MB");
		// Without root the total is never read, and there is no used memory to show.
		if (prefMaxMem > 0)
			text2.setText("Used memory: "+usedMem+" MB");
		else
			text2.setText(R.string.root_missing);
	}
	
	
	@Override
    public void onResume() {
        super.onResume();
        // Cleared before the new task starts so it loops; a task from before the last onPause
        // leaves its loop at its next check.
        runTask = false;
        new memoryInfoTask().execute();
    }
	
	
	@Override
	public void onPause() {
		super.onPause();
		runTask = true;
	}
	
	
    private class memoryInfoTask extends AsyncTask<String, Void, Object> {
        protected Void doInBackground(String... args) {
            // getMemInfo blocks on the shell here, off the UI thread, and publishProgress hands
            // the view update to onProgressUpdate on the UI thread.
            while (runTask == false) {
            	getMemInfo();
           	    publishProgress();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(Void... unused) {
        	// Repeats onCreate's reads so each tick shows the values getMemInfo has just stored.
        	SharedPreferences myPrefs = MemoryInfoActivity.this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
    		int prefMaxMem = myPrefs.getInt(maxMem, 0);
    		textMemInfo.setText(myPrefs.getString(memInfo, ""));
    		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    		ActivityManager activityMgr = (ActivityManager) MemoryInfoActivity.this.getSystemService(ACTIVITY_SERVICE);
    		activityMgr.getMemoryInfo(memoryInfo);
    		long freeMem = memoryInfo.availMem / 1048576L;
    		updateView((int)freeMem,prefMaxMem);
    		int usedMem = prefMaxMem-(int)freeMem;
    		text1.setText("Free memory: "+(int)freeMem+" MB");
    		if (prefMaxMem > 0)
    			text2.setText("Used memory: "+usedMem+" MB");
    		else
    			text2.setText(R.string.root_missing);
        }
    }
	
	
	protected void updateView(int setFreeMem,int setMaxMem) {
		// The free slice is added first in gray and the used slice second in white.
		int usedMem = setMaxMem-setFreeMem;
		
		// only the current free/used pair is charted
		PieData.clear();
		for (int i=0;i<2;i++) {
			PieChartItem temp = new PieChartItem();
			if (i==0) {
				temp.count=setFreeMem;
				temp.color = Color.GRAY;
			}
			else {
				temp.count=usedMem;
				temp.color = Color.WHITE;
			}
			PieData.add(temp);
		}
		
		int overlayId = R.drawable.pie_okraj;
		DisplayMetrics metrics = new DisplayMetrics (); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels; 
		// 300 px is used only when the orientation is neither portrait nor landscape; a 1080 px
		// wide portrait screen gives about 635 px.
		double size = 300;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		    size = width/(1.7);
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    size = width/(2.5);
		}
		int bgColor = Color.TRANSPARENT;
		
		Bitmap mBackgroundImage = Bitmap.createBitmap((int)size, (int)size, Bitmap.Config.ARGB_8888);
		MemoryPieView PieChartView = new MemoryPieView(this);
		
		PieChartView.setGeometry((int)size, (int)size, 10, 10, 10, 10, overlayId);
		PieChartView.setSkinParams(bgColor);
		PieChartView.setData(PieData, setMaxMem);
		PieChartView.invalidate();
		// The view is never attached to a window; it is drawn straight onto the bitmap, which a
		// new ImageView then shows.
		PieChartView.draw(new Canvas(mBackgroundImage)); //draw pie_view object on canvas
		ImageView mImageView = new ImageView(this);
		mImageView.setBackgroundColor(bgColor);
		mImageView.setImageBitmap(mBackgroundImage);
		
		LinearLayout TargetPieView = (LinearLayout) findViewById(R.id.mem_pie);
		// Clearing first makes each refresh replace the chart rather than add another one below
		// it.
		TargetPieView.removeAllViews();
		TargetPieView.addView(mImageView);
	}
	
	
	protected void getMemInfo() {	
		SharedPreferences myPrefs = MemoryInfoActivity.this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// Without root access nothing is written, so readers get the earlier stored values or the
		// defaults 0 and "".
		if (RootTools.isAccessGiven()) {
			getMemInfoIndex = 0;
			final StringBuilder text = new StringBuilder();
			Command command = new Command(0,"awk 'NR==1' /proc/meminfo","cat /proc/meminfo") {
				public void output(int id, String line) {
					
					if (getMemInfoIndex==0) {
						// The first output line is the MemTotal line, in kB; stripping everything
						// but digits and dividing by 1024 gives MB, as free memory is shown, e.g.
						// "MemTotal: 2097152 kB" becomes 2048.
						int linePom = Integer.parseInt(line.replaceAll("[^\\d.]",""))/1024;
						prefsEditor.putInt(maxMem,linePom) .commit();
					}
					else {
						text.append(line);
						text.append("\n");
					}
					// Saved after every line, so a reader on the UI thread may see text that is
					// still growing.
					prefsEditor.putString(memInfo,text.toString()) .commit();
					getMemInfoIndex++;					
				}
			};
			try {
				// waitForFinish blocks the calling thread until the command ends. If an exception
				// is thrown, it is only printed, and whatever was stored before it stays.
				RootTools.getShell(true).add(command).waitForFinish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (RootDeniedException e) {
				e.printStackTrace();
			}	
		}
	}
}
