/*
 * Shows a package's hot dishes with a picture, a name and an introduction. Only the picture is
 * clickable: its listener, set once per holder, sends the row's position to OnImgBigClick.
 * setHotMealModels replaces the list and redraws. getHotMealModels returns that same list, so the
 * caller can look up the tapped dish.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A package's hot dishes; a tap on a dish's picture asks for it full size.
 */
public class HotMealAdapter extends RecyclerView.Adapter<HotMealAdapter.HotMealHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Empty until set, so no rows show and no position can be tapped before data arrives.
     */
    private List<HotMealModel> hotMealModels = new ArrayList<>();
    private OnImgBigClick onImgBigClick;

    public HotMealAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<HotMealModel> getHotMealModels() {
        // Returns the live list, not a copy, so changing it changes what the rows bind to.
        return hotMealModels;
    }

    public void setHotMealModels(List<HotMealModel> hotMealModels) {
        this.hotMealModels = hotMealModels;
        notifyDataSetChanged();
    }

    public void setOnImgBigClick(OnImgBigClick onImgBigClick) {
        this.onImgBigClick = onImgBigClick;
    }

    @Override
    public HotMealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotMealHolder(inflater.inflate(R.layout.item_hot_meal, parent, false));
    }

    @Override
    public void onBindViewHolder(HotMealHolder holder, int position) {
        HotMealModel hotMeal = hotMealModels.get(position);
        // Picture loading is handed to ImageLoaderHelper with the context, the dish's URL, the
        // target view and the ic_default_empty drawable.
        ImageLoaderHelper.displayImage(context, hotMeal.getImageUrl(), holder.im_meal, R.drawable.ic_default_empty);
        holder.tv_name.setText(hotMeal.getName());
        holder.tv_introduce.setText(hotMeal.getIntroduce());
    }

    @Override
    public int getItemCount() {
        return hotMealModels.size();
    }

    class HotMealHolder extends RecyclerView.ViewHolder {
        private final ImageView im_meal;
        private final TextView tv_name;
        private final TextView tv_introduce;

        public HotMealHolder(View view) {
            super(view);
            im_meal = view.findViewById(R.id.im_meal);
            tv_name = view.findViewById(R.id.tv_name);
            tv_introduce = view.findViewById(R.id.tv_introduce);
            // The listener sits on im_meal alone, so taps on the name or the introduction do
            // nothing.
            im_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImgBigClick != null) {
                        // getLayoutPosition can trail the data briefly after setHotMealModels,
                        // until the next layout pass.
                        onImgBigClick.onItemBigClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnImgBigClick {
        void onItemBigClick(int position);
    }
}
