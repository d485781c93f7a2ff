/*
 * Shows a read-only list of menu entries from SplitMealModel, each row with an image, a name and
 * an introduction. setFoodMenuInfoList stores the caller's list by reference and redraws every
 * row. getFoodMenuInfoList returns that same list, so edits made through it appear only after the
 * adapter is notified. Rows have no click handling.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

public class SplitPackageAdapter extends RecyclerView.Adapter<SplitPackageAdapter.SplitPackageHolder> {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private List<SplitMealModel.FoodMenuInfoListBean> foodMenuInfoList = new ArrayList<>();


    public List<SplitMealModel.FoodMenuInfoListBean> getFoodMenuInfoList() {
        return foodMenuInfoList;
    }

    public void setFoodMenuInfoList(List<SplitMealModel.FoodMenuInfoListBean> foodMenuInfoList) {
        this.foodMenuInfoList = foodMenuInfoList;
        notifyDataSetChanged();
    }

    public SplitPackageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public SplitPackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached to the parent because the RecyclerView adds it itself. The
        // parent only supplies layout params.
        View view = inflater.inflate(R.layout.item_split_package, parent, false);
        return new SplitPackageHolder(view);
    }

    @Override
    public void onBindViewHolder(SplitPackageHolder holder, int position) {
        SplitMealModel.FoodMenuInfoListBean foodMenuInfoListBean = foodMenuInfoList.get(position);
        // With a null URL the placeholder is shown (Glide's fallback), so a recycled holder drops
        // the picture it last had.
        ImageLoaderHelper.displayImage(context, foodMenuInfoListBean.getImageUrl(), holder.ic_package, R.drawable.ic_default_empty);
        // Both text views are set on every bind, so a recycled holder never shows the previous
        // entry's name or text.
        holder.tv_title.setText(foodMenuInfoListBean.getName());
        holder.tv_info.setText(foodMenuInfoListBean.getIntroduce());
    }


    @Override
    public int getItemCount() {
        return foodMenuInfoList.size();
    }

    /**
     * Finds its three views once, when the holder is created, so binding never searches the layout
     * again.
     */
    class SplitPackageHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;

        public SplitPackageHolder(View view) {
            super(view);
            ic_package = view.findViewById(R.id.ic_package);
            tv_title = view.findViewById(R.id.tv_title);
            tv_info = view.findViewById(R.id.tv_info);
        }

    }
}
