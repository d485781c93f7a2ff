package com.lorbera.framework.utils;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

public class PickerViewUtil {

    /**
     * Shows the options with selectIndex picked; the listener hears the user's pick.
     */
    public static void showOptionsPickerView(Context context, List<String> options, int selectIndex, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, listener)
                .setSelectOptions(selectIndex)
                .build();
        pickerView.setPicker(options);
        pickerView.show();
    }
}
