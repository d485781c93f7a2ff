/*
 * Builds and at once shows a full-width bottom popup with camera, album and cancel buttons. Each
 * of the first two closes the popup before calling its own listener, and cancel only closes it.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbera.user.R;

/**
 * A popup at the bottom of the screen: take a photo, or pick one from the album.
 */
public class PhotosGetPopup extends PopupWindow {

    /**
     * Both listeners are optional and set after construction; a button whose listener is null
     * still closes the popup.
     */
    private OnCamaraClickListener onCamaraClickListener;
    private OnPhotoClickListener onPhotoClickListener;

    public interface OnCamaraClickListener {
        void onClick();
    }

    public interface OnPhotoClickListener {
        void onClick();
    }

    public PhotosGetPopup(Context context, View anchor) {
        super(View.inflate(context, R.layout.popup_photos_get, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout shows over the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissing first means the popup is already gone by the time the listener runs.
                if (onCamaraClickListener != null) {
                    onCamaraClickListener.onClick();
                }
            }
        });
        getContentView().findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick();
                }
            }
        });
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Showing from the constructor means the setters are called on a popup that is already on
        // screen. That works because the click handlers read the listener fields only when tapped.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnCamaraClickListener(OnCamaraClickListener listener) {
        onCamaraClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }
}
