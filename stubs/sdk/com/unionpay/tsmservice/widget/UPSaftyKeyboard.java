/*
 * Stand-in for the UnionPay safety keyboard (com.unionpay.tsmservice.widget, not served by a
 * registry): it shows, hides and moves between its editors; each event reaches the listeners as a
 * message through the SDK's own handler callback, UPSaftyKeyboardCallback.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangedListener {
        void onEditorChanged(int index);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorChangedListener editorChangedListener;
    int editorIndex;
    private boolean showing;
    private final Handler handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboardCallback(this));

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorChangedListener(OnEditorChangedListener listener) {
        editorChangedListener = listener;
    }

    public boolean show() {
        if (showing) {
            return false;
        }
        showing = true;
        handler.sendEmptyMessage(0);
        return true;
    }

    /** Hides it; it counts as shown until the hide message is handled. */
    public boolean hide() {
        if (!showing) {
            return false;
        }
        handler.sendEmptyMessage(1);
        return true;
    }

    /** Typing moves to the editor at index. */
    public void changeEditor(int index) {
        handler.obtainMessage(2, index, 0).sendToTarget();
    }

    public boolean isShowing() {
        return showing;
    }

    public int getEditorIndex() {
        return editorIndex;
    }

    /** The handler's call once the hide listener has heard it: the keyboard is gone. */
    static void markHidden(UPSaftyKeyboard keyboard) {
        keyboard.showing = false;
    }
}
