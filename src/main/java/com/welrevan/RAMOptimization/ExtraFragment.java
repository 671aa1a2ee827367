/*
 * Provides a screen of root-assisted memory tools: killing background processes, dropping kernel
 * caches, rewriting the Dalvik heap size in /system/build.prop, switching a lowmemorykiller
 * parameter, and creating or removing a swap file. onCreateView wires each control to a handler
 * that checks root access first and otherwise shows the root warning dialog. Root commands go
 * either through a RootTools shell that blocks until the command finishes, or through a raw su
 * process fed over stdin and ended with exit. getVMHeapSize must run before the heap dialog
 * because it fills the fields that dialog reads, and the swap dialog stores its choices in myPrefs
 * for setSwap to read back on a worker thread.
 */
package com.welrevan.RAMOptimization;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Holds no state across views beyond its fields; every field below is refilled in onCreateView or
 * in the handler that uses it.
 */
public class ExtraFragment extends Fragment {

	private Button cleanMemoryButton, dropCachesButton, vmHeapButton,
			swapFileButton;
	private CheckBox check1;
	/**
	 * Preference keys in myPrefs; swapFile is also the prefix for the "swap_file_location" and
	 * "swap_file_selection" keys.
	 */
	private final String ADJ = "adj",
			swapFile = "swap_file";
	/**
	 * Stays "0" until getVMHeapSize reads the heapsize line; it holds the number with its trailing
	 * unit character removed, for example "128".
	 */
	private String defaultVMHeapSize = "0";
	/**
	 * vmHeapGrowthLimit is filled by getVMHeapSize; setVMHeapSize is the chosen heap size, written
	 * by the seek bar listener and read by the confirm handler and by setVMHeapSize().
	 */
	private int vmHeapGrowthLimit = 0, setVMHeapSize = 0;
	/**
	 * Shown on the UI thread before the swap worker starts and dismissed from the worker's
	 * runOnUiThread callback.
	 */
	private ProgressDialog pDialog;
	private View vmHeapView;
	private TextView vmHeapText;
	private SeekBar vmSeekBar;
	/**
	 * prefs holds the "launcher" flag; myPrefs holds the adj string and the swap file settings.
	 */
	SharedPreferences prefs, myPrefs;
	/**
	 * Set by getVMHeapSize: true when the grep run printed at least one line, and it gates whether
	 * the heap dialog opens.
	 */
	private boolean busybox = false;

	/**
	 * Static and needs no view; does nothing without root access, and shell errors are only
	 * printed, so callers get no failure signal.
	 */
	protected static void cleanDropCaches() {
		if (RootTools.isAccessGiven()) {
			CommandCapture command = new CommandCapture(0,
					"echo '3' > /proc/sys/vm/drop_caches");
			try {
				// Blocks the calling thread, which here is the UI thread of the confirm dialog,
				// until the shell reports the write finished.
				RootTools.getShell(true).add(command).waitForFinish();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (RootDeniedException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected void cleanMemory() { // clean non-root background processes
		// Stays null when no single launcher resolves, and then only this app's own process is
		// skipped below.
		String DefaultLauncher = null;
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo homeResolveInfo = getActivity().getPackageManager()
				.resolveActivity(homeIntent, 0);
		// A home intent with no chosen default resolves to a chooser in the "android" package,
		// which is not kept as a launcher.
		if ((homeResolveInfo.activityInfo != null)
				&& (!"android"
						.equals(homeResolveInfo.activityInfo.packageName)))
			DefaultLauncher = homeResolveInfo.activityInfo.packageName;
		ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> services = activityManager
				.getRunningAppProcesses();
		// Every running process except this app's own and the launcher's is passed to
		// restartPackage by its process name.
		for (int i = 0; i < services.size(); i++) {
			if ((!services.get(i).processName
					.equals("com.welrevan.RAMOptimization"))
					&& (!services.get(i).processName.equals(DefaultLauncher)))
				activityManager.restartPackage(services.get(i).processName);
		}
	}

	/**
	 * Offered when the build.prop read printed nothing; the positive button opens the BusyBox
	 * listing in the market app.
	 */
	protected void dialogBusybox() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false)
				.setTitle(R.string.busybox_missing)
				.setMessage(R.string.busybox_not_found)
				.setPositiveButton(R.string.download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=stericson.busybox"));
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.not_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						}).show();
	}

	/**
	 * Shown by every handler that found no root access; it has one neutral button and cannot be
	 * dismissed by tapping outside.
	 */
	protected void dialogSUWarning() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false)
				.setTitle(R.string.root_missing)
				.setMessage(R.string.root_msg)
				.setNeutralButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						}).show();
	}

	/**
	 * Runs two grep commands through su and waits for them, then reads the output by line
	 * position: the first line printed fills Tokens and the second fills Tokens2, whichever key
	 * each belongs to.
	 */
	protected void getVMHeapSize() { // get default and max heap size from
										// build.prop
		try {
			// A raw su process is used here rather than RootTools because the command output must
			// be read back from its stdout.
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(
					process.getOutputStream());
			os.writeBytes("grep 'dalvik.vm.heapsize=' /system/build.prop\n");
			os.writeBytes("grep 'dalvik.vm.heapgrowthlimit=' /system/build.prop\n");
			// Ending the shell lets process.waitFor() return; without it the call would block
			// forever.
			os.writeBytes("exit\n");
			os.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String s = null;
			String[] Tokens = null;
			String[] Tokens2 = null;
			int count = 0;
			// Only the first two lines are kept; any further lines just raise count.
			while ((s = stdInput.readLine()) != null) {
				if (count == 0)
					Tokens = s.split("=");
				else if (count == 1)
					Tokens2 = s.split("=");
				count++;
			}
			// busybox ends true as soon as one line was read, even if it had no '=' part.
			if ((Tokens == null) && (Tokens2 == null))
				busybox = false;
			else {
				busybox = true;
				if (Tokens != null) {
					for (int i = 0; i < Tokens.length; i++)
						if (i == 1) {
							// Drops the last character, the unit; for "dalvik.vm.heapsize=128m"
							// the split gives ["dalvik.vm.heapsize", "128m"] and the stored value
							// becomes "128".
							Tokens[i] = Tokens[i].substring(0,
									Tokens[i].length() - 1);
							defaultVMHeapSize = Tokens[i];
						}
				}
				if (Tokens2 != null) {
					for (int i = 0; i < Tokens2.length; i++)
						if (i == 1) {
							Tokens2[i] = Tokens2[i].substring(0,
									Tokens2[i].length() - 1);
							// Throws NumberFormatException if the value is not a whole number, and
							// that exception is not caught here.
							vmHeapGrowthLimit = Integer.parseInt(Tokens2[i]);
						}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A fragment with no container has no view to show, so nothing is inflated.
		if (container == null)
			return null;
		ScrollView rootView = (ScrollView) inflater.inflate(R.layout.extra,
				container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		myPrefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Find the views using their IDs
		cleanMemoryButton = (Button) rootView
				.findViewById(R.id.button_clean_memory);
		dropCachesButton = (Button) rootView
				.findViewById(R.id.button_clean_drop_caches);
		vmHeapButton = (Button) rootView.findViewById(R.id.button_vm_heapsize);
		swapFileButton = (Button) rootView.findViewById(R.id.button_swap_file);
		check1 = (CheckBox) rootView.findViewById(R.id.check_lock_launcher);
		// The checkbox shows the stored flag, not a value read from the kernel parameter.
		check1.setChecked(prefs.getBoolean("launcher", false));

		check1.setOnClickListener(new View.OnClickListener() {
			// lock adj to prevent stock launcher from being killed
			@Override
			public void onClick(View v) {
				if (RootTools.isAccessGiven())
					try {
						Process process = Runtime.getRuntime().exec("su");
						DataOutputStream os = new DataOutputStream(
								process.getOutputStream());
						// The toggle is chosen from the stored flag rather than from the checkbox
						// state, so the flag and the written value always change together.
						if (prefs.getBoolean("launcher", false) == false) {
							// Writes a fixed list into the lowmemorykiller adj parameter and marks
							// the lock as on.
							os.writeBytes("echo '0,2,5,7,9,15' > /sys/module/lowmemorykiller/parameters/adj\n");
							prefs.edit().putBoolean("launcher", true).commit();
						} else {
							// Restores whatever string is stored under "adj" in myPrefs, or an
							// empty string if none was saved.
							os.writeBytes("echo \"" + myPrefs.getString(ADJ, "")
									+ "\" > /sys/module/lowmemorykiller/parameters/adj\n");
							prefs.edit().putBoolean("launcher", false).commit();
						}
						os.writeBytes("exit\n");
						os.flush();
						try {
							process.waitFor();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				else {
					// Without root the flag and the checkbox are both cleared so the screen does
					// not show a lock that was never applied.
					prefs.edit().putBoolean("launcher", false).commit();
					check1.setChecked(prefs.getBoolean("launcher", false));
					dialogSUWarning();
				}
			}
		});

		cleanMemoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.kill_all_apps)
						.setMessage(R.string.do_you_want_clean)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Runs on the UI thread; the toast appears after all
										// restartPackage calls have returned.
										cleanMemory();
										Toast.makeText(getActivity(),
												R.string.cleaned,
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// do nothing
									}
								}).show();
			}
		});

		cleanMemoryButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE)).vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.kill_all_apps_msg), Toast.LENGTH_LONG).show();
				// Returning false leaves the press unconsumed, so on release the normal click
				// handler also runs and opens its dialog after this hint.
				return false;
			}
		});

		dropCachesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Root is checked before the dialog opens, and cleanDropCaches checks again when
				// the command runs.
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(R.string.clean_drop_caches)
							.setMessage(R.string.do_you_want_clean_drop_caches)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											cleanDropCaches();
											Toast.makeText(getActivity(),
													R.string.cleaned,
													Toast.LENGTH_SHORT).show();
										}
									})
							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// do nothing
										}
									}).show();
				} else
					dialogSUWarning();
			}
		});
		
		dropCachesButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				((Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE)).vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.clean_drop_caches_msg), Toast.LENGTH_LONG).show();
				return false;
			}
		});
		
		vmHeapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					// Must come first: it sets busybox, defaultVMHeapSize and vmHeapGrowthLimit,
					// all read below.
					getVMHeapSize(); // get default VM heap size and max allowed
					if (busybox == true) {
						LayoutInflater li = getActivity().getLayoutInflater();
						vmHeapView = li.inflate(R.layout.vm_seekbar, null);
						vmSeekBar = (SeekBar) vmHeapView
								.findViewById(R.id.seek_vm);
						vmHeapText = (TextView) vmHeapView
								.findViewById(R.id.text_vm);
						vmHeapText.setText(defaultVMHeapSize + "m");
						// Starts the bar at the current heapsize read from build.prop, less the 10
						// that the bar adds, and takes that size until the bar moves.
						vmSeekBar.incrementProgressBy(Integer
								.parseInt(defaultVMHeapSize) - 10);
						// Throws NumberFormatException if defaultVMHeapSize is not a whole number.
						setVMHeapSize = Integer.parseInt(defaultVMHeapSize);
						vmSeekBar
								.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									// Bar position plus 10; a bar at 0 means 10m, so 10m is the
									// lowest size that can be chosen by moving the bar.
									int progress = 0;

									@Override
									public void onProgressChanged(
											SeekBar seekBar, int progresValue,
											boolean fromUser) {
										this.progress = progresValue + 10;
										// Changes only when the bar moves. Otherwise it keeps the
										// current heapsize set when the dialog opened.
										setVMHeapSize = this.progress;
										vmHeapText.setText(String
												.valueOf(this.progress) + "m");
									}

									@Override
									public void onStartTrackingTouch(
											SeekBar seekBar) {
										// do nothing
									}

									@Override
									public void onStopTrackingTouch(
											SeekBar seekBar) {
										// do nothing
									}
								});

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(getString(R.string.vm_heap))
								.setView(vmHeapView)
								.setPositiveButton(getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// A heapsize below the growth limit is refused,
												// while an equal value is accepted.
												if (vmHeapGrowthLimit > setVMHeapSize) {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															getActivity());
													builder.setCancelable(false)
															.setTitle(
																	R.string.vm_heap)
															.setMessage(
																	getString(R.string.vm_heap_higher)
																			+ " "
																			+ vmHeapGrowthLimit
																			+ "m")
															.setNeutralButton(
																	R.string.ok,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// do
																			// nothing
																		}
																	}).show();
												} else {
													// Writes build.prop before asking to reboot, so
													// saying no keeps the new value for the next boot.
													setVMHeapSize();
													AlertDialog.Builder builder = new AlertDialog.Builder(
															getActivity());
													builder.setCancelable(false)
															.setTitle(
																	R.string.vm_heap)
															.setMessage(
																	R.string.vm_heap_ok)
															.setPositiveButton(
																	R.string.yes,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// Runs reboot() on the UI thread; it does nothing if
																			// root access has been lost by then.
																			reboot();
																		}
																	})
															.setNegativeButton(
																	R.string.no,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// do
																			// nothing
																		}
																	}).show();
												}
											}
										})
								.setNegativeButton(
										getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// do nothing
											}
										}).show();
					} else
						dialogBusybox();
				} else
					dialogSUWarning();
			}
		});

		vmHeapButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				((Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE)).vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.vm_heap_msg), Toast.LENGTH_LONG).show();
				return false;
			}
		});
		
		swapFileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					LayoutInflater li = getActivity().getLayoutInflater();
					View view = li.inflate(R.layout.swap_file_dialog, null); // inflate
																				// custom
																				// view
					final EditText eText = (EditText) view
							.findViewById(R.id.etext_swap_file);
					final Spinner s = (Spinner) view
							.findViewById(R.id.spinner_swap_file);
					// Defaults the destination folder to external storage when no location was
					// saved.
					eText.setText(myPrefs.getString(swapFile + "_location",
							Environment.getExternalStorageDirectory().toString())); // dialog
																					// text
																					// field
																					// (swap
																					// file
																					// dest)
					s.setAdapter(new ArrayAdapter<String>(getActivity(), // dialog
																			// spinner
																			// field
																			// (swap
																			// file
																			// size)
							android.R.layout.simple_spinner_dropdown_item,
							getResources().getStringArray(R.array.swap_array)));
					// A stored size of "0" means no swap file, so the spinner starts at its first
					// entry whatever index was saved.
					if (myPrefs.getString(swapFile, "0").equals("0"))
						s.setSelection(0);
					else
						s.setSelection(myPrefs.getInt(swapFile + "_selection", 0));

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(R.string.swap_file)
							.setMessage(R.string.swap_file_location)
							.setView(view)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The location is saved before the size so setSwap,
											// which reads both from myPrefs, sees the new pair.
											myPrefs.edit().putString(swapFile + "_location", eText.getText().toString()).commit();
											// Maps spinner positions 0 to 14 to size strings in
											// megabytes; position 5 stores "16", and any other
											// position leaves the previous size unchanged.
											if (s.getSelectedItemPosition() == 0)
												myPrefs.edit().putString(swapFile, "0").commit();
											if (s.getSelectedItemPosition() == 1)
												myPrefs.edit().putString(swapFile, "1").commit();
											if (s.getSelectedItemPosition() == 2)
												myPrefs.edit().putString(swapFile, "2").commit();
											if (s.getSelectedItemPosition() == 3)
												myPrefs.edit().putString(swapFile, "4").commit();
											if (s.getSelectedItemPosition() == 4)
												myPrefs.edit().putString(swapFile, "8").commit();
											if (s.getSelectedItemPosition() == 5)
												myPrefs.edit().putString(swapFile, "16").commit();
											if (s.getSelectedItemPosition() == 6)
												myPrefs.edit().putString(swapFile, "24").commit();
											if (s.getSelectedItemPosition() == 7)
												myPrefs.edit().putString(swapFile, "32").commit();
											if (s.getSelectedItemPosition() == 8)
												myPrefs.edit().putString(swapFile, "48").commit();
											if (s.getSelectedItemPosition() == 9)
												myPrefs.edit().putString(swapFile, "64").commit();
											if (s.getSelectedItemPosition() == 10)
												myPrefs.edit().putString(swapFile, "128").commit();
											if (s.getSelectedItemPosition() == 11)
												myPrefs.edit().putString(swapFile, "256").commit();
											if (s.getSelectedItemPosition() == 12)
												myPrefs.edit().putString(swapFile, "512").commit();
											if (s.getSelectedItemPosition() == 13)
												myPrefs.edit().putString(swapFile, "1024").commit();
											if (s.getSelectedItemPosition() == 14)
												myPrefs.edit().putString(swapFile, "2048").commit();
											// The index is stored apart from the size so the
											// dialog can reselect the same spinner entry next
											// time.
											myPrefs.edit().putInt(swapFile + "_selection", s.getSelectedItemPosition()).commit();
											pDialog = ProgressDialog.show(
													getActivity(),
													getString(R.string.please_wait),
													getString(R.string.applying_settings));
											// Captured on the UI thread because getActivity() may
											// be null by the time the worker finishes.
											final Activity activity = getActivity();
											// The swap commands, dd above all, can take long, so
											// setSwap runs off the UI thread and the result is
											// shown through runOnUiThread.
											new Thread(new Runnable() {
												@Override
												public void run() {
													setSwap();
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// The screen may have been left or rotated
															// while dd ran, and then no one is told.
															if (getActivity() == null)
																return;
															pDialog.dismiss();
															// Reads the stored size again to choose between the
															// deleted and created messages.
															myPrefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
															if (myPrefs.getString(swapFile, "0").equals("0"))
																Toast.makeText(
																		getActivity(),
																		getString(R.string.swap_file_deleted),
																		Toast.LENGTH_SHORT).show();
															else
																Toast.makeText(
																		getActivity(),
																		getString(R.string.swap_file_created)
																				+ " "
																				+ myPrefs.getString(
																						swapFile + "_location",
																						Environment
																								.getExternalStorageDirectory()
																								.toString()),
																		Toast.LENGTH_SHORT).show();
														}
													});
												}
											}).start();
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// do nothing
										}
									}).show();
				} else
					dialogSUWarning();
			}
		});
		
		swapFileButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				((Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE)).vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.swap_file_msg), Toast.LENGTH_LONG).show();
				return false;
			}
		});

		return rootView;
	}

	/**
	 * Like cleanDropCaches, does nothing without root and only prints errors.
	 */
	protected void reboot() {
		if (RootTools.isAccessGiven()) {
			CommandCapture command = new CommandCapture(0, "reboot");
			try {
				RootTools.getShell(true).add(command).waitForFinish();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (RootDeniedException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from the worker thread; it needs the fragment still attached, since getActivity() is
	 * used to reach myPrefs.
	 */
	protected void setSwap() {
		myPrefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		String swap = myPrefs.getString(swapFile, "");
		// Relies on the confirm handler having stored a numeric size first; this parse is outside
		// the try, so a non-number throws to the worker thread.
		int finalSwap = Integer.parseInt(swap);
		try {
			// Each block is 1024 bytes, so the size in megabytes times 1024 blocks gives that many
			// MiB; "16" gives 16384 blocks, 16 MiB.
			int swapBlocks = (finalSwap * 1024);
			// The file is always named swapfile inside the chosen folder.
			String swapPath = myPrefs.getString(swapFile + "_location", Environment.getExternalStorageDirectory().toString()) + "/swapfile";
			// The path is quoted for the shell because the folder comes from free text typed by
			// the user.
			String quotedSwapPath = shellQuote(swapPath);
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// Size "0" turns swap off and deletes the file.
			if (swap.equals("0")) {
				os.writeBytes("swapoff " + quotedSwapPath + "\n");
				os.writeBytes("rm " + quotedSwapPath + "\n");
			} else {
				// An existing file is switched off and removed before dd writes a new one, so its
				// size always matches the new choice.
				if (new File(swapPath).exists()) {
					os.writeBytes("swapoff " + quotedSwapPath + "\n");
					os.writeBytes("rm " + quotedSwapPath + "\n");
				}
				// dd, mkswap and swapon must run in this order: the file is filled with zeros,
				// formatted as swap, then enabled.
				os.writeBytes("dd if=/dev/zero of=" + quotedSwapPath + " bs=" + "1024" + " count=\"" + swapBlocks + "\"" + "\n");
				os.writeBytes("mkswap " + quotedSwapPath + "\n");
				os.writeBytes("swapon " + quotedSwapPath + "\n");
			}
			// Closes the su shell so waitFor returns once all queued commands have run.
			os.writeBytes("exit\n");
			os.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the value in single quotes and turns each inner quote into '\'' so the shell reads it
	 * as one literal word; "/a/it's" becomes '/a/it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Writes the chosen size into build.prop; the change is read only after a reboot.
	 */
	protected void setVMHeapSize() {
		if (RootTools.isAccessGiven()) {
			// The three commands run in order in one root shell: /system is remounted writable,
			// the heapsize line is rewritten, and /system is remounted read-only; setVMHeapSize
			// 256 yields dalvik.vm.heapsize=256m.
			CommandCapture command = new CommandCapture(
					0,
					"mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
					"sed -i -r 's/^.*(dalvik.vm.heapsize=).*$/dalvik.vm.heapsize="
							+ setVMHeapSize + "m/g' /system/build.prop",
					"mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system");
			try {
				RootTools.getShell(true).add(command).waitForFinish();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (RootDeniedException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
