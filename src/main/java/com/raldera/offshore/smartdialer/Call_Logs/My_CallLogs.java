/*
 * Loads the device call log in the background, newest first, into parallel static lists of name,
 * number, date, time and type icon, and shows them in a sticky-header list. A footer lets the user
 * dial the typed number, open settings or switch to the dialer. Loading starts only once
 * READ_CALL_LOG is granted, either directly in onCreate or from the permission callback. A
 * preference flag decides whether the banner is shown and whether a delayed, random interstitial
 * may load. onResume rereads that flag and reapplies either a saved wallpaper or the default
 * background.
 */
package com.raldera.offshore.smartdialer.Call_Logs;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.Call_Logs.Adapters.Adapter_Call_Logs;
import com.raldera.offshore.smartdialer.Call_Logs.Adapters.All_CallLogs;
import com.raldera.offshore.smartdialer.Dialer;
import com.raldera.offshore.smartdialer.R;
import com.raldera.offshore.smartdialer.Settings.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class My_CallLogs extends Activity implements StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {
    String TAG = My_CallLogs.class.getSimpleName();
    ImageView keyboard_switch_image_view,
            iv_call, iv_call_log, iv_settings;
    StickyListHeadersListView lv_call_logs;
    /**
     * Static, so the number field can be read without holding a reference to this activity; the
     * call button reads and trims its text.
     */
    public static TextView tv_number;
    Adapter_Call_Logs adapter_callLogs;
    ArrayList<All_CallLogs> arraylist_call_logs = new ArrayList<>();
    /**
     * These static lists are filled together by doInBackground, one entry per call row, so index i
     * in cname, cno, cdate, ctime and ctype describes the same call. onPostExecute joins them by
     * that index.
     */
    public static ArrayList<String> cname = new ArrayList<String>();
    public static ArrayList<String> cno = new ArrayList<String>();
    public static ArrayList<String> cdate = new ArrayList<String>();
    public static ArrayList<String> ctime = new ArrayList<String>();
    public static ArrayList<String> cduration = new ArrayList<String>();
    public static ArrayList<String> cope = new ArrayList<String>();
    public static ArrayList<String> coperator = new ArrayList<String>();
    public static ArrayList<Drawable> ctype = new ArrayList<Drawable>();
    public static ArrayList<String> ctype1 = new ArrayList<String>();
    public static ArrayList<String> isdcode = new ArrayList<String>();
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressDialog pdia;
    AdRequest adRequest;
    LinearLayout ll_footer_menu, layout_calllogs;
    // google in app billing //
    SharedPreferences sp_inapp;
    SharedPreferences.Editor editor__inapp;
    /**
     * Holds "no" until onCreate reads the "removed_ad" preference; only the value "yes" hides the
     * ads.
     */
    String inapp_status = "no";
    // banner ad
    NativeExpressAdView mNativeExpressAdView;
    RelativeLayout layout_call_log_main;
    // interstitial ad
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdia = new ProgressDialog(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "MyCallLogs");
        params.putString("text", "MyCallLogs");
        mFirebaseAnalytics.logEvent("MyCallLogs_logevent", params);

        // google in app billing //
        sp_inapp=getSharedPreferences("InApp_Detail", 0);
        editor__inapp=sp_inapp.edit();
        // A missing key falls back to "no", so ads are shown unless the flag was saved as "yes".
        inapp_status=sp_inapp.getString("removed_ad", "no");

        setContentView(R.layout.my_call_logs);
        layout_call_log_main = (RelativeLayout) findViewById(R.id.layout_call_log_main);
        ll_footer_menu = (LinearLayout) findViewById(R.id.ll_footer_menu);
        layout_calllogs = (LinearLayout) findViewById(R.id.layout_calllogs);
        lv_call_logs = (StickyListHeadersListView) findViewById(R.id.lv_call_logs);
        keyboard_switch_image_view = (ImageView) findViewById(R.id.keyboard_switch_image_view);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_call_log = (ImageView) findViewById(R.id.iv_call_log);
        iv_settings = (ImageView) findViewById(R.id.iv_settings);
        tv_number = (TextView) findViewById(R.id.tv_number);
        //admob banner ad
        mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView);

        lv_call_logs.setOnHeaderClickListener(this);
        lv_call_logs.setOnStickyHeaderChangedListener(this);
        lv_call_logs.setOnStickyHeaderOffsetChangedListener(this);
        lv_call_logs.setDrawingListUnderStickyHeader(true);
        lv_call_logs.setAreHeadersSticky(true);

        // Without the permission the query is deferred. onRequestPermissionsResult starts the same
        // task once the permission is granted, so either path can begin the load.
        if (weHavePermissionToReadCallLog()) {
            new call_details().execute();
        } else {
            requestReadCallLogPermissionFirst();
        }

        // admob load //
        if(inapp_status.equals("yes")) {
            mNativeExpressAdView.setVisibility(View.GONE);
        }
        else {
            mNativeExpressAdView.setVisibility(View.VISIBLE);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial));
            // The same request object is reused by the banner here and by the later interstitial
            // load.
            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mNativeExpressAdView.loadAd(adRequest);

            //after 5 sec interstitial ad may be shown
            final Handler handler = new Handler();
            // After 5000 ms the runnable draws a random number to decide whether to load an
            // interstitial at all.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Math.random() returns a value in [0,1), so the cast yields 0 to 3. For
                    // example, 0.6 * 4 = 2.4 truncates to 2, which passes the check below.
                    int random_number=(int) (Math.random()*4);
                    if(random_number==2 || random_number==4) {
                        interstitial.loadAd(adRequest);
                        // The listener shows the ad as soon as it finishes loading. The isLoaded
                        // check keeps show from being called on an ad that is not ready.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                            }
                        });
                    }
                }
            }, 5000);

        }

        // call to the number //

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (CallPhonePermission()) {
                        // An empty or whitespace-only number shows a toast instead of dialing.
                        // Otherwise the trimmed text becomes a tel: URI for a direct ACTION_CALL,
                        // which needs CALL_PHONE to be granted.
                        if (tv_number.getText().toString().trim().equals("")) {
                            Toast.makeText(My_CallLogs.this, getApplicationContext().getString(R.string.enter_valid_mob_number), Toast.LENGTH_SHORT).show();
                        } else {
                            Uri number = Uri.parse("tel:" + tv_number.getText().toString().trim());
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(number);
                            startActivity(callIntent);
                        }
                    } else {
                        requestCallPhonePermission();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // call logs //
        iv_call_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // open settings //
        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_CallLogs.this, Settings.class);
                intent.putExtra("from", "My_CallLogs");
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
            }
        });

        // open keybord //
        keyboard_switch_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_CallLogs.this, Dialer.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
            }
        });
    }

    /**
     * Runs the call-log query off the UI thread, then builds the adapter back on it. The progress
     * dialog is shown in onPreExecute and dismissed in onPostExecute, so the screen is blocked for
     * the whole load.
     */
    public class call_details extends AsyncTask<Void, Object, Void> {
        StringBuffer sb = new StringBuffer();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia.setMessage(getApplicationContext().getString(R.string.loading));
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String number = "";
            String type = "";
            String date = "";
            String name = "";

            Uri allCalls = Uri.parse("content://call_log/calls");
            // managedQuery lets the activity manage the cursor's lifecycle. Sorting by DATE
            // descending puts the newest call first.
            Cursor managedCursor = managedQuery(allCalls, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");

            int phone_no = managedCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            int call_type = managedCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
            int call_date = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int call_name = managedCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);

            // The shared lists are cleared before the loop so a new load does not append to the
            // entries from an earlier one.
            cname.clear();
            cno.clear();
            cdate.clear();
            ctime.clear();
            cduration.clear();
            coperator.clear();
            ctype.clear();
            cope.clear();
            ctype1.clear();

            while (managedCursor.moveToNext()) {
                number = managedCursor.getString(phone_no);
                type = managedCursor.getString(call_type);
                date = managedCursor.getString(call_date);
                name = managedCursor.getString(call_name);
                // The DATE column holds milliseconds since the epoch as text, so it is parsed to a
                // long to build the Date.
                Date d1 = new Date(Long.valueOf(date));
                cno.add(number);

                Log.d("at-0", d1 + "");

                String dir = "";
                // Outgoing, incoming and missed codes each add one icon and one label. Any other
                // code leaves dir empty, and the check below adds the cancel icon instead. This
                // way every row adds exactly one entry to ctype and ctype1, keeping them aligned
                // with cno.
                int dircode = Integer.parseInt(type);
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        ctype.add(getResources().getDrawable(R.drawable.dial));
                        ctype1.add("OUTGOING");
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        ctype.add(getResources().getDrawable(R.drawable.recieved));
                        ctype1.add("INCOMING");
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        ctype.add(getResources().getDrawable(R.drawable.missed));
                        ctype1.add("MISSED");
                        break;
                }

                try {
                    if (dir.equals("")) {
                        ctype.add(getResources().getDrawable(R.drawable.cancel));
                        ctype1.add("CANCEL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // CACHED_NAME is null for numbers that are not matched to a contact, and those
                    // rows are listed as "Unknown".
                    if (name == null) {
                        cname.add("Unknown");
                    } else {
                        cname.add(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cname.add("Unknown");
                }

                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(d1);
                    // The day is zero-padded, while the month is shifted from Calendar's 0-based
                    // index and left unpadded. For example, day 5 with month index 2 gives "05/3/"
                    // followed by the year.
                    String format = String.format("%02d", c.get(c.DATE));
                    cdate.add(format + "/" + (c.get(c.MONTH) + 1) + "/" + c.get(c.YEAR));

                    String am_pm;
                    if (c.get(Calendar.AM_PM) == Calendar.PM) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                    // HOUR is the 12-hour field, running from 0 to 11, and is paired with the
                    // AM_PM flag read above; 0 is shown as 12. For example, a call at 14:05 gives
                    // "02:05 PM" and one at 12:30 gives "12:30 PM".
                    String hour = String.format("%02d", c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
                    String mins = String.format("%02d", c.get(Calendar.MINUTE));

                    ctime.add(hour + ":" + mins + " " + am_pm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Walks all the parallel lists by the index of cno, building one list item per call in
            // the newest-first order of the query. A reload replaces the rows rather than adding
            // to them.
            arraylist_call_logs.clear();
            for (int i = 0; i < cno.size(); i++) {
                arraylist_call_logs.add(new All_CallLogs(cname.get(i), cno.get(i), cdate.get(i), ctime.get(i), ctype.get(i), ctype1.get(i)));
            }
            // The adapter receives both the activity and the application context.
            adapter_callLogs = new Adapter_Call_Logs(My_CallLogs.this, arraylist_call_logs, getApplicationContext());
            lv_call_logs.setAdapter(adapter_callLogs);
            pdia.dismiss();
        }
    }


    // permission to call logs //
    private boolean weHavePermissionToReadCallLog() {
        // READ_CALL_LOG is the permission the query in call_details needs.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadCallLogPermissionFirst() {
        // Both branches request the permission. The only difference is the explanatory toast shown
        // when the system reports that a rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)) {
            Toast.makeText(this, getApplicationContext().getString(R.string.we_need_permission), Toast.LENGTH_LONG).show();
            requestForResultCallLogPermission();
        } else {
            requestForResultCallLogPermission();
        }
    }

    private void requestForResultCallLogPermission() {
        // Request code 123 is what onRequestPermissionsResult matches before starting the load.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The load starts only when the first result for code 123 is a grant. A denial, or an
        // empty result array such as after a cancelled dialog, only shows a toast.
        if (requestCode == 123 &&
                (grantResults.length > 0) &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, getApplicationContext().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
            new call_details().execute();
        } else {
            Toast.makeText(this, getApplicationContext().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves a URI to a filesystem path. If the resolver returns no cursor, the URI's own path
     * is used; otherwise the DATA column of the first row is read.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // google in app billing //
        sp_inapp=getSharedPreferences("InApp_Detail", 0);
        editor__inapp=sp_inapp.edit();
        inapp_status=sp_inapp.getString("removed_ad", "no");

        // The wallpaper path that Settings writes is passed through getRealPathFromURI. If the
        // file exists it becomes the background; otherwise the default image is used.
        File background = new File(getRealPathFromURI(Uri.fromFile(new File(getDir("SmartDialer", MODE_PRIVATE), "wallpaper.jpg"))));
        try {
            if (background.exists()) {
                Drawable imgicon = Drawable.createFromPath(background.getAbsolutePath());
                layout_call_log_main.setBackground(imgicon);
            } else {
                layout_call_log_main.setBackgroundResource(R.mipmap.default_back);
            }
            // The ad flag is reread on resume, so a change to the flag made while this screen was
            // paused updates the banner's visibility when the user returns.
            if (inapp_status.equals("yes")) {
                mNativeExpressAdView.setVisibility(View.GONE);
            } else {
                mNativeExpressAdView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These header callbacks are required by the listener interfaces registered in onCreate. They
     * intentionally do nothing.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
    }
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    // call permission //
    private boolean CallPhonePermission()
    {
        // Returns whether CALL_PHONE is granted. It only checks the permission and never shows a
        // prompt.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a rationale toast when the system says one is due, then requests CALL_PHONE.
     */
    private void requestCallPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            Toast.makeText(this, "We need permission so you can make a call.", Toast.LENGTH_LONG).show();
            requestForResultCallPhonePermission();
        } else {
            requestForResultCallPhonePermission();
        }
    }

    private void requestForResultCallPhonePermission() {
        // Uses request code 123.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
    }
}
