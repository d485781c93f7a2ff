/*
 * Parses the "yyyy-MM" month into a year and a month number and limits the calendar to that
 * month's first through last day. It then fetches that month's menu. Each menu day becomes a
 * marked calendar day labelled with its number of meals. The line below the calendar counts the
 * days returned.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供餐日期: the meal days of the month ("yyyy-MM"), each marked with its number of meals.
 */
public class FoodDateActivity extends BaseActivity {

    private String month;
    private CalendarView calendarView;
    private TextView tv_days;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_date;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        month = extras.getString("month");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("供餐日期", true);
        calendarView = $(R.id.calendarView);
        tv_days = $(R.id.tv_days);
        // The month string must be "yyyy-MM", with a two-digit month. Characters 0–3 give the year
        // and 5–6 the month, so "07" gives 7.
        int year = Integer.parseInt(month.substring(0, 4));
        int monthOfYear = Integer.parseInt(month.substring(5, 7));
        java.util.Calendar first = java.util.Calendar.getInstance();
        // java.util.Calendar counts months from 0, hence the -1. The day of month is 1, so
        // getActualMaximum below gives that month's length: 31 for month 7, and 28 or 29 for month
        // 2 depending on the year.
        first.set(year, monthOfYear - 1, 1);
        // The calendar view takes months counted from 1, so monthOfYear is passed unchanged.
        calendarView.setRange(year, monthOfYear, 1, year, monthOfYear, first.getActualMaximum(java.util.Calendar.DATE));
        loadDays(year, monthOfYear);
    }

    private void loadDays(final int year, final int monthOfYear) {
        mDialog.showLoadingDialog();
        ApiFoodMenu.getFoodMenuList(mContext, month, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<FoodMenuModel> response) {
                mDialog.closeDialog();
                Map<String, Calendar> map = new HashMap<>();
                for (FoodMenuModel day : response) {
                    Calendar calendar = new Calendar();
                    calendar.setYear(year);
                    calendar.setMonth(monthOfYear);
                    // Only characters 8–9 of dateTime are read, as the day. The year and month
                    // come from the page's month, not from dateTime.
                    calendar.setDay(Integer.parseInt(day.getDateTime().substring(8, 10)));
                    calendar.setSchemeColor(0xFF00A95F);
                    calendar.setScheme(day.getNumber() + "餐");
                    // Entries are keyed by the day's string, so two menu entries for the same day
                    // keep only the last.
                    map.put(calendar.toString(), calendar);
                }
                calendarView.setSchemeDate(map);
                // The count is the size of the response, so a day returned twice counts twice but
                // is marked once.
                tv_days.setText(monthOfYear + "月共供餐" + response.size() + "天");
            }
        });
    }
}
