/*
 * Shows one checkbox row per dish column and reports taps without changing any state itself. The
 * owner passes the list through setFoodMenuList, sets a FoodSelectAllClick, and on each tap
 * receives the row position with the opposite of that row's stored check. The owner must update
 * the model and notify the adapter, because onBindViewHolder draws the box only from
 * AllFoodSelectModel.isCheck.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dish columns of a part refund; a tap asks to check or uncheck a column on every chosen day.
 */
public class RefundAllFoodAdapter extends RecyclerView.Adapter<RefundAllFoodAdapter.FoodHolder> {

    private final LayoutInflater inflater;
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    private FoodSelectAllClick foodSelectAllClick;

    public RefundAllFoodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setFoodMenuList(List<AllFoodSelectModel> foodList) {
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // later show once the adapter is notified.
        this.foodList = foodList;
        notifyDataSetChanged();
    }

    public void setFoodSelectAllClick(FoodSelectAllClick foodSelectAllClick) {
        this.foodSelectAllClick = foodSelectAllClick;
    }

    @Override
    public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoodHolder(inflater.inflate(R.layout.item_refund_food, parent, false));
    }

    @Override
    public void onBindViewHolder(FoodHolder holder, int position) {
        AllFoodSelectModel food = foodList.get(position);
        holder.cb_food.setText(food.getName());
        holder.cb_food.setChecked(food.isCheck());
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    class FoodHolder extends RecyclerView.ViewHolder {
        private final CheckBox cb_food;

        public FoodHolder(View view) {
            super(view);
            // The row layout's root must itself be the CheckBox, or this cast fails.
            cb_food = (CheckBox) view;
            cb_food.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (foodSelectAllClick != null) {
                        // Passes the wanted state, not the current one: a checked row yields
                        // false.
                        foodSelectAllClick.allClickListener(position, !foodList.get(position).isCheck());
                    }
                }
            });
        }
    }

    public interface FoodSelectAllClick {
        void allClickListener(int position, boolean check);
    }
}
