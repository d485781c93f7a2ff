/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview 3.x, not served by a
 * registry): a dialog that lists the options and reports the one the user taps.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, android.view.View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1) {
            selectOption = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final List<String> items = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options) {
        items.clear();
        for (Object option : options) {
            items.add(String.valueOf(option));
        }
    }

    public void show() {
        int selected = builder.selectOption < items.size() ? builder.selectOption : -1;
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Unlike the library's wheel picker, which reports only when its confirm
                        // button is pressed, this stub reports as soon as a row is tapped, and
                        // option2 and option3 are always 0.
                        d.dismiss();
                        builder.listener.onOptionsSelect(which, 0, 0, dialog[0].getListView());
                    }
                })
                .create();
        dialog[0].show();
    }
}
