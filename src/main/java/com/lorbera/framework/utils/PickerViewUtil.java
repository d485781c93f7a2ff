package com.lorbera.framework.utils;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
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

    /**
     * A date picker from start to end, opened on end; the listener hears the picked date.
     */
    public static TimePickerView getTimePickerView(Context context, Calendar start, Calendar end, TimePickerView.OnTimeSelectListener listener) {
        return new TimePickerView.Builder(context, listener)
                .setRangDate(start, end)
                .setDate(end)
                .build();
    }
}
