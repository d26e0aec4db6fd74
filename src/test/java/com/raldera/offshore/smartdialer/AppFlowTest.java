/*
 * Robolectric tests for the start-up path from Splash through the Get_Permissions gate to the dial
 * pad. They also cover the gate's one-at-a-time permission requests, the dial pad's keys and call
 * button, and the half-day reminder alarm with its notification. Permissions are granted or
 * refused through Answers, which feeds a result back to the last request. The main looper is
 * advanced by hand to run Splash's two-second delay.
 */
package com.raldera.offshore.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.smartdialer.Call_Logs.My_CallLogs;
import com.raldera.offshore.smartdialer.Notification.Receiver;
import com.raldera.offshore.smartdialer.Settings.Settings;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Start, permission gate, dial pad and reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next started intent and returns its class name; it fails if nothing was
     * started.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the drawable resource an ImageView's icon was created from, so assertions can
     * compare it to ids such as right_tick or warning.
     */
    private static int icon(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashGoesThroughTheGateToTheDialerWhenAllowed() {
        // Both permissions the gate checks are granted beforehand, so the gate is expected to let
        // the user straight through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Advances virtual time by exactly Splash's 2000 ms delay, so the posted runnable runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(Get_Permissions.class.getName(), gate.getComponent().getClassName());

        Get_Permissions permissions = Robolectric.buildActivity(Get_Permissions.class, gate).setup().get();
        // With nothing missing, the gate finishes itself during setup and has already started the
        // Dialer.
        assertTrue(permissions.isFinishing());
        assertEquals(Dialer.class.getName(), started(permissions));
    }

    /**
     * Checks which request code the gate is waiting on before granting it, which pins down the
     * order of the requests.
     */
    private void answer(Get_Permissions gate, int expectedCode, String permission) {
        assertEquals(expectedCode, shadowOf(gate).getLastRequestedPermission().requestCode);
        Answers.answer(gate, permission, true);
    }

    @Test
    public void allowButtonAsksEachPermissionInTurnThenOpensTheDialer() {
        Get_Permissions gate = Robolectric.setupActivity(Get_Permissions.class);
        TextView allow = gate.findViewById(R.id.tv_allow_permission);
        allow.performClick();
        // Codes 111 to 114 are contacts, call log, read storage and write storage, in that order.
        // Each grant makes the gate ask for the next one.
        answer(gate, 111, Manifest.permission.READ_CONTACTS);
        assertEquals(R.drawable.right_tick, icon(gate, R.id.iv_readcontacts_permission));
        answer(gate, 112, Manifest.permission.READ_CALL_LOG);
        answer(gate, 113, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(gate, 114, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(R.drawable.right_tick, icon(gate, R.id.iv_write_external_storage_permission));
        // After the last grant the button shows the conti string, and a second click on it opens
        // the Dialer.
        assertEquals(gate.getString(R.string.conti), allow.getText().toString());

        allow.performClick();
        assertEquals(Dialer.class.getName(), started(gate));
    }

    @Test
    public void allowWithOnlyContactsTicksContactsAndWarnsOnCallLog() {
        // Contacts is granted beforehand, so the first click goes straight to the call-log request
        // with code 112.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Get_Permissions gate = Robolectric.setupActivity(Get_Permissions.class);
        gate.findViewById(R.id.tv_allow_permission).performClick();
        assertEquals(112, shadowOf(gate).getLastRequestedPermission().requestCode);
        assertEquals(R.drawable.right_tick, icon(gate, R.id.iv_readcontacts_permission));
        // Contacts shows a tick, and the call-log row shows the warning icon while it is still not
        // granted.
        assertEquals(R.drawable.warning, icon(gate, R.id.iv_read_calllog_permission));
    }

    /**
     * Returns the request object itself, so tests can tell by identity whether a new request was
     * made.
     */
    private static ShadowActivity.PermissionsRequest asked(Get_Permissions gate) {
        return shadowOf(gate).getLastRequestedPermission();
    }

    @Test
    public void aRefusalIsAskedAgainOnlyWhileTheSystemStillShowsItsDialog() {
        Get_Permissions gate = Robolectric.setupActivity(Get_Permissions.class);
        View allow = gate.findViewById(R.id.tv_allow_permission);
        allow.performClick();
        ShadowActivity.PermissionsRequest first = asked(gate);
        // Setting the rationale flag makes this refusal look like one the system would still show
        // a dialog for, so the gate is expected to ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        Answers.answer(gate, Manifest.permission.READ_CONTACTS, false);
        ShadowActivity.PermissionsRequest again = asked(gate);
        assertNotSame(first, again);
        // A second refusal is final: the system would refuse at once, so nothing more is asked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        Answers.answer(gate, Manifest.permission.READ_CONTACTS, false);
        assertSame(again, asked(gate));

        // Granting contacts on the repeated request moves the gate on to the call log.
        answer(gate, 111, Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest callLog = asked(gate);
        // A call-log refusal with no rationale set brings no new request. Only another allow click
        // asks again, still with code 112.
        Answers.answer(gate, Manifest.permission.READ_CALL_LOG, false);
        assertSame(callLog, asked(gate));
        allow.performClick();
        assertNotSame(callLog, asked(gate));
        assertEquals(112, asked(gate).requestCode);
    }

    @Test
    public void dialPadTypesDeletesAndDials() {
        // CALL_PHONE is not granted yet, so the first press only requests it.
        Dialer dialer = Robolectric.setupActivity(Dialer.class);
        TextView number = dialer.findViewById(R.id.tv_number);
        dialer.findViewById(R.id.iv_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dialer).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dialer.findViewById(R.id.iv_call).performClick();
        assertEquals(dialer.getString(R.string.enter_valid_mob_number), ShadowToast.getTextOfLatestToast());

        // Types 5, 5 and 1, deletes the 1 and types 2, which leaves "552".
        for (int key : new int[]{R.id.key_5, R.id.key_5, R.id.key_1, R.id.iv_delete, R.id.key_2}) {
            dialer.findViewById(key).performClick();
        }
        assertEquals("552", number.getText().toString());
        dialer.findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:552", call.getDataString());

        dialer.findViewById(R.id.iv_call_log).performClick();
        assertEquals(My_CallLogs.class.getName(), started(dialer));
        dialer.findViewById(R.id.iv_settings).performClick();
        Intent settings = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        assertEquals("Dialer", settings.getStringExtra("from"));
    }

    // Since Android 5 getRunningTasks lists only the caller's own tasks (here none); this process's
    // importance still tells whether one of its activities is on top.
    private void appImportance(int importance) {
        // The entry carries this process's pid, so it describes the app itself.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole process list, so each call leaves exactly one importance for the app.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void alarmStartsTheReminderThatNotifiesOnlyWhileAnotherAppIsOnTop() {
        Robolectric.setupActivity(Splash.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Creating Splash sets a repeating alarm every half day, and its PendingIntent targets the
        // Receiver service.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals(Receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_SERVICE means none of the app's activities is in front. The reminder is then
        // expected to post notification 1, whose tap reopens Splash.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        Robolectric.buildService(Receiver.class).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.hey), shadowOf(notification).getContentText());
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the app in the foreground, the reminder is expected to leave nothing under id 1, so
        // the notification posted before is gone too.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Robolectric.buildService(Receiver.class).create().startCommand(0, 2);
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
