/*
 * Builds a screen with one button and four tappable panels, each handled by its own click
 * listener. onCreate inflates the more_apps layout, shows the action bar's up arrow, looks up the
 * five views, and then attaches the listeners.
 */
package com.welrevan.RAMOptimization;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.RelativeLayout;

public class MoreAppsActivity extends AppCompatActivity {
    private Button moreAppsButton;
    private RelativeLayout moreAppsLayout1;
    private RelativeLayout moreAppsLayout2;
    private RelativeLayout moreAppsLayout3;
    private RelativeLayout moreAppsLayout4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These lookups must follow setContentView, because the views only exist once the layout
        // has been inflated.
        moreAppsButton = (Button) findViewById(R.id.button_more_apps);
        moreAppsLayout1 = (RelativeLayout) findViewById(R.id.layout_more_apps1);
        moreAppsLayout2 = (RelativeLayout) findViewById(R.id.layout_more_apps2);
        moreAppsLayout3 = (RelativeLayout) findViewById(R.id.layout_more_apps3);
        moreAppsLayout4 = (RelativeLayout) findViewById(R.id.layout_more_apps4);
        // Each view gets a new listener of a different class, and each listener is given this
        // activity.
        moreAppsButton.setOnClickListener(new MoreAppsButtonListener(this));
        moreAppsLayout1.setOnClickListener(new MoreAppsLayoutOneListener(this));
        moreAppsLayout2.setOnClickListener(new MoreAppsLayoutTwoListener(this));
        moreAppsLayout3.setOnClickListener(new MoreAppsLayoutThreeListener(this));
        moreAppsLayout4.setOnClickListener(new MoreAppsLayoutFourListener(this));
    }
}
