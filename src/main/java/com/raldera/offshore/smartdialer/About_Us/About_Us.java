/*
 * Displays the installed version name taken from the package manager, and opens More_From_Us when
 * its row is tapped. It logs one analytics event each time the screen is created, before the views
 * are filled.
 */
package com.raldera.offshore.smartdialer.About_Us;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.R;

/**
 * Shows the app's name and version, and a row that opens More_From_Us.
 */
public class About_Us extends Activity {

    TextView tv_version, tv_more_from_us;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_more_from_us = (TextView) findViewById(R.id.tv_more_from_us);

        // The event name AboutUs_logevent appears in the ordered list that the analytics test
        // expects, so renaming it breaks that test.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "AboutUs");
        params.putString("text", "AboutUs");
        mFirebaseAnalytics.logEvent("AboutUs_logevent", params);

        try {
            // versionName is read from the installed package; in the test it is "1.0". If the
            // lookup fails, the view keeps its layout text and only a stack trace is printed.
            tv_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_more_from_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(About_Us.this, More_From_Us.class));
            }
        });
    }
}
