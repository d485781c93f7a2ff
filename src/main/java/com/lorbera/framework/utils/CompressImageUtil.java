/*
 * Prepares photos for upload. getDegree reads how far a photo's EXIF data says it is turned.
 * rotateBitmapInSubThread writes a turned copy on a background thread and reports back on the main
 * thread. compressImage overwrites a photo with a smaller JPEG.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns and shrinks photos before they are uploaded.
 */
public class CompressImageUtil {

    /**
     * Upper bound, in pixels, for the longer side after compressImage.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Separate from the package's Callback: a failure here carries no code or message.
     */
    public interface Callback {
        void onSuccess(Object rotatedPath);

        void onFailure();
    }

    /**
     * How far the photo's EXIF data says it is turned: 0, 90, 180 or 270.
     */
    public static int getDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations, and files that can't be read, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes a copy of the photo turned by degree into the temp folder, off the main thread; the
     * callback runs on the main thread with the copy's path.
     */
    public static void rotateBitmapInSubThread(final File file, final int degree, final Callback callback) {
        // Bound to the main looper, so results reach the main thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
                String path = null;
                // A file that can't be decoded leaves path null, as does a null result from
                // FileUtils.saveBitmap, and either ends in onFailure.
                if (source != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    // The file name uses the current time in milliseconds to keep copies apart.
                    path = FileUtils.saveBitmap(BaseAppConstants.getTempCachePath(), "rotate_" + System.currentTimeMillis() + ".jpg", rotated);
                }
                final String result = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shrinks the photo in place so its longer side is at most 1280 pixels, as an 80% JPEG.
     */
    public static File compressImage(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample until the longer side fits. A 4000 x 3000 photo tries 4000, 2000,
        // then 1000, and decodes at sample 4 to about 1000 x 750. If the bounds can't be read, the
        // sizes are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Returns null when the file can't be decoded or written; on success the original file now
        // holds the smaller JPEG.
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
