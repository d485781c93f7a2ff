package com.lorbera.user.ui.activity.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbera.user.R;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;

/**
 * 订单中心: the user's orders, all of them first (a push about an order opens it).
 */
public class OrderCenterActivity extends MyOrderListActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OrderCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.order_center);
    }
}
