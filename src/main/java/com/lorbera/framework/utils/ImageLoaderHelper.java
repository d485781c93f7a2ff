package com.lorbera.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows images in image views through Glide: from a URL, with the given placeholder while it loads
 * and when it fails, or from a local file.
 */
public class ImageLoaderHelper {

    /**
     * A null placeholderRes shows nothing while loading.
     */
    public static void displayImage(Context context, String url, ImageView imageView, Integer placeholderRes) {
        if (placeholderRes == null) {
            Glide.with(context).load(url).into(imageView);
        } else {
            displayImage(context, url, imageView, placeholderRes, placeholderRes);
        }
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes).fallback(errorRes))
                .into(imageView);
    }

    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).into(imageView);
    }
}
