package com.lorbera.user.ui.adapter;

import android.content.Context;

/**
 * 提现记录: withdrawals are balance flows, shown as the balance list shows them.
 */
public class RecordAdapter extends BalanceAdapter {

    public RecordAdapter(Context context) {
        super(context);
    }
}
