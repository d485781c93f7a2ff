/*
 * Shows a package's ratings, one row per rated item with its name and a RatingBar. setStarList
 * replaces the list, turns null into an empty list, and redraws. The rows have no click handling.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorbera.framework.model.PackageModel;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A package's ratings: what is rated and its stars.
 */
public class PackageStarAdapter extends RecyclerView.Adapter<PackageStarAdapter.StarHolder> {

    private final LayoutInflater inflater;
    private List<PackageModel.PackageSetMenuScoreVOListBean> starList = new ArrayList<>();

    public PackageStarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setStarList(List<PackageModel.PackageSetMenuScoreVOListBean> starList) {
        // Null becomes an empty list, so getItemCount returns 0 rather than throwing.
        this.starList = starList == null ? new ArrayList<PackageModel.PackageSetMenuScoreVOListBean>() : starList;
        notifyDataSetChanged();
    }

    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StarHolder(inflater.inflate(R.layout.item_package_star, parent, false));
    }

    @Override
    public void onBindViewHolder(StarHolder holder, int position) {
        PackageModel.PackageSetMenuScoreVOListBean star = starList.get(position);
        holder.tv_name.setText(star.getName());
        // The score goes to the bar unscaled; RatingBar rounds it to its step size and caps it at
        // its star count.
        holder.rb_score.setRating(star.getScore());
    }

    @Override
    public int getItemCount() {
        return starList.size();
    }

    /**
     * Finds both views once per inflated row, so binding only sets values.
     */
    class StarHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final RatingBar rb_score;

        public StarHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            rb_score = view.findViewById(R.id.rb_score);
        }
    }
}
