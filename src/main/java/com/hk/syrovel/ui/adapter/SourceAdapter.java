/*
 * Lists FoodSourceMoudel purchases with date, supplier, food names and a summary of kinds and
 * total weight. Tapped positions go to an optional listener; the click handler is attached once
 * per holder.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.FoodSourceMoudel;
import com.lorbera.framework.ui.adapter.BaseAdapter;

/**
 * 食材溯源: one row a food purchase; a tap reports its position.
 */
public class SourceAdapter extends BaseAdapter<FoodSourceMoudel, SourceAdapter.SourceHolder> {

    /**
     * Null until set; taps before then do nothing.
     */
    private onItemClickListener mOnItemClickListener;

    public SourceAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceHolder(LayoutInflater.from(mContext).inflate(R.layout.item_source, parent, false));
    }

    @Override
    public void onBindViewHolder(SourceHolder holder, int position) {
        FoodSourceMoudel model = getList().get(position);
        holder.tv_date.setText(model.getPurchaseDate());
        holder.tv_supplier.setText(model.getSupplier());
        holder.tv_food_names.setText(model.getFoodNames());
        // For example, a buy count of 3 and a weight of 12.5 give 共3种，12.5kg; both values print in
        // their plain string form with no rounding.
        holder.tv_weight.setText("共" + model.getBuyCount() + "种，" + model.getSumWeight() + "kg");
    }

    class SourceHolder extends RecyclerView.ViewHolder {
        private final TextView tv_date;
        private final TextView tv_supplier;
        private final TextView tv_food_names;
        private final TextView tv_weight;

        SourceHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_supplier = view.findViewById(R.id.tv_supplier);
            tv_food_names = view.findViewById(R.id.tv_food_names);
            tv_weight = view.findViewById(R.id.tv_weight);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the position as last laid out, which can lag
                        // behind the data right after a change, unlike getAdapterPosition used by
                        // the other adapters.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
