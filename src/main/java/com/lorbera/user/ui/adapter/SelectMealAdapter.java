/*
 * Lists a package's meal types as checkable rows and reports row taps by position. The owner loads
 * rows with setMealModels, reads or changes their checks through the live list from getMealModels,
 * and redraws a changed row. A notify with any payload goes to the three-argument bind, which
 * resets only the checkbox, while a plain notify rebinds the whole row.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorbera.framework.model.MealModel;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A package's meal types with their days and price for the month; a tap asks to check or uncheck
 * one. When the month is bought, the meal types bought come checked.
 */
public class SelectMealAdapter extends RecyclerView.Adapter<SelectMealAdapter.MealHolder> {

    private final LayoutInflater inflater;
    /**
     * Drops trailing zeros and keeps at most two decimals: a price of 12.50 shows as ¥12.5, and
     * 20.0 as ¥20.
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
    private List<MealModel> mealModels = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;

    public SelectMealAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<MealModel> getMealModels() {
        // Returns the list held by the adapter, not a copy, so check changes made on it are what
        // the next bind shows.
        return mealModels;
    }

    public void setMealModels(List<MealModel> mealModels, boolean bought, ArrayList<String> foodIdList) {
        this.mealModels = mealModels;
        // Only a bought month overwrites checks: each meal is checked exactly when its food id is
        // in foodIdList, so foodIdList is read only in that case. Otherwise the checks the models
        // already carry are kept.
        if (bought) {
            for (MealModel meal : mealModels) {
                meal.setChecked(foodIdList.contains(meal.getFoodId()));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealHolder(inflater.inflate(R.layout.item_select_meal, parent, false));
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position) {
        MealModel meal = mealModels.get(position);
        holder.tv_name.setText(meal.getName());
        holder.tv_days.setText("共" + meal.getDays() + "天");
        holder.tv_price.setText("¥" + mDecimalFormat.format(meal.getPrice()));
        holder.cb_meal.setChecked(meal.isChecked());
    }

    /**
     * A payload only changes the check.
     */
    @Override
    public void onBindViewHolder(MealHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Skips name, days and price so that a check change does not redraw the whole row.
            holder.cb_meal.setChecked(mealModels.get(position).isChecked());
        }
    }

    @Override
    public int getItemCount() {
        return mealModels.size();
    }

    class MealHolder extends RecyclerView.ViewHolder {
        private final CheckBox cb_meal;
        private final TextView tv_name;
        private final TextView tv_days;
        private final TextView tv_price;

        public MealHolder(View view) {
            super(view);
            cb_meal = view.findViewById(R.id.cb_meal);
            tv_name = view.findViewById(R.id.tv_name);
            tv_days = view.findViewById(R.id.tv_days);
            tv_price = view.findViewById(R.id.tv_meal_price);
            // The whole row takes the tap. The adapter does not flip the check, so the listener
            // must update the model and notify.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
