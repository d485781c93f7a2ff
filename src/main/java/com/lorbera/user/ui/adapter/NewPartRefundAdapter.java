package com.lorbera.user.ui.adapter;

import android.content.Context;

/**
 * The chosen days of a part refund within the order's dates, any dish of them refundable.
 */
public class NewPartRefundAdapter extends PartRefundAdapter {

    public NewPartRefundAdapter(Context context) {
        super(context, 0);
    }

    public interface OurSingleFoodClickListener extends PartRefundAdapter.OurSingleFoodClickListener {
    }
}
