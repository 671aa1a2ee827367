/*
 * Shows an about screen that fills in the app's version, makes two text views follow their
 * embedded links, and wires two further text views and two image buttons to launch other apps
 * through intents. All setup happens in onCreate, and versionName is read before the listeners are
 * attached so the support message subject can include it.
 */
package com.welrevan.RAMOptimization;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutFragmentActivity extends FragmentActivity{

	private TextView textXda, textSupportEmail, textVersion, textWeb,
			textTranslation;
	private ImageButton imgB1, imgB2;
	/**
	 * Set once in onCreate. It stays null if the package lookup fails, and string concatenation
	 * then shows "null" in the version label and subject.
	 */
	String versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before the findViewById calls, or they return null.
		setContentView(R.layout.about);

		try {
			versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		textXda = (TextView) findViewById(R.id.text_xda);
		textSupportEmail = (TextView) findViewById(R.id.text_support_email);
		textVersion = (TextView) findViewById(R.id.text_version);
		textWeb = (TextView) findViewById(R.id.text_web);
		textTranslation = (TextView) findViewById(R.id.text_translation);
		imgB1 = (ImageButton) findViewById(R.id.imageButton_twitter);
		imgB2 = (ImageButton) findViewById(R.id.imageButton_google_plus);

		textVersion.setText(getString(R.string.ver) + " " + versionName);

		// LinkMovementMethod makes link spans in these texts respond to taps and open their
		// targets.
		textXda.setMovementMethod(LinkMovementMethod.getInstance());
		textWeb.setMovementMethod(LinkMovementMethod.getInstance());

		textSupportEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentEmail = new Intent(Intent.ACTION_SEND);
				// A plain-text ACTION_SEND lets the system offer any app that handles plain-text
				// sharing, not only mail clients.
				intentEmail.setType("text/plain");
				intentEmail.putExtra(Intent.EXTRA_EMAIL,
						new String[]{
								"support@company.example"});
				intentEmail.putExtra(
						Intent.EXTRA_SUBJECT,
						"RAM Manager Pro - Issue (v" + versionName + ")");
				startActivity(intentEmail);
			}
		});
		
		textTranslation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentEmail = new Intent(Intent.ACTION_SEND);
				intentEmail.setType("text/plain");
				intentEmail.putExtra(Intent.EXTRA_EMAIL,
						new String[]{
								"contact@company.example"});
				intentEmail.putExtra(Intent.EXTRA_SUBJECT,
						"RAM Manager Pro - Translation");
				startActivity(intentEmail);
			}
		});

		// Each button opens a fixed https page with ACTION_VIEW, which the system hands to a
		// browser or another app registered for that URI.
		imgB1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent launchTwitter = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/#!/example_user"));
				startActivity(launchTwitter);
			}
		});
		imgB2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent launchGP = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://google.com/+ExampleUser"));
				startActivity(launchGP);
			}
		});
	}

}
