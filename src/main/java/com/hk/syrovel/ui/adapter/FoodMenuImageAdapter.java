/*
 * Shows the name of each MenuOfferingsInfoVOSBean in an item_menuimg_layout row. setList replaces
 * the list and rebinds all rows, and getList returns the list currently shown. The adapter takes
 * no Context of its own and inflates with the parent view's context instead.
 */
package com.hk.syrovel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.user.model.MenuOfferingsInfoVOSBean;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuImageAdapter extends RecyclerView.Adapter<FoodMenuImageAdapter.FoodImgHolder> {

    /**
     * Empty until setList is called, so getItemCount starts at 0.
     */
    private List<MenuOfferingsInfoVOSBean> list = new ArrayList<>();

    public List<MenuOfferingsInfoVOSBean> getList() {
        return list;
    }

    public void setList(List<MenuOfferingsInfoVOSBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FoodImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the RecyclerView's context, which is why the adapter needs no constructor argument.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menuimg_layout, parent, false);
        return new FoodImgHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodImgHolder holder, int position) {
        MenuOfferingsInfoVOSBean bean = list.get(position);
        // Only the name is bound; no image is loaded for the row.
        holder.tv.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FoodImgHolder extends RecyclerView.ViewHolder {

        private final TextView tv;


        public FoodImgHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
