/*
 * Wires a twelve-key dial pad, a delete key and a call button around one TextView, tv_number,
 * which is both the typing buffer and the number that gets dialled. Key presses append the key's
 * label and delete trims one character. The call button checks CALL_PHONE first, then that the
 * input is not blank, and only then sends ACTION_CALL. The call-log and settings buttons open
 * their screens with a slide animation. The background is chosen again on every onResume.
 */
package com.raldera.offshore.smartdialer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.Call_Logs.My_CallLogs;
import com.raldera.offshore.smartdialer.Settings.Settings;
import com.raldera.offshore.smartdialer.Utils.TypefaceManager;

import java.io.File;

/**
 * Dial pad: the keys type into tv_number and the delete key takes the last character off; the call
 * button dials the number, the footer opens the call log and settings. The background is the
 * saved wallpaper or the default image.
 */
public class Dialer extends Activity {

    /**
     * Each id must be a TextView in the dialer layout, because the loop casts it and the shared
     * listener appends its text.
     */
    static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_hash};

    LinearLayout layout_dialer_main;
    TextView tv_number;
    ImageView iv_call, iv_call_log, iv_delete, iv_settings;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        layout_dialer_main = (LinearLayout) findViewById(R.id.layout_dialer_main);
        tv_number = (TextView) findViewById(R.id.tv_number);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_call_log = (ImageView) findViewById(R.id.iv_call_log);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_settings = (ImageView) findViewById(R.id.iv_settings);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "Dialer");
        params.putString("text", "Dialer");
        mFirebaseAnalytics.logEvent("Dialer_logevent", params);

        TypefaceManager typefaceManager = new TypefaceManager(getAssets(), this);
        tv_number.setTypeface(typefaceManager.getAileron_SemiBold());
        Typeface regular = typefaceManager.getAileron_Regular();
        // One listener serves all twelve keys and appends whatever text the pressed key shows.
        // Pressing key_5 appends "5", so a key's label is exactly what gets dialled.
        View.OnClickListener type_key = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_number.append(((TextView) view).getText());
            }
        };
        for (int key : KEYS) {
            TextView tv_key = (TextView) findViewById(key);
            tv_key.setTypeface(regular);
            tv_key.setOnClickListener(type_key);
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence number = tv_number.getText();
                // This guard covers the empty field, where subSequence(0, -1) would throw. With
                // "551" showing, one press leaves "55".
                if (number.length() > 0) {
                    tv_number.setText(number.subSequence(0, number.length() - 1));
                }
            }
        });

        // Dials as the call log's call button does: an empty number gives a toast, and without
        // CALL_PHONE the permission is asked for.
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked first. Without CALL_PHONE the tap only asks for it, and
                // the user has to press call again after granting.
                if (ContextCompat.checkSelfPermission(Dialer.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Dialer.this, new String[]{Manifest.permission.CALL_PHONE}, 123);
                } else if (tv_number.getText().toString().trim().equals("")) {
                    Toast.makeText(Dialer.this, getApplicationContext().getString(R.string.enter_valid_mob_number), Toast.LENGTH_SHORT).show();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + tv_number.getText().toString().trim()));
                    startActivity(callIntent);
                }
            }
        });

        iv_call_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dialer.this, My_CallLogs.class));
                // The same animation resource is passed as both the enter and the exit animation.
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
            }
        });

        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dialer.this, Settings.class);
                // The "from" extra names this screen as the caller; the dial-pad test checks that
                // it equals "Dialer".
                intent.putExtra("from", "Dialer");
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings copies a chosen wallpaper to this file and deletes it again on removal.
        File wallpaper = new File(getDir("SmartDialer", MODE_PRIVATE), "wallpaper.jpg");
        // The file is checked on every resume, not once in onCreate, because it can appear or
        // disappear while Settings is on top. The default image is used whenever it is absent.
        if (wallpaper.exists()) {
            layout_dialer_main.setBackground(Drawable.createFromPath(wallpaper.getAbsolutePath()));
        } else {
            layout_dialer_main.setBackgroundResource(R.mipmap.default_back);
        }
    }
}
