/*
 * Stateless static helpers shared by the screens. They switch fragments, build alert and custom
 * dialogs, show toasts and debug logs, turn a content uri into a file path, and reformat compact
 * server timestamps into a caller-chosen pattern and zone. The private constructor prevents
 * instantiation.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {

    private Utils() {
    }

    /** Shows fragment in containerId; back returns to the screen before. */
    public static void goToFragment(Context context, Fragment fragment, int containerId) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /** A title-less dialog with a see-through window around layoutRes. */
    public static Dialog createDialog(Context context, int layoutRes) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /** The file path of a picked item, or the uri's own path when the provider gives none. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Asks only for the DATA column, which holds a file path for media-store items.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor, an empty cursor or a null DATA value all fall through to
            // uri.getPath().
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                if (path != null)
                    return path;
            }
        } catch (RuntimeException e) {
            // A missing DATA column or a provider that rejects the query ends here. The error is
            // only logged, and the same fallback follows.
            showLog("getRealPathFromURI: " + e);
        }
        // This is just the path part of the uri, which need not name a readable file.
        return uri.getPath();
    }

    /** date is "yyMMddHHmmssZ" text; it is shown in format for timeZone, or as it is if unreadable. */
    public static String getTimeString(Context context, String date, String format, TimeZone timeZone) {
        try {
            // The caller picks the output pattern and zone; the default locale decides month and
            // day names.
            SimpleDateFormat out = new SimpleDateFormat(format, Locale.getDefault());
            out.setTimeZone(timeZone);
            // The input is parsed with a fixed English locale and its own offset. It holds
            // two-digit year, month, day, hour, minute and second, then an offset such as +0300,
            // so a time of 093000+0300 is 06:30 UTC and prints as 06:30 for a UTC timeZone.
            return out.format(new SimpleDateFormat("yyMMddHHmmssZ", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            // Only unparseable text is returned unchanged. A null date throws
            // NullPointerException, and a bad format pattern throws IllegalArgumentException;
            // neither is caught here.
            return date;
        }
    }

    /** An alert with up to three buttons; a null text leaves that button out. */
    public static void showDialog(Context context, String message, String title,
                                  String positiveText, DialogInterface.OnClickListener positive,
                                  String neutralText, String negativeText,
                                  DialogInterface.OnClickListener neutral,
                                  DialogInterface.OnClickListener negative, boolean cancelable) {
        // cancelable decides whether back or an outside tap can dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message).setTitle(title).setCancelable(cancelable);
        // Texts and listeners are passed in different orders: neutralText and negativeText both
        // come before their listeners. A null listener with a non-null text gives a button that
        // just closes the dialog.
        if (positiveText != null)
            builder.setPositiveButton(positiveText, positive);
        if (neutralText != null)
            builder.setNeutralButton(neutralText, neutral);
        if (negativeText != null)
            builder.setNegativeButton(negativeText, negative);
        builder.show();
    }

    public static void showLog(String msg) {
        // Every message goes out at debug level under one fixed tag, so filtering the log by that
        // tag shows all of them.
        Log.d("Bazar", msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
