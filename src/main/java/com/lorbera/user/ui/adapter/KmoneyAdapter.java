/*
 * Lists bean flows, each with a title, a time and a signed count. It reuses BalanceAdapter's
 * FlowHolder and the item_wallet_flow row layout, so these rows look like the wallet's.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.KmoneyModel;

/**
 * 虎豆明细: one row a flow, the number of beans signed.
 */
public class KmoneyAdapter extends BaseAdapter<KmoneyModel, BalanceAdapter.FlowHolder> {

    public KmoneyAdapter(Context context) {
        super(context);
    }

    @Override
    public BalanceAdapter.FlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BalanceAdapter.FlowHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_flow, parent, false));
    }

    @Override
    public void onBindViewHolder(BalanceAdapter.FlowHolder holder, int position) {
        KmoneyModel model = getList().get(position);
        holder.tv_name.setText(model.getTitle());
        holder.tv_time.setText(model.getTime());
        // %+d always prints a sign: 5 gives "+5个", -3 gives "-3个" and 0 gives "+0个". getAmount
        // must return an integer type, or format throws.
        holder.tv_money.setText(String.format("%+d个", model.getAmount()));
    }
}
