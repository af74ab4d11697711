// Stand-in for com.google.firebase.storage.UploadTask: copies the file into the backend stand-in's storage on the main thread, then reports it complete.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

public class UploadTask {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private boolean cancelled, done;

    UploadTask(final Uri uri, final String path) {
        // The copy runs on the main looper, unlike Firebase's background upload, so listeners
        // added before this post runs still hear of it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(uri, path);
            }
        });
    }

    private void upload(Uri uri, String path) {
        if (cancelled) {
            return;
        }
        File target = new File(BackendServer.storageDir(), path);
        target.getParentFile().mkdirs();
        long bytes = 0;
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; bytes += n) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failure is only logged, and no listener is told of it.
            Log.e("UploadTask", "upload of " + uri + " failed", e);
            return;
        }
        done = true;
        TaskSnapshot snapshot = new TaskSnapshot(bytes, path);
        // Listeners are called once, after the whole copy, whereas Firebase reports progress
        // repeatedly during an upload.
        for (OnProgressListener<? super TaskSnapshot> listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(snapshot);
        }
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public boolean cancel() {
        boolean wasRunning = !done && !cancelled;
        cancelled = true;
        return wasRunning;
    }

    public class TaskSnapshot {
        private final long bytes;
        private final String path;

        TaskSnapshot(long bytes, String path) {
            this.bytes = bytes;
            this.path = path;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        /** The backend stand-in serves the file here. */
        public Uri getDownloadUrl() {
            return Uri.parse(System.getProperty("bazar.server", "http://127.0.0.1:8080/") + "files/" + path);
        }
    }
}
