/*
 * Shows an ingredient's suppliers, one row each with name, address and phone. BaseAdapter holds
 * the list and the context. This class only inflates item_food_source_com and copies three text
 * fields into each row.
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
import com.lorbera.user.model.FoodCompanyInfoModel;

/**
 * 供应商: one row an ingredient's supplier.
 */
public class FoodSourceComAdapter extends BaseAdapter<FoodCompanyInfoModel.IngredientsSupplierVOListBean, FoodSourceComAdapter.CompanyHolder> {

    public FoodSourceComAdapter(Context context) {
        super(context);
    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_food_source_com, parent, false));
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {
        FoodCompanyInfoModel.IngredientsSupplierVOListBean bean = getList().get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_address.setText(bean.getAddress());
        // The texts go in as given, with no formatting or null handling here.
        holder.tv_phone.setText(bean.getPhone());
    }

    /**
     * Finds the three text views once per inflated row, so binding does no view lookups.
     */
    class CompanyHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_address;
        private final TextView tv_phone;

        CompanyHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_address = view.findViewById(R.id.tv_address);
            tv_phone = view.findViewById(R.id.tv_phone);
        }
    }
}
