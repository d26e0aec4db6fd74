package com.raldera.offshore.smartdialer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.Notification.Receiver;

/**
 * Launcher: applies the saved language, sets the repeating alarm that starts the reminder
 * service, shows the logo for a moment and then opens the permission gate.
 */
public class Splash extends Activity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity_LanguageList.applyLanguage(this);
        setContentView(R.layout.splash);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "Splash");
        params.putString("text", "Splash");
        mFirebaseAnalytics.logEvent("Splash_logevent", params);

        // The same PendingIntent on every start replaces the earlier alarm instead of adding one.
        PendingIntent reminder = PendingIntent.getService(this, 0, new Intent(this, Receiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, reminder);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, Get_Permissions.class));
                finish();
            }
        }, 2000);
    }
}
