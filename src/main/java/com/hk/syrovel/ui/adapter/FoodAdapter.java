/*
 * Lists FoodBean entries in a RecyclerView, each row showing one entry's name and its weight with
 * a kg suffix. setList replaces the backing list and rebinds all rows. No click handling is
 * attached, so the rows are display only.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.FoodSourceDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates item_food rows with name and weight fields, one a food of the list given to setList.
 */
public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodHolder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 before setList. After that it is the caller's own
     * list, not a copy.
     */
    private List<FoodSourceDetailModel.FoodBean> list = new ArrayList<>();

    public FoodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<FoodSourceDetailModel.FoodBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_food, parent, false);
        return new FoodHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        // The weight is turned into text by string concatenation, e.g. a weight whose text form is
        // 2.5 shows as 2.5kg.
        holder.tv_weight.setText(list.get(position).getWeight() + "kg");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the two text views, so binding does not search the layout each time.
     */
    class FoodHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_weight;

        public FoodHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_weight = itemView.findViewById(R.id.tv_weight);
        }
    }
}
