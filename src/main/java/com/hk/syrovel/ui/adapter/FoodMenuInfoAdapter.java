/*
 * Lists FoodMenuInfo offerings, each row showing a title, an introduction and an image, with the
 * layout alternating by position. getItemViewType picks TYPE_ONE for even positions and TYPE_TWO
 * for odd ones. onCreateViewHolder inflates item_food_menu_info or item_food_menu_info_two to
 * match, and the single FoodInfoHolder class binds both. setFoodMenuModelList replaces the list
 * and rebinds every row.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.FoodMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuInfoAdapter extends RecyclerView.Adapter<FoodMenuInfoAdapter.FoodInfoHolder> {

    private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList = new ArrayList<>();

    private Context mContext;

    /**
     * The two view types. Any value other than TYPE_ONE falls to the second layout in
     * onCreateViewHolder.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    public FoodMenuInfoAdapter(Context context) {
        mContext = context;
    }

    public List<FoodMenuInfo.MenuOfferingsInfoVOSBean> getFoodMenuModelList() {
        return foodMenuModelList;
    }

    public void setFoodMenuModelList(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList) {
        this.foodMenuModelList = foodMenuModelList;
        notifyDataSetChanged();
    }

    @Override
    public FoodInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // One holder class serves both layouts, so each layout must contain tv_title, tv_detail
        // and im_food.
        if (viewType == TYPE_ONE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info_two, parent, false);
        }
        return new FoodInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodInfoHolder holder, int position) {
        FoodMenuInfo.MenuOfferingsInfoVOSBean info = foodMenuModelList.get(position);
        holder.tv_title.setText(info.getName());
        holder.tv_detail.setText(info.getIntroduction());
        // The image is requested on every bind with ic_default_empty_spuare as the default
        // drawable, so a recycled row is always given its own picture.
        ImageLoaderHelper.displayImage(mContext, info.getImageUrl(), holder.im_food, R.drawable.ic_default_empty_spuare);
    }

    @Override
    public int getItemCount() {
        return foodMenuModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives TYPE_ONE, 1 gives TYPE_TWO and 2 gives TYPE_ONE again, so the two
        // layouts alternate down the list.
        return isOdd(position) ? TYPE_TWO : TYPE_ONE;
    }

    public boolean isOdd(int value) {
        // Also works for negative input, since -3 % 2 is -1, which is non-zero.
        return value % 2 != 0;
    }

    class FoodInfoHolder extends RecyclerView.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_detail;
        private final ImageView im_food;

        public FoodInfoHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            im_food = itemView.findViewById(R.id.im_food);
        }
    }
}
