/*
 * Shows payment rows from StatisWaterModel, read by position from the list kept in BaseAdapter.
 * Each row shows the name, pay date and price. The old price is shown struck through only when it
 * is higher than the current price. Each holder looks up its views once, at creation.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisWaterModel;

public class StatisWaterAdapter extends BaseAdapter<StatisWaterModel, StatisWaterAdapter.OrderHolder> {

    public StatisWaterAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the row gets the RecyclerView's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statis_water, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final StatisWaterModel bean = getList().get(position);
        // The number is turned into text by Java string conversion and the "元" suffix is added to
        // it.
        holder.tv_last_money.setText(bean.getOldPrice() + "元");
        // Strike-through is added to the paint's flags, anti-aliasing and the rest kept.
        holder.tv_last_money.getPaint().setFlags(holder.tv_last_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.tv_money.setText(bean.getPrice() + "元");
        holder.tv_name.setText(bean.getName());
        holder.tv_time.setText(bean.getPayDate());
        // The old price shows only when it is strictly higher, so 20 against 15 shows both prices,
        // while equal prices hide it. Both branches set the visibility so that recycled holders do
        // not keep an old state.
        if (bean.getOldPrice() > bean.getPrice()) {
            holder.tv_last_money.setVisibility(View.VISIBLE);
        } else {
            holder.tv_last_money.setVisibility(View.GONE);
        }
    }


    class OrderHolder extends RecyclerView.ViewHolder {
        private final TextView tv_come;
        private final TextView tv_last_money;
        private final TextView tv_money;
        private final TextView tv_name;
        private final TextView tv_time;

        public OrderHolder(View view) {
            super(view);
            tv_come = view.findViewById(R.id.tv_come);
            tv_last_money = view.findViewById(R.id.tv_last_money);
            tv_money = view.findViewById(R.id.tv_money);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
        }

    }

}
