/*
 * Displays LookOtherModel packages for one date fixed at construction, each row showing name with
 * package type, price per meal and introduction. Tapping a row opens FoodMenuInfoActivity with
 * that date as foodTime and the package id as foodId. The list starts empty and is replaced
 * wholesale by setOtherModels.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuInfoActivity;
import com.lorbera.user.model.LookOtherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐套餐: one row a package; a tap shows the package's menu of the adapter's day.
 */
public class LookOhterAdapter extends RecyclerView.Adapter<LookOhterAdapter.OtherHolder> {

    private final Context mContext;
    private final String currentDate;
    /**
     * Starts as an empty list so getItemCount works before any data is set.
     */
    private List<LookOtherModel> otherModels = new ArrayList<>();

    public LookOhterAdapter(Context context, String currentDate) {
        mContext = context;
        this.currentDate = currentDate;
    }

    public void setOtherModels(List<LookOtherModel> otherModels) {
        // Keeps the caller's list itself rather than a copy, then redraws every row.
        this.otherModels = otherModels;
        notifyDataSetChanged();
    }

    @Override
    public OtherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherHolder(LayoutInflater.from(mContext).inflate(R.layout.item_look_other, parent, false));
    }

    @Override
    public void onBindViewHolder(OtherHolder holder, int position) {
        final LookOtherModel model = otherModels.get(position);
        // Full-width brackets join the type to the name, e.g. name A and type B give "A（B）".
        holder.tv_name.setText(model.getName() + "（" + model.getPackageTypeName() + "）");
        // %.2f rounds to two decimals in the default locale, e.g. a price of 12.5 shows as
        // ¥12.50/餐.
        holder.tv_price.setText(String.format("¥%.2f/餐", model.getPrice()));
        holder.tv_introduction.setText(model.getIntroduction());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FoodMenuInfoActivity.class);
                // The date comes from the constructor, not the model, so every row opens a menu
                // for the same day.
                intent.putExtra("foodTime", currentDate);
                intent.putExtra("foodId", model.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherModels.size();
    }

    class OtherHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_price;
        private final TextView tv_introduction;

        OtherHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_introduction = view.findViewById(R.id.tv_introduction);
        }
    }
}
