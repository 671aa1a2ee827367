/*
 * Shows a screen of seven buttons that tune Linux memory settings through a root shell, and stores
 * each setting in shared preferences between choosing it and applying it. Every tap first checks
 * root access with RootTools and then asks for confirmation. Presets one to five read the total
 * RAM, derive six comma-separated minfree values from it and store fixed values for the
 * /proc/sys/vm keys. The default button copies back values saved under "default" keys, and the
 * custom button opens a dialog of sliders seeded from the live kernel values. Once the preferences
 * are committed, setValues reads them back and echoes each into its /sys or /proc file in one su
 * session.
 */
package com.welrevan.RAMOptimization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Instances hold the widget handles of the most recently opened custom dialog and the values
 * computed by the last preset. The preference handles, the kernel snapshot fields and
 * onlyGetValues are static, so every instance shares them.
 */
public class MainFragment extends Fragment {

	/**
	 * Preference keys in myPrefs. setValues writes the value under each key to one kernel file,
	 * and defaultRAM reads the same name with the prefix "default" from myPrefsDefaultRAM. These
	 * strings must match the literal keys that getValues and getNewValues use when they save.
	 */
	private final String LMK = "lmk";
	private final String SWP = "swp";
	private final String VCP = "vcp";
	private final String DEC = "dec";
	private final String DWC = "dwc";
	private final String DRA = "dra";
	private final String DBR = "dbr";
	private final String OME = "ome";
	private final String ORA = "ora";
	private final String MFKB = "mfkb";
	private final String OOMKAT = "oomkat";
	/**
	 * Holds "1" to "7" for the last choice applied, and defaultRAM checks it for "6" before it
	 * stops the service.
	 */
	private final String activeOption = "active_option";
	/**
	 * Every preset, and defaultRAM, stores this as false.
	 */
	private final String defaultOption = "default_option";

	/**
	 * These handles are assigned only in onCreateView, so the static readers below need a view to
	 * have been created first. myPrefs holds the values that setValues applies. myPrefsDefaultRAM
	 * holds kernel values captured by getValues or getNewValues under "default" keys.
	 */
	static SharedPreferences myPrefs;
	static SharedPreferences myPrefsDefaultRAM;
	static SharedPreferences prefs;

	private Button b1, b2, b3, b4, b5, b6, b7;
	private EditText edit1;
	private CheckBox check1;
	/**
	 * The first six hold the minfree entries computed by the current preset, each as a fixed
	 * fraction of eaPom. ramSize is the total RAM read by getRamSize, in thousands of the unit
	 * that /proc/meminfo reports.
	 */
	private int cpPom, haPom, ssPom, vaPom, faPom, eaPom, ramSize;
	private View customView;
	/**
	 * Rebound each time the custom dialog opens, so the listeners and the confirm button always
	 * use the newest dialog's views.
	 */
	private TextView text1, text2, text3, text4, text5, text6, text7, text8,
			text9, text10, text11, text12, text13, text14;
	private SeekBar seek1, seek2, seek3, seek4, seek5, seek6, seek7, seek8,
			seek9, seek10, seek11, seek12, seek13, seek14;

	/**
	 * Kernel values that getValues reads while onlyGetValues is true, kept as raw text. The custom
	 * dialog parses them to seed its labels and sliders, and they are null until the first such
	 * read.
	 */
	private static String defaultFA, defaultVA, defaultSS, defaultHA,
			defaultCP, defaultEA, defaultSWP, defaultVCP, defaultDEC,
			defaultDWC, defaultDRA, defaultDBR, defaultOME, defaultORA,
			defaultMFKB, defaultOOMKAT;
	/**
	 * When true, getValues only fills the static default fields. When false, it saves each value
	 * into both preference files. The custom button sets it to true just before reading.
	 */
	static boolean onlyGetValues = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// No container to attach the view to
			return null;
		}

		// Inflated without attaching, because the caller adds the returned view to the container
		// itself.
		ScrollView fragmentView = (ScrollView) inflater.inflate(
				R.layout.main_options, container, false);
		// The three static preference handles are refreshed every time a view is created, and the
		// static methods read them from here.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		myPrefs = getActivity().getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		myPrefsDefaultRAM = getActivity().getSharedPreferences(
				"myPrefsDefaultRAM", Context.MODE_PRIVATE);
		b1 = (Button) fragmentView.findViewById(R.id.button_balance);
		b2 = (Button) fragmentView.findViewById(R.id.button_more_free_memory);
		b3 = (Button) fragmentView.findViewById(R.id.button_more_multitasking);
		b4 = (Button) fragmentView.findViewById(R.id.button_hard_gaming);
		b5 = (Button) fragmentView.findViewById(R.id.button_hard_multitasking);
		b6 = (Button) fragmentView.findViewById(R.id.button_default);
		b7 = (Button) fragmentView.findViewById(R.id.button_custom);
		// Each of the first five buttons follows the same order: root check, confirm dialog,
		// getRamSize, the preset method, then setValues. getRamSize must come before the preset so
		// that ramSize is current. setValues must come after it so that it reads the newly
		// committed preferences.
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// RootTools reports whether the app has been granted root. Without root nothing is
				// changed, and only the warning dialog appears.
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.balance);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Without this call ramSize keeps its last value, or 0 on a
									// new fragment. A value of 0 takes the small-RAM branch and
									// gives 0 / 8 = 0, so every minfree entry becomes 0.
									getRamSize();
									balance();
									// Runs after balance has committed its editor, so every value
									// it reads belongs to this preset.
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					// The cancel listener does nothing, because the dialog closes itself on any of
					// its buttons.
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		// Returning false leaves the long press unconsumed, so when the finger lifts the view also
		// runs its click listener. The confirm dialog therefore opens after this toast. The other
		// buttons' long-press handlers behave the same way.
		b1.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				// Vibrates for 50 milliseconds as feedback before the explanation toast.
				v1.vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.balance_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// Same flow as the first button, with moreFreeMemory as the preset.
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.balance1);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getRamSize();
									moreFreeMemory();
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b2.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.balance1_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// Same flow as the first button, with moreMultitasking as the preset.
		b3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.balance2);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getRamSize();
									moreMultitasking();
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b3.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.balance2_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// Same flow as the first button, with hardGaming as the preset.
		b4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.hard_gaming);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getRamSize();
									hardGaming();
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b4.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(),
						getString(R.string.hard_gaming_msg), Toast.LENGTH_LONG)
						.show();
				return false;
			}
		});
		// Same flow as the first button, with hardMultitasking as the preset.
		b5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.hard_multitasking);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getRamSize();
									hardMultitasking();
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b5.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(),
						getString(R.string.hard_multitasking_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// Unlike the presets, this button never calls getRamSize, because defaultRAM copies stored
		// values instead of computing from the RAM size.
		b6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.default_);
					alert.setMessage(R.string.do_you_want_apply);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									defaultRAM();
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b6.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.default_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		b7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (RootTools.isAccessGiven()) {
					// One editor for each opening of the custom dialog. Its sliders put into it as
					// they move, and only the confirm button commits, so Cancel drops those puts.
					final Editor prefsEditor = myPrefs.edit();
					// Set to true so that getValues only fills the static default fields from the
					// kernel and leaves both preference files untouched.
					onlyGetValues = true;
					// Runs the su read on the UI thread and waits for it to finish before the
					// dialog is built, so the default fields are filled in by the time they are
					// parsed below.
					getValues();
					LayoutInflater inflater = getActivity()
							.getLayoutInflater();
					// Inflated with no parent, because the dialog takes the view through setView.
					customView = inflater.inflate(R.layout.custom_seekbars,
							null);
					seek1 = (SeekBar) customView
							.findViewById(R.id.seek_custom_fa);
					seek2 = (SeekBar) customView
							.findViewById(R.id.seek_custom_va);
					seek3 = (SeekBar) customView
							.findViewById(R.id.seek_custom_ss);
					seek4 = (SeekBar) customView
							.findViewById(R.id.seek_custom_ha);
					seek5 = (SeekBar) customView
							.findViewById(R.id.seek_custom_cp);
					seek6 = (SeekBar) customView
							.findViewById(R.id.seek_custom_ea);
					seek7 = (SeekBar) customView
							.findViewById(R.id.seek_custom_swp);
					seek8 = (SeekBar) customView
							.findViewById(R.id.seek_custom_vcp);
					seek9 = (SeekBar) customView
							.findViewById(R.id.seek_custom_dec);
					seek10 = (SeekBar) customView
							.findViewById(R.id.seek_custom_dwc);
					seek11 = (SeekBar) customView
							.findViewById(R.id.seek_custom_dra);
					seek12 = (SeekBar) customView
							.findViewById(R.id.seek_custom_dbr);
					seek13 = (SeekBar) customView
							.findViewById(R.id.seek_custom_ome);
					seek14 = (SeekBar) customView
							.findViewById(R.id.seek_custom_ora);
					edit1 = (EditText) customView
							.findViewById(R.id.editText_mfkb);
					check1 = (CheckBox) customView
							.findViewById(R.id.checkBox_oomkat);
					text1 = (TextView) customView
							.findViewById(R.id.text_custom_fa1);
					text2 = (TextView) customView
							.findViewById(R.id.text_custom_va1);
					text3 = (TextView) customView
							.findViewById(R.id.text_custom_ss1);
					text4 = (TextView) customView
							.findViewById(R.id.text_custom_ha1);
					text5 = (TextView) customView
							.findViewById(R.id.text_custom_cp1);
					text6 = (TextView) customView
							.findViewById(R.id.text_custom_ea1);
					text7 = (TextView) customView
							.findViewById(R.id.text_custom_swp1);
					text8 = (TextView) customView
							.findViewById(R.id.text_custom_vcp1);
					text9 = (TextView) customView
							.findViewById(R.id.text_custom_dec1);
					text10 = (TextView) customView
							.findViewById(R.id.text_custom_dwc1);
					text11 = (TextView) customView
							.findViewById(R.id.text_custom_dra1);
					text12 = (TextView) customView
							.findViewById(R.id.text_custom_dbr1);
					text13 = (TextView) customView
							.findViewById(R.id.text_custom_ome1);
					text14 = (TextView) customView
							.findViewById(R.id.text_custom_ora1);
					// The min_free_kbytes text is shown exactly as the kernel printed it.
					edit1.setText(defaultMFKB);
					// Any number other than 0 checks the box. A value that is not a number makes
					// parseInt throw NumberFormatException.
					if (Integer.parseInt(defaultOOMKAT) == 0)
						check1.setChecked(false);
					else
						check1.setChecked(true);
					// Each minfree entry is treated as a count of 4 KB units and shown in MB. For
					// example, 26112 * 4 / 1024 = 102, displayed as "102MB". Integer division
					// drops any remainder.
					text1.setText(Integer.parseInt(defaultFA) * 4 / 1024 + "MB");
					text2.setText(Integer.parseInt(defaultVA) * 4 / 1024 + "MB");
					text3.setText(Integer.parseInt(defaultSS) * 4 / 1024 + "MB");
					text4.setText(Integer.parseInt(defaultHA) * 4 / 1024 + "MB");
					text5.setText(Integer.parseInt(defaultCP) * 4 / 1024 + "MB");
					text6.setText(Integer.parseInt(defaultEA) * 4 / 1024 + "MB");
					text7.setText(defaultSWP);
					text8.setText(defaultVCP);
					// The two centisecond values are shown divided by 100, so 3000 appears as
					// "30". Their sliders multiply by 100 again when they store a value.
					text9.setText(Integer.parseInt(defaultDEC) / 100 + "");
					text10.setText(Integer.parseInt(defaultDWC) / 100 + "");
					text11.setText(defaultDRA);
					text12.setText(defaultDBR);
					text13.setText(defaultOME);
					text14.setText(defaultORA);
					// Each slider is moved by adding to the progress the inflated layout gives it.
					// The listeners are attached only afterwards, so these starting values reach
					// neither the editor nor the text array.
					seek1.incrementProgressBy(Integer.parseInt(defaultFA) * 4
							/ 1024);
					seek2.incrementProgressBy(Integer.parseInt(defaultVA) * 4
							/ 1024);
					seek3.incrementProgressBy(Integer.parseInt(defaultSS) * 4
							/ 1024);
					seek4.incrementProgressBy(Integer.parseInt(defaultHA) * 4
							/ 1024);
					seek5.incrementProgressBy(Integer.parseInt(defaultCP) * 4
							/ 1024);
					seek6.incrementProgressBy(Integer.parseInt(defaultEA) * 4
							/ 1024);
					seek7.incrementProgressBy(Integer.parseInt(defaultSWP));
					seek8.incrementProgressBy(Integer.parseInt(defaultVCP));
					seek9.incrementProgressBy(Integer.parseInt(defaultDEC) / 100);
					seek10.incrementProgressBy(Integer.parseInt(defaultDWC) / 100);
					seek11.incrementProgressBy(Integer.parseInt(defaultDRA));
					seek12.incrementProgressBy(Integer.parseInt(defaultDBR));
					seek13.incrementProgressBy(Integer.parseInt(defaultOME));
					seek14.incrementProgressBy(Integer.parseInt(defaultORA));
					// Holds the six minfree entries in kernel units. Every entry except the last
					// ends with a comma, so joining them in order rebuilds the comma-separated
					// list. An entry whose slider never moves keeps the value read from the
					// kernel.
					final String[] text = { defaultFA + ",", defaultVA + ",",
							defaultSS + ",", defaultHA + ",", defaultCP + ",",
							defaultEA };
					// Converts the MB value on the slider back to 4 KB units. For example, 100 MB
					// gives 100 * 1024 / 4 = 25600.
					seek1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek1,
								int progress, boolean fromUser) {
							text[0] = Integer.toString(progress * 1024 / 4)
									+ ",";
							text1.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek2,
								int progress, boolean fromUser) {
							text[1] = Integer.toString(progress * 1024 / 4)
									+ ",";
							text2.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek3,
								int progress, boolean fromUser) {
							text[2] = Integer.toString(progress * 1024 / 4)
									+ ",";
							text3.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek4.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek4,
								int progress, boolean fromUser) {
							text[3] = Integer.toString(progress * 1024 / 4)
									+ ",";
							text4.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek5.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek5,
								int progress, boolean fromUser) {
							text[4] = Integer.toString(progress * 1024 / 4)
									+ ",";
							text5.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek6.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek6,
								int progress, boolean fromUser) {
							// The last entry has no trailing comma, so the joined list does not
							// end with one.
							text[5] = Integer.toString(progress * 1024 / 4);
							text6.setText(progress + "MB");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					// From here on, the sliders put straight into the editor. A key whose slider
					// never moves is left out of the commit and keeps whatever myPrefs already
					// held, which may differ from the kernel value shown.
					seek7.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek7,
								int progress, boolean fromUser) {
							prefsEditor.putString(SWP,
									Integer.toString(progress));
							text7.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek8.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek8,
								int progress, boolean fromUser) {
							prefsEditor.putString(VCP,
									Integer.toString(progress));
							text8.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					// Progress 30 stores "3000", the reverse of the division by 100 used for the
					// label.
					seek9.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek9,
								int progress, boolean fromUser) {
							prefsEditor.putString(DEC,
									Integer.toString(progress * 100));
							text9.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek10.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek10,
								int progress, boolean fromUser) {
							prefsEditor
									.putString(DWC, Integer.toString(progress * 100));
							text10.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek11.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek11,
								int progress, boolean fromUser) {
							prefsEditor.putString(DRA,
									Integer.toString(progress));
							text11.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek12.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek12,
								int progress, boolean fromUser) {
							prefsEditor.putString(DBR,
									Integer.toString(progress));
							text12.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek13.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek13,
								int progress, boolean fromUser) {
							prefsEditor.putString(OME,
									Integer.toString(progress));
							text13.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					seek14.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seek14,
								int progress, boolean fromUser) {
							prefsEditor.putString(ORA,
									Integer.toString(progress));
							text14.setText(progress + "");
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(R.string.custom);
					alert.setView(customView);
					alert.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Concatenates the six entries in slider order. For example,
									// "7311," "9922," "12794," "19322," "22195," and "26112"
									// become "7311,9922,12794,19322,22195,26112".
									StringBuilder builder = new StringBuilder();
									for (int x = 0; x < text.length; x++) {
										builder.append(text[x]);
									}
									prefsEditor.putString(LMK,
											builder.toString());
									// Stores the raw text of the field. setValues later quotes it,
									// so it stays a single echo argument.
									prefsEditor.putString(MFKB, edit1.getText()
											.toString());
									if (check1.isChecked()) {
										prefsEditor.putString(OOMKAT, "1");
									} else {
										prefsEditor.putString(OOMKAT, "0");
									}
									// Records option 7, and the single commit writes the slider
									// puts together with these keys.
									prefsEditor.putString(activeOption, "7");
									prefsEditor.commit();
									// Shows the active-option string through the activity's static
									// text1 field.
									MainFragmentActivity.text1
											.setText(R.string.active7);
									// Starts the same service the presets start. defaultRAM is the
									// only path here that stops it.
									getActivity().startService(
											new Intent(getActivity(),
													CleanDropCachesService.class));
									// Runs after the commit, so it writes the values just chosen
									// in the dialog.
									setValues();
									Toast.makeText(getActivity(),
											R.string.applied, Toast.LENGTH_SHORT)
											.show();
								}
							});
					alert.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
				} else {
					dialogSUWarning();
				}
			}
		});
		b7.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Vibrator v1 = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				v1.vibrate(50);
				Toast.makeText(getActivity(), getString(R.string.custom_msg),
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		return fragmentView;
	}

	protected static void getNewValues() {
		Process process;
		try {
			// Commands are written to the shell's standard input. The trailing exit lets the shell
			// end, so waitFor returns.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// Read min_free_kbytes
			os.writeBytes("cat /proc/sys/vm/min_free_kbytes\n");
			// Read oom_kill_allocating_task
			os.writeBytes("cat /proc/sys/vm/oom_kill_allocating_task\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				// Waiting first means the loop reads the output of a finished shell. An interrupt
				// is only printed, and the read goes ahead anyway.
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = "";
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				if (lineNumber == 0) {
					// A third output line would reach neither branch and so changes nothing.
					myPrefsDefaultRAM.edit()
							.putString("defaultmfkb", line).commit();
					myPrefs.edit().putString("mfkb", line).commit();
				}
				if (lineNumber == 1) {
					myPrefsDefaultRAM.edit()
							.putString("defaultoomkat", line).commit();
					myPrefs.edit().putString("oomkat", line).commit();
				}
				lineNumber++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads twelve kernel values in one su session. Each cat adds one output line, so lineNumber
	 * maps to a file by the order of the writes: 0 is adj, 1 is minfree, 2 is swappiness, and so
	 * on through 11, oom_kill_allocating_task. Only standard output is read. A file that prints
	 * nothing, or prints several lines, shifts every later index.
	 */
	static void getValues() {
		Process process;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// Read lowmemorykiller adj and minfree
			os.writeBytes("cat /sys/module/lowmemorykiller/parameters/adj\n");
			os.writeBytes("cat /sys/module/lowmemorykiller/parameters/minfree\n");
			// Read swappiness
			os.writeBytes("cat /proc/sys/vm/swappiness\n");
			// Read vfs_cache_pressure
			os.writeBytes("cat /proc/sys/vm/vfs_cache_pressure\n");
			// Read dirty_expire_centisecs
			os.writeBytes("cat /proc/sys/vm/dirty_expire_centisecs\n");
			// Read dirty_writeback_centisecs
			os.writeBytes("cat /proc/sys/vm/dirty_writeback_centisecs\n");
			// Read dirty_ratio
			os.writeBytes("cat /proc/sys/vm/dirty_ratio\n");
			// Read dirty_background_ratio
			os.writeBytes("cat /proc/sys/vm/dirty_background_ratio\n");
			// Read overcommit_memory
			os.writeBytes("cat /proc/sys/vm/overcommit_memory\n");
			// Read overcommit_ratio
			os.writeBytes("cat /proc/sys/vm/overcommit_ratio\n");
			// Read min_free_kbytes
			os.writeBytes("cat /proc/sys/vm/min_free_kbytes\n");
			// Read oom_kill_allocating_task
			os.writeBytes("cat /proc/sys/vm/oom_kill_allocating_task\n");
			// Ends the shell so that waitFor can return and the output stream reaches its end.
			os.writeBytes("exit\n");
			os.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = "";
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				if (onlyGetValues) {
					if (lineNumber == 1) {
						// Splits minfree on commas and keeps only the first six parts. If fewer
						// than six come back, the remaining fields keep whatever they held before.
						String[] parts = line.split(",");
						for (int i = 0; i < parts.length; i++) {
							if (i == 0) {
								defaultFA = parts[i];
							}
							if (i == 1) {
								defaultVA = parts[i];
							}
							if (i == 2) {
								defaultSS = parts[i];
							}
							if (i == 3) {
								defaultHA = parts[i];
							}
							if (i == 4) {
								defaultCP = parts[i];
							}
							if (i == 5) {
								defaultEA = parts[i];
							}
						}
					}
					if (lineNumber == 2)
						defaultSWP = line;
					if (lineNumber == 3)
						defaultVCP = line;
					if (lineNumber == 4)
						defaultDEC = line;
					if (lineNumber == 5)
						defaultDWC = line;
					if (lineNumber == 6)
						defaultDRA = line;
					if (lineNumber == 7)
						defaultDBR = line;
					if (lineNumber == 8)
						defaultOME = line;
					if (lineNumber == 9)
						defaultORA = line;
					if (lineNumber == 10)
						defaultMFKB = line;
					if (lineNumber == 11)
						defaultOOMKAT = line;
				} else {
					// Save mode: adj is kept only in myPrefs. Every other value goes to
					// myPrefsDefaultRAM under "default" plus its key, for defaultRAM to restore
					// later, and to myPrefs under the plain key. Each put is committed on its own.
					if (lineNumber == 0)
						myPrefs.edit().putString("adj", line).commit();
					if (lineNumber == 1) {
						myPrefsDefaultRAM.edit()
								.putString("defaultlmk", line).commit();
						myPrefs.edit().putString("lmk", line).commit();
					}
					if (lineNumber == 2) {
						myPrefsDefaultRAM.edit()
								.putString("defaultswp", line).commit();
						myPrefs.edit().putString("swp", line).commit();
					}
					if (lineNumber == 3) {
						myPrefsDefaultRAM.edit()
								.putString("defaultvcp", line).commit();
						myPrefs.edit().putString("vcp", line).commit();
					}
					if (lineNumber == 4) {
						myPrefsDefaultRAM.edit()
								.putString("defaultdec", line).commit();
						myPrefs.edit().putString("dec", line).commit();
					}
					if (lineNumber == 5) {
						myPrefsDefaultRAM.edit()
								.putString("defaultdwc", line).commit();
						myPrefs.edit().putString("dwc", line).commit();
					}
					if (lineNumber == 6) {
						myPrefsDefaultRAM.edit()
								.putString("defaultdra", line).commit();
						myPrefs.edit().putString("dra", line).commit();
					}
					if (lineNumber == 7) {
						myPrefsDefaultRAM.edit()
								.putString("defaultdbr", line).commit();
						myPrefs.edit().putString("dbr", line).commit();
					}
					if (lineNumber == 8) {
						myPrefsDefaultRAM.edit()
								.putString("defaultome", line).commit();
						myPrefs.edit().putString("ome", line).commit();
					}
					if (lineNumber == 9) {
						myPrefsDefaultRAM.edit()
								.putString("defaultora", line).commit();
						myPrefs.edit().putString("ora", line).commit();
					}
					if (lineNumber == 10) {
						myPrefsDefaultRAM.edit()
								.putString("defaultmfkb", line).commit();
						myPrefs.edit().putString("mfkb", line).commit();
					}
					if (lineNumber == 11) {
						myPrefsDefaultRAM.edit()
								.putString("defaultoomkat", line).commit();
						myPrefs.edit().putString("oomkat", line).commit();
					}
				}
				lineNumber++;
			}
			// Closes the shell's pipes once its output is read.
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built as non-cancelable, so it closes only through its OK button, whose listener does
	 * nothing more.
	 */
	protected void dialogSUWarning() {
		AlertDialog.Builder dialogSUWarning = new AlertDialog.Builder(
				getActivity());
		dialogSUWarning.setCancelable(false);
		dialogSUWarning.setTitle(R.string.root_missing);
		dialogSUWarning.setMessage(R.string.root_msg);
		dialogSUWarning.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		dialogSUWarning.show();
	}

	/**
	 * Takes the first line of /proc/meminfo, which on Linux is the MemTotal line. It removes every
	 * character except digits and dots, then divides by 1000. For example, "MemTotal: 1024000 kB"
	 * gives 1024000 / 1000 = 1024. If nothing is read, ramSize keeps its previous value, and a dot
	 * left in the text makes parseInt throw NumberFormatException.
	 */
	protected void getRamSize() {
		Process process;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// Read memory info; the first line holds the total RAM
			os.writeBytes("cat /proc/meminfo\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = "";
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				if (lineNumber == 0)
					ramSize = Integer.parseInt(line.replaceAll("[^\\d.]", "")) / 1000;
				lineNumber++;
			}
			// Closes the shell's pipes once its output is read.
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats ramSize as MB. It sizes the largest minfree entry as a tenth of RAM above 500, or an
	 * eighth at or below 500, and converts it to 4 KB units with * 1024 / 4. The other five
	 * entries are fixed fractions of it. With ramSize 1024: 1024 / 10 = 102, and 102 * 1024 / 4 =
	 * 26112. Then 0.85 gives 22195, 0.74 gives 19322, 0.49 gives 12794, 0.38 gives 9922 and 0.28
	 * gives 7311.
	 */
	protected void balance() {
		// The division runs before the multiplication, so the remainder is dropped first. For
		// example, ramSize 480 takes the else branch: 480 / 8 = 60, giving 15360.
		if (ramSize > 500)
			eaPom = ((ramSize / 10) * 1024) / 4;
		else
			eaPom = ((ramSize / 8) * 1024) / 4;
		cpPom = (int) (eaPom * 0.85);
		haPom = (int) (eaPom * 0.74);
		ssPom = (int) (eaPom * 0.49);
		vaPom = (int) (eaPom * 0.38);
		faPom = (int) (eaPom * 0.28);
		Editor prefsEditor = myPrefs.edit();
		// The list goes from the smallest entry to eaPom, and setValues writes it to minfree in
		// that order.
		prefsEditor.putString(LMK, faPom + "," + vaPom + "," + ssPom + ","
				+ haPom + "," + cpPom + "," + eaPom);
		// The rest of the settings are the same fixed strings in all five presets. Only the two
		// divisors and the option number differ between them.
		prefsEditor.putString(SWP, "80");
		prefsEditor.putString(VCP, "10");
		prefsEditor.putString(DEC, "3000");
		prefsEditor.putString(DWC, "500");
		prefsEditor.putString(DRA, "90");
		prefsEditor.putString(DBR, "70");
		prefsEditor.putString(OME, "1");
		prefsEditor.putString(ORA, "150");
		prefsEditor.putString(MFKB, "4096");
		prefsEditor.putString(OOMKAT, "1");
		prefsEditor.putString(activeOption, "1");
		prefsEditor.putBoolean(defaultOption, false);
		// One commit covers all the keys, so the setValues call that the button makes next sees
		// the whole preset.
		prefsEditor.commit();
		MainFragmentActivity.text1.setText(R.string.active1);
		// Each preset starts this service, and defaultRAM stops it.
		getActivity().startService(
				new Intent(getActivity(), CleanDropCachesService.class));
	}

	/**
	 * Uses divisors 8 and 6. For example, ramSize 1024 gives 1024 / 8 = 128 and an eaPom of 32768,
	 * a larger minfree list than balance produces.
	 */
	protected void moreFreeMemory() {
		if (ramSize > 500)
			eaPom = ((ramSize / 8) * 1024) / 4;
		else
			eaPom = ((ramSize / 6) * 1024) / 4;
		cpPom = (int) (eaPom * 0.85);
		haPom = (int) (eaPom * 0.74);
		ssPom = (int) (eaPom * 0.49);
		vaPom = (int) (eaPom * 0.38);
		faPom = (int) (eaPom * 0.28);
		Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(LMK, faPom + "," + vaPom + "," + ssPom + ","
				+ haPom + "," + cpPom + "," + eaPom);
		prefsEditor.putString(SWP, "80");
		prefsEditor.putString(VCP, "10");
		prefsEditor.putString(DEC, "3000");
		prefsEditor.putString(DWC, "500");
		prefsEditor.putString(DRA, "90");
		prefsEditor.putString(DBR, "70");
		prefsEditor.putString(OME, "1");
		prefsEditor.putString(ORA, "150");
		prefsEditor.putString(MFKB, "4096");
		prefsEditor.putString(OOMKAT, "1");
		prefsEditor.putString(activeOption, "2");
		prefsEditor.putBoolean(defaultOption, false);
		prefsEditor.commit();
		MainFragmentActivity.text1.setText(R.string.active2);
		getActivity().startService(
				new Intent(getActivity(), CleanDropCachesService.class));
	}

	/**
	 * Uses divisors 14 and 12. For example, ramSize 1024 gives 1024 / 14 = 73 and an eaPom of
	 * 18688.
	 */
	protected void moreMultitasking() {
		if (ramSize > 500)
			eaPom = ((ramSize / 14) * 1024) / 4;
		else
			eaPom = ((ramSize / 12) * 1024) / 4;
		cpPom = (int) (eaPom * 0.85);
		haPom = (int) (eaPom * 0.74);
		ssPom = (int) (eaPom * 0.49);
		vaPom = (int) (eaPom * 0.38);
		faPom = (int) (eaPom * 0.28);
		Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(LMK, faPom + "," + vaPom + "," + ssPom + ","
				+ haPom + "," + cpPom + "," + eaPom);
		prefsEditor.putString(SWP, "80");
		prefsEditor.putString(VCP, "10");
		prefsEditor.putString(DEC, "3000");
		prefsEditor.putString(DWC, "500");
		prefsEditor.putString(DRA, "90");
		prefsEditor.putString(DBR, "70");
		prefsEditor.putString(OME, "1");
		prefsEditor.putString(ORA, "150");
		prefsEditor.putString(MFKB, "4096");
		prefsEditor.putString(OOMKAT, "1");
		prefsEditor.putString(activeOption, "3");
		prefsEditor.putBoolean(defaultOption, false);
		prefsEditor.commit();
		MainFragmentActivity.text1.setText(R.string.active3);
		getActivity().startService(
				new Intent(getActivity(), CleanDropCachesService.class));
	}

	/**
	 * Uses divisors 6 and 4. For example, ramSize 1024 gives 1024 / 6 = 170 and an eaPom of 43520,
	 * the largest of the five presets.
	 */
	protected void hardGaming() {
		if (ramSize > 500)
			eaPom = ((ramSize / 6) * 1024) / 4;
		else
			eaPom = ((ramSize / 4) * 1024) / 4;
		cpPom = (int) (eaPom * 0.85);
		haPom = (int) (eaPom * 0.74);
		ssPom = (int) (eaPom * 0.49);
		vaPom = (int) (eaPom * 0.38);
		faPom = (int) (eaPom * 0.28);
		Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(LMK, faPom + "," + vaPom + "," + ssPom + ","
				+ haPom + "," + cpPom + "," + eaPom);
		prefsEditor.putString(SWP, "80");
		prefsEditor.putString(VCP, "10");
		prefsEditor.putString(DEC, "3000");
		prefsEditor.putString(DWC, "500");
		prefsEditor.putString(DRA, "90");
		prefsEditor.putString(DBR, "70");
		prefsEditor.putString(OME, "1");
		prefsEditor.putString(ORA, "150");
		prefsEditor.putString(MFKB, "4096");
		prefsEditor.putString(OOMKAT, "1");
		prefsEditor.putString(activeOption, "4");
		prefsEditor.putBoolean(defaultOption, false);
		prefsEditor.commit();
		MainFragmentActivity.text1.setText(R.string.active4);
		getActivity().startService(
				new Intent(getActivity(), CleanDropCachesService.class));
	}

	/**
	 * Uses divisors 16 and 14. For example, ramSize 1024 gives 1024 / 16 = 64 and an eaPom of
	 * 16384, the smallest of the five presets.
	 */
	protected void hardMultitasking() {
		if (ramSize > 500)
			eaPom = ((ramSize / 16) * 1024) / 4;
		else
			eaPom = ((ramSize / 14) * 1024) / 4;
		cpPom = (int) (eaPom * 0.85);
		haPom = (int) (eaPom * 0.74);
		ssPom = (int) (eaPom * 0.49);
		vaPom = (int) (eaPom * 0.38);
		faPom = (int) (eaPom * 0.28);
		Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(LMK, faPom + "," + vaPom + "," + ssPom + ","
				+ haPom + "," + cpPom + "," + eaPom);
		prefsEditor.putString(SWP, "80");
		prefsEditor.putString(VCP, "10");
		prefsEditor.putString(DEC, "3000");
		prefsEditor.putString(DWC, "500");
		prefsEditor.putString(DRA, "90");
		prefsEditor.putString(DBR, "70");
		prefsEditor.putString(OME, "1");
		prefsEditor.putString(ORA, "150");
		prefsEditor.putString(MFKB, "4096");
		prefsEditor.putString(OOMKAT, "1");
		prefsEditor.putString(activeOption, "5");
		prefsEditor.putBoolean(defaultOption, false);
		prefsEditor.commit();
		MainFragmentActivity.text1.setText(R.string.active5);
		getActivity().startService(
				new Intent(getActivity(), CleanDropCachesService.class));
	}

	/**
	 * Copies each value saved under "default" plus its key in myPrefsDefaultRAM back to that key
	 * in myPrefs, then marks option 6. The caller runs setValues afterwards to write the values to
	 * the kernel. A key that was never saved comes back as "", which setValues then echoes as an
	 * empty quoted string.
	 */
	protected void defaultRAM() {
		// Stops the service unless the active option is already "6". An unset option reads as "",
		// so in that case the service is stopped too.
		if (!myPrefs.getString(activeOption, "").equals("6"))
			getActivity().stopService(
					new Intent(getActivity(), CleanDropCachesService.class));
		// Each key is committed separately, so the copies are written one at a time rather than as
		// a single change.
		myPrefs.edit()
				.putString(LMK, myPrefsDefaultRAM.getString("default" + LMK, ""))
				.commit();
		myPrefs.edit()
				.putString(SWP, myPrefsDefaultRAM.getString("default" + SWP, ""))
				.commit();
		myPrefs.edit()
				.putString(VCP, myPrefsDefaultRAM.getString("default" + VCP, ""))
				.commit();
		myPrefs.edit()
				.putString(DEC, myPrefsDefaultRAM.getString("default" + DEC, ""))
				.commit();
		myPrefs.edit()
				.putString(DWC, myPrefsDefaultRAM.getString("default" + DWC, ""))
				.commit();
		myPrefs.edit()
				.putString(DRA, myPrefsDefaultRAM.getString("default" + DRA, ""))
				.commit();
		myPrefs.edit()
				.putString(DBR, myPrefsDefaultRAM.getString("default" + DBR, ""))
				.commit();
		myPrefs.edit()
				.putString(OME, myPrefsDefaultRAM.getString("default" + OME, ""))
				.commit();
		myPrefs.edit()
				.putString(ORA, myPrefsDefaultRAM.getString("default" + ORA, ""))
				.commit();
		myPrefs.edit()
				.putString(MFKB, myPrefsDefaultRAM.getString("default" + MFKB, ""))
				.commit();
		myPrefs.edit()
				.putString(OOMKAT, myPrefsDefaultRAM.getString("default" + OOMKAT, ""))
				.commit();
		myPrefs.edit().putString(activeOption, "6").commit();
		myPrefs.edit().putBoolean(defaultOption, false).commit();
		MainFragmentActivity.text1.setText(R.string.active6);
	}

	/**
	 * Reads the eleven stored values and writes each into its kernel file in a single su session,
	 * in the same order that getValues reads them. adj is never written. A missing key reads as ""
	 * and is echoed as an empty argument.
	 */
	protected void setValues() {
		final String commandLMK = myPrefs.getString(LMK, "");
		final String commandSWP = myPrefs.getString(SWP, "");
		final String commandVCP = myPrefs.getString(VCP, "");
		final String commandDEC = myPrefs.getString(DEC, "");
		final String commandDWC = myPrefs.getString(DWC, "");
		final String commandDRA = myPrefs.getString(DRA, "");
		final String commandDBR = myPrefs.getString(DBR, "");
		final String commandOME = myPrefs.getString(OME, "");
		final String commandORA = myPrefs.getString(ORA, "");
		final String commandMFKB = myPrefs.getString(MFKB, "");
		final String commandOOMKAT = myPrefs.getString(OOMKAT, "");
		Process process;
		try {
			// The shell's output is never read. The exit written at the end is what lets waitFor
			// return.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// Write lowmemorykiller minfree
			os.writeBytes("echo " + shellQuote(commandLMK)
					+ " > /sys/module/lowmemorykiller/parameters/minfree\n");
			// Write swappiness
			os.writeBytes("echo " + shellQuote(commandSWP)
					+ " > /proc/sys/vm/swappiness\n");
			// Write vfs_cache_pressure
			os.writeBytes("echo " + shellQuote(commandVCP)
					+ " > /proc/sys/vm/vfs_cache_pressure\n");
			// Write dirty_expire_centisecs
			os.writeBytes("echo " + shellQuote(commandDEC)
					+ " > /proc/sys/vm/dirty_expire_centisecs\n");
			// Write dirty_writeback_centisecs
			os.writeBytes("echo " + shellQuote(commandDWC)
					+ " > /proc/sys/vm/dirty_writeback_centisecs\n");
			// Write dirty_ratio
			os.writeBytes("echo " + shellQuote(commandDRA)
					+ " > /proc/sys/vm/dirty_ratio\n");
			// Write dirty_background_ratio
			os.writeBytes("echo " + shellQuote(commandDBR)
					+ " > /proc/sys/vm/dirty_background_ratio\n");
			// Write overcommit_memory
			os.writeBytes("echo " + shellQuote(commandOME)
					+ " > /proc/sys/vm/overcommit_memory\n");
			// Write overcommit_ratio
			os.writeBytes("echo " + shellQuote(commandORA)
					+ " > /proc/sys/vm/overcommit_ratio\n");
			// Write min_free_kbytes
			os.writeBytes("echo " + shellQuote(commandMFKB)
					+ " > /proc/sys/vm/min_free_kbytes\n");
			// Write oom_kill_allocating_task
			os.writeBytes("echo " + shellQuote(commandOOMKAT)
					+ " > /proc/sys/vm/oom_kill_allocating_task\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Closes the shell's pipes once it has ended.
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the value in single quotes and turns each quote inside it into '\'' (close the quote,
	 * add an escaped quote, reopen), so the shell hands it to echo as one literal word. For
	 * example, ab'c becomes 'ab'\''c', and an empty value becomes ''. A null value makes replace
	 * throw NullPointerException.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
