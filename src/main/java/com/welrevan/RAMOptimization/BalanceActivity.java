package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Screen that applies one fixed set of values to kernel memory and VM files through su, and
 * records the same values under the same keys in "myPrefs". Each value appears twice, once in a
 * shell write and once in the stored copy, so any change must be made in both places.
 */
public class BalanceActivity extends Activity {
	
	CheckBox check;
	TextView textActivationBalance;
	
	private final String ADJ = "adj";
	private final String LMK = "lmk";
	private final String SWP = "swp";
	private final String VCP = "vcp";
	private final String DEC = "dec";
	private final String DWC = "dwc";
	private final String DRA = "dra";
	private final String DBR = "dbr";
	private final String DRC = "drc";
	private final String FirstBoot = "firstboot";
	private final String TextActivation = "textactivation";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);	
		
		textActivationBalance = (TextView) findViewById(R.id.text_act_balance);
		
		// The label turns green only when the shared activation marker is "1". DefaultRAMActivity
		// writes "8" to the same key, so applying there removes the label here the next time this
		// activity is created.
		SharedPreferences myPrefsActivation = getSharedPreferences("myPrefsActivation", MODE_PRIVATE);
		String prefNameActivation = myPrefsActivation.getString(TextActivation, "");

		if (prefNameActivation.equals("1"))
		{
			textActivationBalance.setText("\nOPTION IS ENABLED");
			textActivationBalance.setTextColor(Color.parseColor("#0CC20C"));
		}
		
		// The box state is restored in onResume, which runs after onCreate, so it is set before
		// any click can read it.
		check = (CheckBox)findViewById(R.id.check_balance);
		
		Button button = (Button)findViewById(R.id.btn_balance);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Without root nothing could be written, so nothing is shown as applied or stored.
				if (!RootTools.isAccessGiven()) {
					new AlertDialog.Builder(BalanceActivity.this).setTitle(R.string.root_missing)
							.setMessage(R.string.root_msg).setNeutralButton("OK", null).show();
					return;
				}
				// File.delete returns false when the file is absent and throws nothing, so this
				// step never stops the sequence.
				File f1 = new File("/sdcard/rammanager/hard_gaming");
	              f1.delete();
				
				// Each call starts its own su process and waits for it to exit. The nine writes
				// therefore happen one after another, in this order, on the thread handling the
				// click.
				adj();
				lmk();
				swp();
				vcp();
				dec();
				dwc();
				dra();
				dbr();
				drc();
				
			    // The dialog is shown whatever the su calls returned, because their outcome only
			    // reaches toastMessage, which discards it.
			    AlertDialog.Builder alertbox = new AlertDialog.Builder(BalanceActivity.this);
			    alertbox.setMessage("\t\t\t\t\t\tApplied\t");
			              alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface arg0, int arg1) {
			            	  
			              }
			});
			
			              alertbox.show();

			           // These values must mirror the shell writes. The adj string follows the
			           // same check box test as adj(), and the other values equal the literals
			           // echoed in lmk() through drc().
			           SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			           SharedPreferences.Editor prefsEditor = myPrefs.edit();
			           if (check.isChecked()) {
				           prefsEditor.putString(ADJ, "0,2,5,7,14,15"); 
				       } else {
				           prefsEditor.putString(ADJ, "0,1,2,4,6,15");
				       }
			           prefsEditor.putString(LMK, "2560,4096,6144,11264,11776,14336"); 
			           prefsEditor.putString(SWP, "20"); 
			           prefsEditor.putString(VCP, "70"); 
			           prefsEditor.putString(DEC, "3000"); 
			           prefsEditor.putString(DWC, "500");
			           prefsEditor.putString(DRA, "15");
			           prefsEditor.putString(DBR, "3");
			           prefsEditor.putString(DRC, "3");
			           // commit() writes synchronously, so these values are saved before the
			           // activation marker below is set.
			           prefsEditor.commit();  
			           
			           textActivationBalance.setText("\nOPTION IS ENABLED");
						textActivationBalance.setTextColor(Color.parseColor("#0CC20C"));
						
						SharedPreferences myPrefsActivation = getSharedPreferences("myPrefsActivation", MODE_PRIVATE);
				           SharedPreferences.Editor prefsEditorActivation = myPrefsActivation.edit();
				           // DefaultRAMActivity sets this key to "8". Only the screen that wrote
				           // it last shows as enabled.
				           prefsEditorActivation.putString(TextActivation, "1"); 
				           prefsEditorActivation.commit(); 
				           
				           SharedPreferences myPrefsFirstBoot = getSharedPreferences("myPrefsFirstBoot", MODE_PRIVATE);
					           SharedPreferences.Editor prefsEditorFirstBoot = myPrefsFirstBoot.edit();
					           // Every apply path shown here sets this to "1", whichever profile
					           // was chosen.
					           prefsEditorFirstBoot.putString(FirstBoot, "1"); 
					           prefsEditorFirstBoot.commit(); 
				}
		});
	}
	
/**
 * Every root check below ends here. Nothing is shown, and the apply flow carries on after a
 * failure.
 */
protected void toastMessage(String s)
    {
        // Root check results are not shown to the user.
    }

/**
 * Writes one of two fixed six-entry lists to the lowmemorykiller adj parameter. The list is picked
 * by the check box state at the moment of the click.
 */
protected void adj()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        if (check.isChecked()) {
			os.writeBytes("echo '0,2,5,7,14,15' > /sys/module/lowmemorykiller/parameters/adj\n");
		} else {
			os.writeBytes("echo '0,1,2,4,6,15' > /sys/module/lowmemorykiller/parameters/adj\n");
		}
        
        // Without exit, the su shell keeps reading its input and waitFor would not return.
        os.writeBytes("exit\n");  
        // Pushes both lines to the shell before waiting. Bytes left in a buffer would also leave
        // waitFor blocked.
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                // Any exit code other than 255 counts as root, and 255 counts as no root. The
                // result goes only to toastMessage.
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}

/**
 * Writes six comma-separated values to minfree, the same count as either adj list.
 */
protected void lmk()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '2560,4096,6144,11264,11776,14336' > /sys/module/lowmemorykiller/parameters/minfree\n"); 
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}
    
/**
 * Sets swappiness to the same 20 that is stored under SWP.
 */
protected void swp()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '20' > /proc/sys/vm/swappiness\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}
    
protected void vcp()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '70' > /proc/sys/vm/vfs_cache_pressure\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
       
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}

/**
 * dirty_expire_centisecs is in hundredths of a second, so 3000 means 30 seconds.
 */
protected void dec()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line, then exit the shell.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '3000' > /proc/sys/vm/dirty_expire_centisecs\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
       
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}

/**
 * 500 centiseconds is 5 seconds.
 */
protected void dwc()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line, then exit the shell.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '500' > /proc/sys/vm/dirty_writeback_centisecs\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
       
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}

/**
 * Writes 15 here, which stays above the 3 that dbr() writes to dirty_background_ratio.
 */
protected void dra()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line, then exit the shell.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '15' > /proc/sys/vm/dirty_ratio\n");
        
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}
    
protected void dbr()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line, then exit the shell.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '3' > /proc/sys/vm/dirty_background_ratio\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}
    
/**
 * Writing to drop_caches acts once, at the moment of the write. The stored DRC value only records
 * what was sent.
 */
protected void drc()
{
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line, then exit the shell.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo '3' > /proc/sys/vm/drop_caches\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                if (process.exitValue() != 255)
                    toastMessage("root");
                
                else
                    toastMessage("not root");
                
            } 

            catch (InterruptedException e) 
            {
                // Problem getting root access
                toastMessage("not root");
            }
        
    } 
    
    catch (IOException e) 
    {
        // Problem getting root access
        toastMessage("not root");
    }
    
}

/**
 * Saves the box to this activity's own preferences under "check", separate from "myPrefs". It is
 * saved on every pause, even if Apply was never pressed.
 */
@Override
public void onPause(){
    super.onPause();
    save(check.isChecked());
   
  }

  @Override
  public void onResume(){
    super.onResume();
 
    // The box defaults to unchecked when nothing has been saved yet.
    check.setChecked(load());
   
  }

  private void save(boolean isChecked){
    SharedPreferences sPref = getPreferences(MODE_PRIVATE); 
    SharedPreferences.Editor e = sPref.edit();
    e.putBoolean("check", isChecked);
    e.commit();
  }

  private boolean load(){
    SharedPreferences sPref = getPreferences(MODE_PRIVATE);
    return sPref.getBoolean("check", false);
  }
}
