/*
 * Resets a set of kernel memory and writeback tunables to values kept under the "default..." keys
 * of the "myPrefsDefaultRAM" preferences. One button press checks root access, deletes a marker
 * file, then runs nine methods in a fixed order. Each method reads one stored value and writes it
 * through its own "su" shell into one file under /sys or /proc. After that, the same values are
 * copied into the "myPrefs" keys that BalanceActivity also fills, and the shared activation marker
 * becomes "8", so only this screen's label shows as enabled.
 */
package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Nothing here overrides onPause or onResume, so this screen keeps no checkbox state of its own.
 */
public class DefaultRAMActivity extends Activity {
	
	/**
	 * Set to the enabled text either in onCreate, when the stored marker is "8", or right after a
	 * successful apply.
	 */
	TextView textActivationDefault;
	
	/**
	 * Keys in "myPrefs". They match BalanceActivity's keys, so whichever screen applied last owns
	 * these values.
	 */
	private final String ADJ = "adj";
	private final String LMK = "lmk";
	private final String SWP = "swp";
	private final String VCP = "vcp";
	private final String DEC = "dec";
	private final String DWC = "dwc";
	private final String DRA = "dra";
	private final String DBR = "dbr";
	private final String DRC = "drc";
	
	/**
	 * Keys in "myPrefsDefaultRAM". This class only reads them and never writes them, so a missing
	 * key reads as "".
	 */
	private final String DefaultADJ = "defaultadj";
	private final String DefaultLMK = "defaultlmk";
	private final String DefaultSWP = "defaultswp";
	private final String DefaultVCP = "defaultvcp";
	private final String DefaultDEC = "defaultdec";
	private final String DefaultDWC = "defaultdwc";
	private final String DefaultDRA = "defaultdra";
	private final String DefaultDBR = "defaultdbr";
	private final String DefaultDRC = "defaultdrc";
	
	/**
	 * Both keys belong to preference files that BalanceActivity writes as well, so the two screens
	 * overwrite each other's values.
	 */
	private final String FirstBoot = "firstboot";
	private final String TextActivation = "textactivation";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_ram);	
		
		textActivationDefault = (TextView) findViewById(R.id.text_act_default_ram);
		
		SharedPreferences myPrefsActivation = getSharedPreferences("myPrefsActivation", MODE_PRIVATE);
		String prefNameActivation = myPrefsActivation.getString(TextActivation, "");

		// The label stays at its layout text unless the marker is exactly "8". A "1" left by
		// BalanceActivity or an absent key (read as "") leaves it unchanged.
		if (prefNameActivation.equals("8"))
		{
			textActivationDefault.setText("\nOPTION IS ENABLED");
			textActivationDefault.setTextColor(Color.parseColor("#0CC20C"));
		}
		
		Button button = (Button)findViewById(R.id.btn_default_ram);
		button.setOnClickListener(new View.OnClickListener() {
			// onClick runs on the main thread, and every tunable method waits for its shell to
			// exit. The "Applied" dialog therefore appears only after all nine shells have
			// finished.
			public void onClick(View v) {
				
					// Without root nothing could be written, so nothing is shown as applied or stored.
					if (!RootTools.isAccessGiven()) {
						// Returning here skips the file delete, the shell writes and every
						// preference update, so no state changes without root.
						new AlertDialog.Builder(DefaultRAMActivity.this).setTitle(R.string.root_missing)
								.setMessage(R.string.root_msg).setNeutralButton("OK", null).show();
						return;
					}
					// File.delete returns false instead of throwing when the file is absent, so
					// this step is harmless when nothing is there.
					File f1 = new File("/sdcard/rammanager/hard_gaming");
		              f1.delete();
					
					// Each call starts its own su process and reads its own preference, so the
					// nine writes happen one after another in this order. A failed write is passed
					// only to the empty toastMessage, so the steps below still run.
					adj();
					lmk();
					swp();
					vcp();
					dec();
					dwc();
					dra();
					dbr();
					drc();
					
				    // The dialog's OK listener is empty. Dismissing it has no side effect.
				    AlertDialog.Builder alertbox = new AlertDialog.Builder(DefaultRAMActivity.this);
				    alertbox.setMessage("\t\t\t\t\t\tApplied\t");
				              alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface arg0, int arg1) {
				 
				        	  
				              }
				});
				              alertbox.show();
				              
				              // These nine reads return the same values the tunable methods just
				              // used, because nothing writes "myPrefsDefaultRAM" in between.
				              SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
				              String prefNameDefaultADJ = myPrefsDefaultRAM.getString(DefaultADJ, "");
				              String prefNameDefaultLMK = myPrefsDefaultRAM.getString(DefaultLMK, "");
				              String prefNameDefaultSWP = myPrefsDefaultRAM.getString(DefaultSWP, "");
				              String prefNameDefaultVCP = myPrefsDefaultRAM.getString(DefaultVCP, "");
				              String prefNameDefaultDEC = myPrefsDefaultRAM.getString(DefaultDEC, "");
				              String prefNameDefaultDWC = myPrefsDefaultRAM.getString(DefaultDWC, "");
				              String prefNameDefaultDRA = myPrefsDefaultRAM.getString(DefaultDRA, "");
				              String prefNameDefaultDBR = myPrefsDefaultRAM.getString(DefaultDBR, "");
				              String prefNameDefaultDRC = myPrefsDefaultRAM.getString(DefaultDRC, "");
				           // Mirrors the applied values into the short keys. For example, if
				           // "defaultswp" holds "60", swp() echoes "60" into
				           // /proc/sys/vm/swappiness and "swp" here also becomes "60".
				           SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
				           SharedPreferences.Editor prefsEditor = myPrefs.edit();
				           prefsEditor.putString(ADJ, prefNameDefaultADJ);
				           prefsEditor.putString(LMK, prefNameDefaultLMK); 
				           prefsEditor.putString(SWP, prefNameDefaultSWP); 
				           prefsEditor.putString(VCP, prefNameDefaultVCP); 
				           prefsEditor.putString(DEC, prefNameDefaultDEC); 
				           prefsEditor.putString(DWC, prefNameDefaultDWC);
				           prefsEditor.putString(DRA, prefNameDefaultDRA);
				           prefsEditor.putString(DBR, prefNameDefaultDBR);
				           prefsEditor.putString(DRC, prefNameDefaultDRC);
				           // commit writes synchronously and returns only after the values are
				           // stored.
				           prefsEditor.commit(); 
				           
				           textActivationDefault.setText("\nOPTION IS ENABLED");
				 			textActivationDefault.setTextColor(Color.parseColor("#0CC20C"));
							
				           // Writing "8" replaces BalanceActivity's "1". The next time that screen
				           // is created, its label no longer shows as enabled.
				           SharedPreferences myPrefsActivation = getSharedPreferences("myPrefsActivation", MODE_PRIVATE);
						           SharedPreferences.Editor prefsEditorActivation = myPrefsActivation.edit();
						           prefsEditorActivation.putString(TextActivation, "8"); 
						           prefsEditorActivation.commit(); 
						           
						           // Sets the same "firstboot" marker to "1", just as
						           // BalanceActivity does. Both apply paths leave it identical.
						           SharedPreferences myPrefsFirstBoot = getSharedPreferences("myPrefsFirstBoot", MODE_PRIVATE);
							           SharedPreferences.Editor prefsEditorFirstBoot = myPrefsFirstBoot.edit();
							           prefsEditorFirstBoot.putString(FirstBoot, "1"); 
							           prefsEditorFirstBoot.commit(); 
				}
				
		});
	}
	
/**
 * Every success or failure report from the tunable methods ends here and is dropped. Callers
 * cannot tell whether a write took effect.
 */
protected void toastMessage(String s)
    {
        // Root check results are not shown to the user.
    }

/**
 * Writes the stored "defaultadj" value into the lowmemorykiller adj parameter. The other eight
 * methods follow this same read, shell, write, exit, wait pattern, each with its own key and
 * target file.
 */
protected void adj()
{
	
    // The value is read fresh on each call rather than cached, so a preference change takes effect
    // on the next button press.
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultADJ = myPrefsDefaultRAM.getString(DefaultADJ, "");
	
    try 
    {
        // Each method starts a separate su process. A device without su makes exec throw
        // IOException, which lands in the outer catch.
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        // The stored text is placed unchanged between double quotes. An empty value produces echo
        // "" > path, so only a newline is written to the file.
        os.writeBytes("echo \"" + prefNameDefaultADJ + "\" > /sys/module/lowmemorykiller/parameters/adj\n");
        // Without "exit" the shell keeps reading stdin and waitFor would not return. Without flush
        // the buffered commands might never reach the shell.
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                // waitFor must come first, because exitValue throws IllegalThreadStateException
                // while the process is still running.
                process.waitFor();
                
                // Only the exact code 255 counts as "not root". Any other exit code, including a
                // failed echo, is reported as "root".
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
 * Same pattern as adj(), with "defaultlmk" written to the lowmemorykiller minfree parameter.
 */
protected void lmk()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultLMK = myPrefsDefaultRAM.getString(DefaultLMK, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        // The value goes into the quotes as stored, so a comma-separated list like the one
        // BalanceActivity writes passes through as a single echo argument.
        os.writeBytes("echo \"" + prefNameDefaultLMK + "\" > /sys/module/lowmemorykiller/parameters/minfree\n");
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
 * Same pattern, with "defaultswp" written to /proc/sys/vm/swappiness.
 */
protected void swp()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultSWP = myPrefsDefaultRAM.getString(DefaultSWP, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultSWP + "\" > /proc/sys/vm/swappiness\n");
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
 * Same pattern, with "defaultvcp" written to /proc/sys/vm/vfs_cache_pressure.
 */
protected void vcp()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultVCP = myPrefsDefaultRAM.getString(DefaultVCP, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultVCP + "\" > /proc/sys/vm/vfs_cache_pressure\n");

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
 * Same pattern, with "defaultdec" written to /proc/sys/vm/dirty_expire_centisecs.
 */
protected void dec()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultDEC = myPrefsDefaultRAM.getString(DefaultDEC, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultDEC + "\" > /proc/sys/vm/dirty_expire_centisecs\n");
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
 * Same pattern, with "defaultdwc" written to /proc/sys/vm/dirty_writeback_centisecs.
 */
protected void dwc()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultDWC = myPrefsDefaultRAM.getString(DefaultDWC, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultDWC + "\" > /proc/sys/vm/dirty_writeback_centisecs\n");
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
 * Same pattern, with "defaultdra" written to /proc/sys/vm/dirty_ratio.
 */
protected void dra()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultDRA = myPrefsDefaultRAM.getString(DefaultDRA, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultDRA + "\" > /proc/sys/vm/dirty_ratio\n");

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
 * Same pattern, with "defaultdbr" written to /proc/sys/vm/dirty_background_ratio.
 */
protected void dbr()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultDBR = myPrefsDefaultRAM.getString(DefaultDBR, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        os.writeBytes("echo \"" + prefNameDefaultDBR + "\" > /proc/sys/vm/dirty_background_ratio\n");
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
 * Last in the sequence, with "defaultdrc" written to /proc/sys/vm/drop_caches.
 */
protected void drc()
{
	
    SharedPreferences myPrefsDefaultRAM = getSharedPreferences("myPrefsDefaultRAM", MODE_PRIVATE);
    String prefNameDefaultDRC = myPrefsDefaultRAM.getString(DefaultDRC, "");
	
    try 
    {
        Process process = Runtime.getRuntime().exec("su");
        
        // Write the command to the command line.
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        // Unlike the other targets, this file is written on every apply, and the value is also
        // mirrored into "drc" in "myPrefs".
        os.writeBytes("echo \"" + prefNameDefaultDRC + "\" > /proc/sys/vm/drop_caches\n");
        os.writeBytes("exit\n");  
        os.flush();
        
        // At this point it finishes and a check to see if it has root access.
            try 
            {   
                process.waitFor();
                
                // As in the other methods, this result goes only to the empty toastMessage, and
                // onClick continues to the dialog either way.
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
}
