/*
 * Builds and at once shows a full-width bottom popup whose first button reads 呼叫 followed by the
 * given number. Tapping that button closes the popup and then calls the listener; tapping cancel
 * only closes it.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbera.user.R;

/**
 * A popup at the bottom of the screen that offers to call a number.
 */
public class PhonePopup extends PopupWindow {

    private OnPhoneClickListener onPhoneClickListener;

    public interface OnPhoneClickListener {
        void onClick();
    }

    public PhonePopup(Context context, View anchor, String phone) {
        super(View.inflate(context, R.layout.popup_phone, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
        TextView tv_phone = getContentView().findViewById(R.id.tv_phone);
        tv_phone.setText("呼叫 " + phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is read at tap time, so one set after the constructor, which has
                // already shown the popup, is still called. Without a listener the tap only closes
                // the popup.
                if (onPhoneClickListener != null) {
                    onPhoneClickListener.onClick();
                }
            }
        });
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        onPhoneClickListener = listener;
    }
}
