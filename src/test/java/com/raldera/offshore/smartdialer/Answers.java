/*
 * Replays the user's permission answer into an activity in the same form the system dialog returns
 * it. The activity then receives one permission name with one result.
 */
package com.raldera.offshore.smartdialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/** Plays the user's answer to the activity's last permission request, as the system hands it back. */
public final class Answers {

    public static void answer(Activity activity, String permission, boolean granted) {
        // A grant is also recorded on the application, so later checkSelfPermission calls see it.
        // A denial removes nothing granted earlier.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The request code is copied from the last recorded request, so each answer must follow
        // the request it replies to.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, data);
    }
}
