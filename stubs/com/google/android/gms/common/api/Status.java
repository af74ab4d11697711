// Stand-in for com.google.android.gms.common.api.Status (Google Play services): its resolution asks the user to turn location on.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.reflect.Method;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Shows "OK" / "No thanks"; OK opens the location settings. The answer reaches activity.onActivityResult as RESULT_OK / RESULT_CANCELED. */
    public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
        // Only RESOLUTION_REQUIRED gets a dialog; the library checks for a resolution
        // PendingIntent.
        if (statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean ok = which == DialogInterface.BUTTON_POSITIVE;
                if (ok) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    // OK reports RESULT_OK at once, with null data, even if location then stays
                    // off, unlike the library's dialog, which turns it on.
                    result.invoke(activity, requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("To continue, turn on device location.")
                .setPositiveButton("OK", answer)
                .setNegativeButton("No thanks", answer)
                .setCancelable(false)
                .show();
    }
}
