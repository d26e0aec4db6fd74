package com.raldera.offshore.smartdialer.Notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.raldera.offshore.smartdialer.R;
import com.raldera.offshore.smartdialer.Splash;

/**
 * Service that, on each start, posts a notification with id 1 when none of this app's activities
 * is on top, and cancels notification id 1 when one of them is.
 */
public class Receiver extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This process's importance is foreground while one of its activities is on top; since
        // Android 5 getRunningTasks lists only the caller's own tasks and cannot tell that.
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcess);
        Log.d("package_name","package_name"+getApplicationContext().getPackageName());
        String notification_title =getApplicationContext().getString(R.string.hey);
        // Only notify when the app is not in the foreground
        if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);

        }else{
            int icon = R.drawable.logo_noti;
            // Milliseconds since epoch truncated to int, so successive starts usually get
            // different request codes and separate PendingIntents.
            int requestID = (int) System.currentTimeMillis();
            Intent notificationIntent = new Intent(getApplicationContext(), Splash.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing Splash instance at the top rather than
            // stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent, 0);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification n1  = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(notification_title)
                    .setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo))
                    .setSound(soundUri)
                    .setContentIntent(contentIntent)
                    .build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The fixed id 1 means each start replaces the previous notification, and it
                // matches the cancel(1) in the foreground branch.
                notificationManager.notify(1, n1);

        }
        // The alarm starts the service again; a killed one is not restarted outside it.
        return START_NOT_STICKY;
    }
}
