/*
 * Lets an activity get a picture from the camera or the gallery and returns the path of a local
 * file. A Builder sets the options and start shows a chooser dialog; picking an entry records the
 * picker in a static slot and launches the matching system activity. The host BaseActivity must
 * forward its activity results to ImageSelect.onActivityResult, which takes the pending picker,
 * turns the result into a file in the app's pictures folder, optionally crops it, and calls the
 * callback. Only one picker can be pending at a time.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Receives the absolute path of the final file together with the request code given to the
     * Builder, not the internal camera or gallery code.
     */
    public interface ImageSelectCallback {
        void onImageSelected(String path, int requestCode);
    }

    /**
     * Takes a picture with the device's camera app or picks one with its gallery app, optionally
     * cropped to the centred square, and hands back the path of a JPEG file. The host activity
     * passes its results to onActivityResult.
     */
    public static class ImageSelect {
        /**
         * Request codes used only by the picker; onActivityResult ignores results carrying any
         * other code.
         */
        private static final int REQUEST_CAMERA = 0x7A01;
        private static final int REQUEST_GALLERY = 0x7A02;
        /**
         * Largest side in pixels of a cropped picture; also the limit that decides how far the
         * decode is subsampled.
         */
        private static final int MAX_SIDE = 1280;
        /**
         * Set when the user picks an entry and cleared by the first matching result, so a second
         * picker started before that result replaces the first. A result that reaches a different
         * BaseActivity instance, such as one recreated in the meantime, is ignored and leaves this
         * set.
         */
        private static ImageSelect pending;

        private final BaseActivity activity;
        private final ImageSelectCallback callback;
        private final int requestCode;
        private boolean crop;
        /**
         * Set only when the camera is chosen; the camera app writes the picture into this file,
         * which is then used as the result.
         */
        private File cameraFile;

        private ImageSelect(BaseActivity activity, ImageSelectCallback callback, int requestCode) {
            this.activity = activity;
            this.callback = callback;
            this.requestCode = requestCode;
        }

        public static class Builder {
            private final ImageSelect select;

            /**
             * requestCode belongs to the caller and is only handed back through the callback.
             */
            public Builder(BaseActivity activity, ImageSelectCallback callback, int requestCode) {
                select = new ImageSelect(activity, callback, requestCode);
            }

            public Builder crop() {
                select.crop = true;
                return this;
            }

            /**
             * Nothing is launched until the user picks an entry in the dialog.
             */
            public void start() {
                select.showChooser();
            }
        }

        private void showChooser() {
            String[] sources = {activity.getString(R.string.image_source_camera), activity.getString(R.string.gallery)};
            new AlertDialog.Builder(activity).setTitle(R.string.select_image)
                    .setItems(sources, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recorded before launching so the result can find this picker again.
                            pending = ImageSelect.this;
                            if (which == 0) {
                                cameraFile = newFile("IMG_");
                                // The authority must match a FileProvider declared for the app,
                                // and getUriForFile throws IllegalArgumentException for a file
                                // outside that provider's configured paths.
                                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Grants the camera app write access to the Uri so it can store
                                // the picture there.
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                activity.startActivityForResult(intent, REQUEST_CAMERA);
                            } else {
                                // The chosen image comes back as a content Uri in the result's
                                // data, which copy then reads.
                                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                            }
                        }
                    }).show();
        }

        private File newFile(String prefix) {
            // The app's own pictures folder on external storage; mkdirs does nothing if it already
            // exists.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The current time in milliseconds makes the name differ from one call to the next.
            return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        }

        /** Called by BaseActivity with every activity result; takes only the picker's own. */
        public static void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
            ImageSelect select = pending;
            if (select == null || select.activity != activity
                    || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY))
                return;
            // Cleared before checking the result code, so a cancelled pick does not leave a stale
            // picker behind.
            pending = null;
            if (resultCode != Activity.RESULT_OK)
                return;
            try {
                // A camera result is the file the camera app wrote; a gallery Uri is first copied
                // into a local file so process can decode it by path.
                File file = requestCode == REQUEST_CAMERA ? select.cameraFile : select.copy(data.getData());
                select.callback.onImageSelected(select.process(file).getAbsolutePath(), select.requestCode);
            } catch (IOException | RuntimeException e) {
                activity.showToast(activity.getString(R.string.failed_to_fetch));
            }
        }

        private File copy(Uri uri) throws IOException {
            File file = newFile("IMG_");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }

        /** Without crop the file is handed back as it is; with crop, a centred square at most MAX_SIDE wide. */
        private File process(File source) throws IOException {
            if (!crop)
                return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            options.inJustDecodeBounds = false;
            // Doubles the sample size only while the shorter side, divided by the next size, still
            // reaches MAX_SIDE, so the decoded short side stays at least MAX_SIDE when the source
            // allows and the later scaling only ever shrinks.
            while (Math.min(options.outWidth, options.outHeight) / (Math.max(options.inSampleSize, 1) * 2) >= MAX_SIDE)
                options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            // Also catches files whose size could not be read, since their bounds of -1 skip the
            // loop and the full decode then returns null.
            if (bitmap == null)
                throw new IOException("not an image: " + source);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The square is centred: half of the extra width, or height, is cut from each side.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            if (side > MAX_SIDE)
                square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
            File out = newFile("CROP_");
            try (OutputStream stream = new FileOutputStream(out)) {
                // Written as JPEG at quality 90 into a new file, leaving the source file
                // unchanged.
                square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out;
        }
    }
}
