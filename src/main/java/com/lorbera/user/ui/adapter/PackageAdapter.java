/*
 * Lists the meal packages with name and introduction, and marks as bought the one whose id matches
 * selectId. Each holder wires two taps once: the whole row goes to onItemClick and the tv_star
 * view to onStarDetail, both passing the layout position. setPackageList replaces the list and the
 * selected id together and then redraws, so the mark always matches the list it arrived with.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.model.PackageModel;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The meal packages; the one bought (selectId) is marked. A row opens the package, its rating link
 * the ratings.
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageHolder> {

    private final LayoutInflater inflater;
    private List<PackageModel> packageList = new ArrayList<>();
    /**
     * Must not be null, because binding calls equals on it.
     */
    private String selectId = "";
    private OnItemClickListener mOnItemClickListener = null;

    public PackageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<PackageModel> getPackageList() {
        // The live list, used to look up the package at a tapped position.
        return packageList;
    }

    public void setPackageList(List<PackageModel> packageList, String selectId) {
        this.packageList = packageList;
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageHolder(inflater.inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(PackageHolder holder, int position) {
        PackageModel packageModel = packageList.get(position);
        holder.tv_package_name.setText(packageModel.getName());
        holder.tv_introduce.setText(packageModel.getIntroduce());
        // Compares as text: a package id of 12 becomes "12" and is marked when selectId is "12".
        // GONE hides the mark without leaving its space.
        holder.tv_bought.setVisibility(selectId.equals(String.valueOf(packageModel.getId())) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    class PackageHolder extends RecyclerView.ViewHolder {
        private final TextView tv_package_name;
        private final TextView tv_introduce;
        private final TextView tv_bought;

        public PackageHolder(View view) {
            super(view);
            tv_package_name = view.findViewById(R.id.tv_package_name);
            tv_introduce = view.findViewById(R.id.tv_introduce);
            tv_bought = view.findViewById(R.id.tv_bought);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            // tv_star handles its own click, so a tap on it goes only to onStarDetail and not also
            // to onItemClick.
            view.findViewById(R.id.tv_star).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The layout position can trail the data briefly after setPackageList,
                        // until the next layout pass.
                        mOnItemClickListener.onStarDetail(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onStarDetail(int position);
    }
}
