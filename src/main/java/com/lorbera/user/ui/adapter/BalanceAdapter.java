/*
 * Binds each BalanceModel from the base adapter's list into a FlowHolder row showing title, time
 * and signed amount.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.BalanceModel;

/**
 * 余额明细: one row a flow, the amount signed, in yuan.
 */
public class BalanceAdapter extends BaseAdapter<BalanceModel, BalanceAdapter.FlowHolder> {

    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    public FlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent but not attached (false), so it gets the parent's layout
        // params, while RecyclerView does the attaching itself.
        return new FlowHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_flow, parent, false));
    }

    @Override
    public void onBindViewHolder(FlowHolder holder, int position) {
        BalanceModel model = getList().get(position);
        holder.tv_name.setText(model.getTitle());
        holder.tv_time.setText(model.getTime());
        // "%+" always prints a sign and ".2f" rounds to two places: 5 shows "+5.00元" and -3.456
        // shows "-3.46元". The default locale decides the decimal mark.
        holder.tv_money.setText(String.format("%+.2f元", model.getAmount()));
    }

    /**
     * A flow's row, for the balance and the bean (虎豆) flows alike.
     */
    public static class FlowHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_time;
        final TextView tv_money;

        public FlowHolder(View view) {
            super(view);
            // Each view is looked up once per holder, so binding a row does no view searching.
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
