/*
 * Wraps a Retrofit call so that creating the object starts it. The constructor hands the call to
 * run, which executes it synchronously on a new background thread and, in download mode, streams a
 * successful body to a file. It then posts one result back to the main looper. There, any progress
 * dialog is closed before the toast and before onCompletion, so subclasses never see it still
 * showing. A null response is the single signal for any IOException or RuntimeException on the
 * worker, including a failed cast or write while saving.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs a call as soon as it is made and hands the answer, whatever its status code, to
 * onCompletion on the main thread. When the call fails (no network, unreadable answer) the dialog
 * closes, a toast says so and onCompletion is not called.
 */
public abstract class ServerRequest<T> {

    private final Context context;
    /**
     * Set only by the progress constructor. It is read on the main thread inside the posted
     * callback, where null means there is no dialog to close.
     */
    private ProgressDialog dialog;

    public ServerRequest(Context context, Call<T> call, boolean showProgress) {
        this.context = context;
        // A progress dialog needs an Activity window that is not finishing. A plain Context or a
        // finishing Activity simply gets no dialog.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, null, true, false);
        }
        run(call, null);
    }

    /** Downloads the body of the call into fileName in the Downloads folder. */
    public ServerRequest(Context context, Call<T> call, String fileName) {
        this.context = context;
        run(call, fileName);
    }

    public abstract void onCompletion(Call<T> call, Response<T> response);

    private void run(final Call<T> call, final String fileName) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response<T> response = null;
            String saved = null;
            try {
                response = call.execute();
                if (fileName != null && response.isSuccessful()) {
                    // Only a successful answer is saved, and only when T is a ResponseBody. Any
                    // other body type fails the cast, and the catch turns that into the no-network
                    // path.
                    saved = save((ResponseBody) response.body(), fileName);
                }
            } catch (IOException | RuntimeException e) {
                response = null;
            }
            // These are copied into effectively final locals so the lambda posted to the main
            // thread can read them.
            final Response<T> answer = response;
            final String file = saved;
            main.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        // dismiss can throw IllegalArgumentException once the dialog's window is
                        // detached, such as after its Activity went away. Swallowing it lets the
                        // result still reach onCompletion.
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (answer == null) {
                    Toast.makeText(context, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (file != null) {
                    Toast.makeText(context, file, Toast.LENGTH_LONG).show();
                }
                onCompletion(call, answer);
            });
        }).start();
    }

    private static String save(ResponseBody body, String fileName) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies at most 8 KB per read until read returns -1. For example, a 20,000-byte body
            // read in full chunks is written as 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
