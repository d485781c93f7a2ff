package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;

/**
 * Takes a photo with the camera app (result 1112) or crops one (result 1113).
 */
public class ImageSelectorUtil {

    public static final int REQUEST_CODE_CAMERA = 1112;
    public static final int REQUEST_CODE_CROP = 1113;

    /**
     * Returns the path the camera app will write the photo to; the camera gets it as a content
     * address from the app's FileProvider (authority: the package name + ".fileprovider").
     */
    public static String modifyFromCamara(Activity activity) {
        File file = new File(BaseAppConstants.getCameraImagePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        return file.getAbsolutePath();
    }

    /**
     * Crops the photo to a square; returns the path of the cropped copy.
     */
    public static String crop(Activity activity, Uri uri) {
        File file = new File(BaseAppConstants.getTempCachePath(), "CROP_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return file.getAbsolutePath();
    }
}
