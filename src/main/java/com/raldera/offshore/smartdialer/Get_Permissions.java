/*
 * Guides the user through granting contacts, call log, read storage and write storage permissions,
 * then opens Dialer. onCreate binds the views, applies one asset font, logs an analytics event,
 * and leaves at once for Dialer when contacts and call log are already granted; the storage
 * permissions never gate that jump. Tapping the allow text starts a chain. Each request carries a
 * fixed code from 111 to 114, and onRequestPermissionsResult, on a grant, ticks that permission's
 * icon and requests the next one in the order contacts, call log, read storage, write storage.
 * Every check asks the system for the live state, so nothing is cached between steps.
 */
package com.raldera.offshore.smartdialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Get_Permissions extends Activity {

    LinearLayout layout_read_calllog, layout_read_external_storage, layout_write_external_storage, layout_read_contact;

    /**
     * The iv_*_permission views are the status icons that switch between right_tick and warning;
     * the other images are bound here but not changed by this class.
     */
    ImageView iv_app_icon, iv_read_calllog_permission, iv_readcontacts_permission, iv_readcontact,
            iv_readcalllog, iv_read_external_storage, iv_read_external_storage_permission, iv_write_external_storage, iv_write_external_storage_permission;

    /**
     * tv_allow_permission acts as the button that drives the whole flow; its text switches to the
     * conti string once enough is granted.
     */
    TextView tv_required_permission, tv_permission_note, tv_contacts_permission, tv_read_calllog_permission,
            tv_read_external_storage, tv_write_external_storage, tv_allow_permission, tv_acttionbar;

    /**
     * Loaded once in onCreate from the asset path held in the font_path string resource, then
     * shared by every TextView here.
     */
    Typeface tf;


    //firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView; a missing or bad asset path makes createFromAsset throw,
        // and the screen never appears.
        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path));

        setContentView(R.layout.permissions);
        // FLAG_SECURE marks the window secure, so the system blocks screenshots of this screen and
        // its display on non-secure outputs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Lookups must follow setContentView; before it, findViewById returns null and the
        // setTypeface calls below would throw.
        layout_read_contact = (LinearLayout) findViewById(R.id.layout_read_contact);
        layout_read_calllog = (LinearLayout) findViewById(R.id.layout_read_calllog);
        layout_read_external_storage = (LinearLayout) findViewById(R.id.layout_read_external_storage);
        layout_write_external_storage = (LinearLayout) findViewById(R.id.layout_write_external_storage);

        iv_app_icon = (ImageView) findViewById(R.id.iv_app_icon);
        iv_readcontact = (ImageView) findViewById(R.id.iv_readcontact);
        iv_readcontacts_permission = (ImageView) findViewById(R.id.iv_readcontacts_permission);
        iv_readcalllog = (ImageView) findViewById(R.id.iv_readcalllog);
        iv_read_calllog_permission = (ImageView) findViewById(R.id.iv_read_calllog_permission);
        iv_read_external_storage = (ImageView) findViewById(R.id.iv_read_external_storage);
        iv_read_external_storage_permission = (ImageView) findViewById(R.id.iv_read_external_storage_permission);
        iv_write_external_storage = (ImageView) findViewById(R.id.iv_write_external_storage);
        iv_write_external_storage_permission = (ImageView) findViewById(R.id.iv_write_external_storage_permission);

        tv_required_permission = (TextView) findViewById(R.id.tv_required_permission);
        tv_permission_note = (TextView) findViewById(R.id.tv_permission_note);
        tv_contacts_permission = (TextView) findViewById(R.id.tv_contacts_permission);
        tv_read_calllog_permission = (TextView) findViewById(R.id.tv_read_calllog_permission);
        tv_read_external_storage = (TextView) findViewById(R.id.tv_read_external_storage);
        tv_write_external_storage = (TextView) findViewById(R.id.tv_write_external_storage);
        tv_allow_permission = (TextView) findViewById(R.id.tv_allow_permission);
        tv_acttionbar = (TextView) findViewById(R.id.tv_acttionbar);

        //firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // One event is logged on each creation, including recreation after a rotation, with name
        // and text both set to the class name.
        Bundle params = new Bundle();
        params.putString("name","Get_Permissions");
        params.putString("text","Get_Permissions");
        mFirebaseAnalytics.logEvent("Get_Permissions_logevent", params);


        tv_required_permission.setTypeface(tf);
        tv_permission_note.setTypeface(tf);
        tv_contacts_permission.setTypeface(tf);
        tv_read_calllog_permission.setTypeface(tf);
        tv_read_external_storage.setTypeface(tf);
        tv_write_external_storage.setTypeface(tf);
        tv_allow_permission.setTypeface(tf);
        tv_acttionbar.setTypeface(tf);

        // Only contacts and call log decide whether to skip this screen. finish() does not return
        // from onCreate, so the click listener below is still attached, and Dialer opens with this
        // activity already finishing, which keeps it off the back stack.
        if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog()) {
            finish();
            Intent intent = new Intent(this, Dialer.class);
            startActivity(intent);
        }

        // Each tap re-reads the live state. If both core permissions are granted, Dialer opens. If
        // only contacts is granted, its icon is ticked and call log is requested. Otherwise
        // contacts is requested first. Storage is requested only later, through the result chain.
        tv_allow_permission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog()) {
                    tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));
                    finish();
                    Intent intent = new Intent(Get_Permissions.this, Dialer.class);
                    startActivity(intent);
                } else if (weHavePermissionToReadContacts()) {
                    iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                    if (!weHavePermissionToReadCallLog()) {
                        requestReadcalllogPermissionFirst();
                        // Call log is still missing, so its icon shows the warning.
                        iv_read_calllog_permission.setImageResource(R.drawable.warning);
                    }

                } else {
                    // Contacts comes first even if call log is already granted; the result handler
                    // moves on from there.
                    requestReadContactsPermissionFirst();
                }
            }
        });

    }

//---------Check the "Contacts" Permission-----//

    private boolean weHavePermissionToReadContacts() {
        // android.Manifest is written out in full because the simple name Manifest resolves to
        // this package's own Manifest class, which has no READ_CONTACTS.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadContactsPermissionFirst() {
        // Both branches make the same requestPermissions call, so whether a rationale would be
        // shown does not change what happens; the three sibling methods below behave the same way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
            requestForResultContactPermission();

        } else {
            requestForResultContactPermission();
        }
    }

    private void requestForResultContactPermission() {
        // Code 111 is matched in onRequestPermissionsResult to route the contacts reply; changing
        // it here needs the same change there.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS},
                111);
    }


    //---------Check the "Read CALL_LOG" Permission-----//

    private boolean weHavePermissionToReadCallLog() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadcalllogPermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CALL_LOG)) {
            requestForResultCallLogPermission();

        } else {
            requestForResultCallLogPermission();
        }
    }

    private void requestForResultCallLogPermission() {
        // Code 112 routes the call log reply to its own branch below.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG},
                112);
    }


    //-----------Read External Permission.--------//

    private boolean weHavePermissionToReadExternalStorage() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadExternalStoragePermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestForResultReadExternalStoragePermission();

        } else {
            requestForResultReadExternalStoragePermission();
        }
    }

    private void requestForResultReadExternalStoragePermission() {
        // Code 113, read storage; first requested only after call log is granted in the 112
        // branch.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                113);
    }


//-----------Write External Permission.--------//

    private boolean weHavePermissionToWriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWriteExternalStoragePermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestForResultWriteExternalStoragePermission();

        } else {
            requestForResultWriteExternalStoragePermission();
        }
    }

    private void requestForResultWriteExternalStoragePermission() {
        // Code 114, write storage; requested only from the 113 branch or to retry itself.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                114);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // A reply counts as a grant only if the result array is non-empty and its first entry is
        // granted. The arrays come back empty when a request is interrupted, so the length test
        // avoids an index error. Each request asks for one permission, so index 0 is its only
        // result.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // When all four are granted, every icon is ticked and the button is relabelled. Dialer
            // is not started here; the next tap on the button opens it through the click handler.
            if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog() && weHavePermissionToReadExternalStorage() && weHavePermissionToWriteExternalStorage()) {
                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                iv_read_calllog_permission.setImageResource(R.drawable.right_tick);
                iv_read_external_storage_permission.setImageResource(R.drawable.right_tick);
                iv_write_external_storage_permission.setImageResource(R.drawable.right_tick);
                tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));
            } else if (weHavePermissionToReadContacts()) {
                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                requestReadcalllogPermissionFirst();
            } else {
                iv_readcontacts_permission.setImageResource(R.drawable.warning);
                requestReadContactsPermissionFirst();
            }
        } else if (requestCode == 112 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog() && weHavePermissionToReadExternalStorage() && weHavePermissionToWriteExternalStorage()) {
                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                iv_read_calllog_permission.setImageResource(R.drawable.right_tick);
                iv_read_external_storage_permission.setImageResource(R.drawable.right_tick);
                iv_write_external_storage_permission.setImageResource(R.drawable.right_tick);
                tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));
            } else if (weHavePermissionToReadCallLog()) {
                iv_read_calllog_permission.setImageResource(R.drawable.right_tick);
                requestReadExternalStoragePermissionFirst();
            } else {
                iv_read_calllog_permission.setImageResource(R.drawable.warning);
                requestReadcalllogPermissionFirst();
            }
        } else if (requestCode == 113 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog() && weHavePermissionToReadExternalStorage() && weHavePermissionToWriteExternalStorage()) {
                tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));
                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                iv_read_calllog_permission.setImageResource(R.drawable.right_tick);
                iv_read_external_storage_permission.setImageResource(R.drawable.right_tick);
                iv_write_external_storage_permission.setImageResource(R.drawable.right_tick);
            } else if (weHavePermissionToReadExternalStorage()) {
                iv_read_external_storage_permission.setImageResource(R.drawable.right_tick);
                requestWriteExternalStoragePermissionFirst();
            } else {
                iv_read_external_storage_permission.setImageResource(R.drawable.warning);
                requestReadExternalStoragePermissionFirst();
            }
        } else if (requestCode == 114 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (weHavePermissionToReadContacts() && weHavePermissionToReadCallLog() && weHavePermissionToReadExternalStorage() && weHavePermissionToWriteExternalStorage()) {
                iv_readcontacts_permission.setImageResource(R.drawable.right_tick);
                iv_read_calllog_permission.setImageResource(R.drawable.right_tick);
                iv_read_external_storage_permission.setImageResource(R.drawable.right_tick);
                iv_write_external_storage_permission.setImageResource(R.drawable.right_tick);
                tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));
            } else if (weHavePermissionToWriteExternalStorage()) {
                iv_write_external_storage_permission.setImageResource(R.drawable.right_tick);
                tv_allow_permission.setText(getApplicationContext().getString(R.string.conti));

            } else {
                // Write storage is still not granted after a reported grant, so its icon shows the
                // warning and it is asked for again.
                iv_write_external_storage_permission.setImageResource(R.drawable.warning);
                requestWriteExternalStoragePermissionFirst();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
            // Only a refused contacts request that the system will still show is asked again. A
            // final refusal, or one of call log or storage, ends the chain; Allow starts it again.
            requestReadContactsPermissionFirst();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen without opening Dialer and leaves any ungranted permissions as
        // they are.
        super.onBackPressed();
        finish();
    }
}
