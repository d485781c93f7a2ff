/*
 * Routes messages posted to a Handler to a keyboard's listeners: code 0 announces showing, 1
 * announces hiding, and 2 reports an editor index carried in arg1.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardCallback implements Handler.Callback {
    final UPSaftyKeyboard keyboard;

    UPSaftyKeyboardCallback(UPSaftyKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.keyboard.showListener != null) {
                    this.keyboard.showListener.onShow();
                }
                return true;
            case 1:
                if (this.keyboard.hideListener != null) {
                    this.keyboard.hideListener.onHide();
                }
                // Runs even when no hide listener is set, so the hidden state is recorded either
                // way.
                UPSaftyKeyboard.markHidden(this.keyboard);
                return true;
            case 2:
                if (this.keyboard.editorChangedListener != null) {
                    // The index is stored only when a listener exists; otherwise arg1 is dropped.
                    this.keyboard.editorIndex = message.arg1;
                    this.keyboard.editorChangedListener.onEditorChanged(this.keyboard.editorIndex);
                }
                return true;
            default:
                // Returning false lets the Handler's own handleMessage process unknown codes.
                return false;
        }
    }
}
