/*
 * Shows the confirmation screen after a payment: the reservation details arrive as intent extras,
 * and the screen turns them into one sentence with the recipient's name styled differently.
 * getBundleExtras runs first and fills the fields. initViewsAndEvents then binds the views,
 * attaches the two button handlers and builds the message text. One button opens the order detail
 * screen for the stored orderId. The other only posts a back-to-main event on the default
 * EventBus.
 */
package com.hk.syrovel.ui.activity.paysuccess;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.PayManagerRelated;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaySucessActivity extends BaseActivity{
    private String packageName;
    private String month;
    private String name;
    private String orderId;
    private TextView tv_content;
    private TextView tv_to_detail;
    private TextView tv_to_home;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Every value comes from a string extra, and month must match the "yyyy-MM" pattern that
        // setView parses.
        packageName = extras.getString("packageName");
        month = extras.getString("month");
        name = extras.getString("name");
        orderId = extras.getString("orderId");
    }

    @Override
    protected void initViewsAndEvents() {
        // initView has to run first, because initEvent and setView both use the TextView fields it
        // assigns.
        initView();
        initEvent();
        setView();
    }

    private void setView() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            // A ParseException is only printed; the calendar steps below still run.
            date = format.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, so the seventh month reads as 6 and is shown as 7.
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;


        // The two-character prefix comes before name, so in this string the name always starts at
        // index 2.
        String sourceStr = "已为" + name + "预定了" + year + "年" + monthOfYear + "月份" + packageName + "，感谢您对海经院校安宝的支持与信任！";

        SpannableString style = new SpannableString(sourceStr);

        // The span covers indexes 2 up to but not including name.length() + 2. A three-character
        // name is therefore styled at indexes 2, 3 and 4, and only the name takes
        // paySuccessTextStyle.
        style.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // BufferType.SPANNABLE keeps the text spannable inside the TextView.
        tv_content.setText(style, TextView.BufferType.SPANNABLE);
    }

    private void initEvent() {
        tv_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finishAllActivity on the PayManagerRelated singleton. It then opens the
                // order detail with the orderId and a fromSuccess flag, and finishes this screen
                // as well.
                PayManagerRelated.getInstance().finishAllActivity();
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("fromSuccess", true);
                startActivity(intent);
                finish();
            }
        });

        tv_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts EVENTCODE_BACK_TO_MAIN on the default bus. This screen does not finish
                // itself here; that is left to whichever subscriber handles the code.
                EventBus.getDefault().post(new EventCenter<String>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
            }
        });
    }

    private void initView() {
        tv_content = $(R.id.tv_content);
        tv_to_detail = $(R.id.tv_to_detail);
        tv_to_home = $(R.id.tv_to_home);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_sucess;
    }
}
