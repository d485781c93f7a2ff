/*
 * Renders one row per FoodMenuModel day: its date, one button per entry of getMenuInfoVOList, and
 * a link to the day's other packages. A meal button opens FoodMenuInfoActivity with the day as
 * foodTime and the meal's foodId; the link opens LookOtherActivity with the day as currentDate.
 * The buttons are rebuilt on every bind.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuInfoActivity;
import com.hk.syrovel.ui.activity.foodmenu.LookOtherActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.model.FoodMenuModel;

/**
 * 每月菜单: one row a meal day with a button a meal; a meal opens its menu of the day, 推荐套餐 the
 * day's recommended packages.
 */
public class FoodMenuDayAdapter extends BaseAdapter<FoodMenuModel, FoodMenuDayAdapter.DayHolder> {

    public FoodMenuDayAdapter(Context context) {
        super(context);
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        final FoodMenuModel day = getList().get(position);
        holder.tv_date.setText(day.getDateTime());
        // Holders are recycled, so buttons left over from the day previously bound here are
        // removed first; without this, meals from several days would pile up in one row.
        holder.ll_meals.removeAllViews();
        for (final FoodMenuModel.MenuInfoVOListBean meal : day.getMenuInfoVOList()) {
            // Inflated with attachToRoot false so the container's layout params apply; it is added
            // by hand after its listener is set.
            TextView tv_meal = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tab_source_bg, holder.ll_meals, false);
            tv_meal.setText(meal.getName());
            // Every meal button gets the same background; nothing in this adapter switches it.
            tv_meal.setBackgroundResource(R.drawable.bg_lookme_tab_false);
            tv_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FoodMenuInfoActivity.class);
                    // The same two extras LookOhterAdapter sends for a package: the day string and
                    // a food id.
                    intent.putExtra("foodTime", day.getDateTime());
                    intent.putExtra("foodId", meal.getFoodId());
                    mContext.startActivity(intent);
                }
            });
            holder.ll_meals.addView(tv_meal);
        }
        holder.tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookOtherActivity.class);
                intent.putExtra("currentDate", day.getDateTime());
                mContext.startActivity(intent);
            }
        });
    }

    class DayHolder extends RecyclerView.ViewHolder {
        private final TextView tv_date;
        private final LinearLayout ll_meals;
        private final TextView tv_other;

        DayHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            ll_meals = view.findViewById(R.id.ll_meals);
            tv_other = view.findViewById(R.id.tv_other);
        }
    }
}
