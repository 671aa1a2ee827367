package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows free and used memory as text and as a pie chart, refreshed about once a second by a
 * background task while the fragment is resumed.
 */
public class MemoryInfoFragment extends Fragment {
		
	static int getMemInfoIndex = 0;
	ScrollView layout;
	
	//Memory pie chart variables
	boolean runFullTask = false;
	static boolean runTask = false;
	memoryInfoTask task;
	Bitmap mBackgroundImage;
	ImageView mImageView;
	int  pieWidth;
	DisplayMetrics dMetrics;
	int pieBgColor;
	double pieSize = 300;
	int overlayId;
	MemoryPieView PieChartView;
	List<PieChartItem> PieData = new ArrayList<PieChartItem>(0);
	
	//other variables
	static SharedPreferences myPrefs;
	ActivityManager activityMgr;
	TextView text1, text2, textMemInfo;
	static long freeMem;
	static int usedMem;
	
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// With no parent container there is nothing to attach to, so no view is created.
    	if(container == null){
			return null;
		}
		
		layout = (ScrollView)inflater.inflate(R.layout.memory_info, container, false);
		
		myPrefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		activityMgr = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
		
		
		textMemInfo = (TextView)layout.findViewById(R.id.text_mem_info);
		text1 = (TextView)layout.findViewById(R.id.text_free_mem);
		text2 = (TextView)layout.findViewById(R.id.text_used_mem);
		// max_mem is written by getMemInfo and reads as 0 until that has run once.
		int max_mem = myPrefs.getInt("max_mem", 0);
		
		textMemInfo.setText(myPrefs.getString("meminfo", ""));
		
		MemoryInfo mi = new MemoryInfo();
		activityMgr.getMemoryInfo(mi);
		// availMem is in bytes, and 1048576 is 1024*1024, so 524288000 bytes shows as 500 MB.
		freeMem = mi.availMem / 1048576L;
		
		updatePieView((int)freeMem, max_mem);
		
		int used_mem = max_mem - (int)freeMem;
		
		text1.setText("Free memory: "+(int)freeMem+" MB");
		// Without root the total is never read, and there is no used memory to show.
		if (max_mem > 0)
			text2.setText("Used memory: "+used_mem+" MB");
		else
			text2.setText(R.string.root_missing);
		return layout;
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	// Setting both flags makes both loops in memoryInfoTask exit, so the task ends after at
    	// most one more sleep. The task is cancelled as well, since a resume within that sleep
    	// clears the flags again, and a task left running would hold back the new one.
    	runFullTask = true;
    	runTask = true;
    	task.cancel(false);
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	// Both flags must be cleared before the new task starts, or its loops would exit at once.
    	runFullTask = false;
    	runTask = false;
    	task = new memoryInfoTask();
    	task.execute();
	}
    
    /**
     * The outer loop runs until runFullTask is set or the task is cancelled. The inner loop
     * refreshes every 1000 ms while runTask is false and the task is not cancelled.
     */
    private class memoryInfoTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Void doInBackground(String... arg0) {
        	while(!runFullTask && !isCancelled()){
	        	while(!runTask && !isCancelled()){
	        		MemoryInfoFragment.getMemInfo();
	    			// View updates must run on the UI thread, so they go through onProgressUpdate
	    			// instead of happening here.
	    			publishProgress();
	    			try {
	 					Thread.sleep(1000);
	 				} catch (InterruptedException e) {
	 					e.printStackTrace();
	 				}
	        	}
	        	
	        	// When only runTask is set, this sleeps and checks again rather than spinning the
	        	// CPU.
	        	if(runTask){
	        		try {
	 					Thread.sleep(1000);
	 				} catch (InterruptedException e) {
	 					e.printStackTrace();
	 				}
	        	}
        	}
			return null;
        }
        @Override
        protected void onProgressUpdate(Void... arg0) {
        	int max_mem = myPrefs.getInt("max_mem", 0);
        	
			textMemInfo.setText(myPrefs.getString("meminfo", ""));
			
			MemoryInfo mi = new MemoryInfo();
			activityMgr.getMemoryInfo(mi);
			freeMem = mi.availMem / 1048576L;
			
			// updatePieView needs getResources and getActivity, which fail once the fragment is
			// detached.
			if(isAdded()){
				updatePieView((int)freeMem, max_mem);
			}
			
			int used_mem = max_mem - (int)freeMem;
			
			text1.setText("Free memory: "+(int)freeMem+" MB");
			if (max_mem > 0)
				text2.setText("Used memory: "+used_mem+" MB");
			else
				text2.setText(R.string.root_missing);
        }
    }
    
    /**
     * Reads /proc/meminfo through su. Stores the full text under "meminfo" and the number from the
     * first line, in kB divided by 1024 (MB, as free memory is shown), under "max_mem".
     */
    static void getMemInfo(){
    	SharedPreferences.Editor editor = myPrefs.edit();
    	try {

			Process proc = Runtime.getRuntime().exec("su");
			
			DataOutputStream os = new DataOutputStream(proc.getOutputStream());
			
		    os.writeBytes("cat /proc/meminfo\n");
		    // Without exit the shell stays open and waitFor would not return.
		    os.writeBytes("exit\n");
		    os.flush();
		    
			try {
				proc.waitFor();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			// The counter is reset on each call so that only the first line of this read sets
			// max_mem.
			getMemInfoIndex = 0;
			StringBuilder sb = new StringBuilder();
			String read = r.readLine();
			while( read!= null){
				if(getMemInfoIndex==0){
					sb.append(read).append("\n");
					// Keeps only digits and dots, so "MemTotal: 2097152 kB" becomes 2097152, then
					// 2048.
					int max_mem = Integer.parseInt(read.replaceAll("[^\\d.]", "")) / 1024;
					editor.putInt("max_mem", max_mem).commit();
				}else{
					sb.append(read).append("\n");
				}
				getMemInfoIndex++;
				read = r.readLine();
			}
			
			editor.putString("meminfo", sb.toString()).commit();
			// Closes the shell's pipes once its output is read.
			proc.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds a free slice (gray) and a used slice (white) and draws them into a bitmap. The bitmap
     * then replaces the contents of mem_pie.
     */
    protected void updatePieView(int free, int max) {
		int i;
		usedMem = max - free;
		PieData.clear();
		for (i = 0; i < 2; i++) {
			PieChartItem pieItem = new PieChartItem();
			if (i == 0) {
				pieItem.count = free;
				pieItem.color = Color.GRAY;
			} else {
				pieItem.count = usedMem;
				pieItem.color = Color.WHITE;
			}
			PieData.add(pieItem);
		}	
	
		overlayId=R.drawable.pie_edge;
		
		dMetrics = getResources().getDisplayMetrics();
		pieWidth = dMetrics.widthPixels;

		// The diameter comes from the screen width: 1080 px gives 635 in portrait and 432 in
		// landscape. Any other orientation keeps the previous size, which starts at 300.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			pieSize = pieWidth / 1.7;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pieSize = pieWidth / 2.5;
		}
 
		pieBgColor=0;
		mBackgroundImage = Bitmap.createBitmap((int) pieSize, (int) pieSize, Config.ARGB_8888);
		PieChartView = new MemoryPieView(getActivity());
		PieChartView.setGeometry((int) pieSize, (int) pieSize, 10, 10, 10, 10, overlayId);
		PieChartView.setSkinParams(pieBgColor);
		PieChartView.setData(PieData,max);
		PieChartView.invalidate();
		
		// The pie view is never attached to a window. It is drawn offscreen and only the bitmap is
		// shown.
		Canvas canvas = new Canvas(mBackgroundImage);
		PieChartView.draw(canvas);
		PieChartView = null;

		mImageView = new ImageView(getActivity());
		mImageView.setBackgroundColor(pieBgColor);
		mImageView.setImageBitmap(mBackgroundImage);

		LinearLayout mem_pie_layout = (LinearLayout) layout.findViewById(R.id.mem_pie);
		// Clearing first makes each refresh replace the old chart instead of adding another.
		mem_pie_layout.removeAllViews();
		mem_pie_layout.addView(mImageView);
	}
}
