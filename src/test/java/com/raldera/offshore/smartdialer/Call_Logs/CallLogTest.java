/*
 * Robolectric tests for the call log screen, run against a fake call_log content provider that
 * returns five fixed calls: two today, one yesterday and two on fixed dates in March 2024.
 * AsyncTask work runs inline and the main looper is idled after setup, so the list is loaded
 * before a test reads it. The tests check day headers, name colours, type icons, dialling from a
 * row or from the shared number field, and the permission paths. They also check that header ids
 * separate rows by their whole date string.
 */
package com.raldera.offshore.smartdialer.Call_Logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.smartdialer.Answers;
import com.raldera.offshore.smartdialer.Call_Logs.Adapters.Adapter_Call_Logs;
import com.raldera.offshore.smartdialer.Call_Logs.Adapters.All_CallLogs;
import com.raldera.offshore.smartdialer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The call log screen and the header rule its list rests on. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Serves the rows of content://call_log/calls, newest first as the query asks. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, so the screen gets exactly these
            // five rows in this order whatever it asks for.
            MatrixCursor rows = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME});
            // Today's and yesterday's rows use the clock at query time, so the Today and Yesterday
            // headers hold whenever the test runs.
            long now = System.currentTimeMillis();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            rows.addRow(new Object[]{"5550101", CallLog.Calls.OUTGOING_TYPE, now, 10, "Ann"});
            // This missed call has no cached name, so the row must show its number instead, in
            // red.
            rows.addRow(new Object[]{"5550102", CallLog.Calls.MISSED_TYPE, now, 0, null});
            rows.addRow(new Object[]{"5550103", CallLog.Calls.INCOMING_TYPE, yesterday.getTimeInMillis(), 30, "Bob"});
            // GregorianCalendar months start at 0, so 2 is March and these rows fall on March 25
            // and March 15. The voicemail type is expected to get the cancel icon.
            rows.addRow(new Object[]{"5550104", CallLog.Calls.VOICEMAIL_TYPE, new GregorianCalendar(2024, 2, 25, 14, 5).getTimeInMillis(), 5, "Cy"});
            rows.addRow(new Object[]{"5550105", CallLog.Calls.INCOMING_TYPE, new GregorianCalendar(2024, 2, 15, 9, 0).getTimeInMillis(), 5, "Di"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void serveCallLog() {
        // Registers the provider under the call_log authority, so queries on the CallLog.Calls URI
        // reach it. The executor override runs AsyncTask bodies on the calling thread.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private My_CallLogs open() {
        My_CallLogs log = Robolectric.setupActivity(My_CallLogs.class);
        // Idling the main looper runs the work posted back after loading, so the adapter is filled
        // when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return log;
    }

    private static View row(Adapter_Call_Logs adapter, int position) {
        return adapter.getView(position, null, null);
    }

    private static String header(Adapter_Call_Logs adapter, int position, My_CallLogs log) {
        // Headers are built with the sticky list's wrapped ListView as their parent.
        View header = adapter.getHeaderView(position, null, log.lv_call_logs.getWrappedList());
        return ((TextView) header.findViewById(R.id.text1)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_call_type)).getDrawable()).getCreatedFromResId();
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void listsCallsUnderDayHeadersAndDialsThem() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        My_CallLogs log = open();
        Adapter_Call_Logs adapter = log.adapter_callLogs;
        assertEquals(5, adapter.getCount());
        // Positions 0 and 1 share the Today header, so position 1 is not checked on its own.
        assertEquals("Today", header(adapter, 0, log));
        assertEquals("Yesterday", header(adapter, 2, log));
        // Older dates use the long form of month, day and year, with no space after the comma.
        assertEquals("March 25,2024", header(adapter, 3, log));
        assertEquals("March 15,2024", header(adapter, 4, log));

        TextView named = row(adapter, 0).findViewById(R.id.tv_name_number);
        TextView missed = row(adapter, 1).findViewById(R.id.tv_name_number);
        assertEquals("Ann", named.getText().toString());
        // A named call shows the name in white; the unnamed missed call shows its number in red.
        assertEquals(Color.WHITE, named.getCurrentTextColor());
        assertEquals("5550102", missed.getText().toString());
        assertEquals(Color.RED, missed.getCurrentTextColor());
        // Icons by type: outgoing gets dial, missed gets missed, incoming gets recieved and
        // voicemail gets cancel.
        assertEquals(R.drawable.dial, icon(row(adapter, 0)));
        assertEquals(R.drawable.missed, icon(row(adapter, 1)));
        assertEquals(R.drawable.recieved, icon(row(adapter, 2)));
        assertEquals(R.drawable.cancel, icon(row(adapter, 3)));

        // Tapping a row's info area copies its number into the static tv_number field, which the
        // screen's call button reads.
        row(adapter, 2).findViewById(R.id.layout_call_log_info).performClick();
        assertEquals("5550103", My_CallLogs.tv_number.getText().toString());
        log.iv_call.performClick();
        assertEquals(Intent.ACTION_CALL + " tel:5550103", started(log));
        // A row's own call button dials that row's number at once, without going through
        // tv_number.
        row(adapter, 4).findViewById(R.id.iv_make_call).performClick();
        assertEquals(Intent.ACTION_CALL + " tel:5550105", started(log));
    }

    @Test
    public void headersGroupRowsByTheWholeDate() {
        // A bare Activity is enough as the adapter's context; no call log is loaded here.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<All_CallLogs> rows = new ArrayList<>();
        // "05/3/2024" differs from "15/3/2024", and "24/3/2024" from "25/3/2024", by a single
        // digit. The ids must therefore come from the whole date string, not part of it.
        for (String date : new String[]{"25/3/2024", "25/3/2024", "15/3/2024", "05/3/2024", "24/3/2024"}) {
            rows.add(new All_CallLogs("Unknown", "1", date, "09:00 AM", null, "INCOMING"));
        }
        Adapter_Call_Logs adapter = new Adapter_Call_Logs(activity, rows, app);
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertNotEquals(adapter.getHeaderId(2), adapter.getHeaderId(3));
        assertNotEquals(adapter.getHeaderId(3), adapter.getHeaderId(4));
    }

    @Test
    public void callButtonAsksForCallPhoneOrAnumberAndTheGrantDoesNotDoubleTheList() {
        // The call log is allowed but CALL_PHONE is not, so the first press of call only requests
        // CALL_PHONE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        My_CallLogs log = open();
        My_CallLogs.tv_number.setText("5550101");
        log.iv_call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(log).getLastRequestedPermission().requestedPermissions[0]);
        Answers.answer(log, Manifest.permission.CALL_PHONE, true);
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant the list must still hold five rows, not ten, so granting must not add a
        // second load on top of the first.
        assertEquals(5, log.adapter_callLogs.getCount());

        // A single space trims to empty and gives the invalid-number toast.
        My_CallLogs.tv_number.setText(" ");
        log.iv_call.performClick();
        assertEquals(log.getString(R.string.enter_valid_mob_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCallLogPermissionItAsksAndADenialSaysSo() {
        My_CallLogs log = open();
        // Without any permission, opening the screen requests READ_CALL_LOG straight away.
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(log).getLastRequestedPermission().requestedPermissions[0]);
        Answers.answer(log, Manifest.permission.READ_CALL_LOG, false);
        assertEquals(log.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // A denial shows the permission_denied toast and leaves the adapter null, because nothing
        // was loaded.
        assertEquals(null, log.adapter_callLogs);
    }
}
