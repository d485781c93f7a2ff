/*
 * Stand-in for PhotoPicker's FileUtils (me.iwf.photopicker, not served by a registry): saves a
 * picture into the phone's picture folder.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public interface Callback {
        void onSuccess(String filePath);

        void onFailure(String errorMsg);
    }

    public static void saveBitmapToPhotoAlbum(Context context, Bitmap bitmap, Callback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            callback.onFailure("图片保存失败");
            return;
        }
        callback.onSuccess(file.getAbsolutePath());
    }
}
