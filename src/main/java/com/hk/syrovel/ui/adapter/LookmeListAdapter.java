/*
 * Extends LookmeNowAdapter with a second row kind. Each LookmeVideoModel's _itemType becomes the
 * view type: title rows get a plain holder from item_lookme_title, and every other type falls back
 * to the parent's camera row.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.LookmeVideoModel;

/**
 * The playback list: title rows (_itemType 1) with the group's name, and camera rows (2) as in
 * LookmeNowAdapter, whose taps report their position.
 */
public class LookmeListAdapter extends LookmeNowAdapter {

    public LookmeListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).get_itemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LookmeVideoModel.TYPE_ITEM_TITLE) {
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract; the title view is
            // looked up on each bind instead of being kept in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lookme_title, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only title rows are handled here; the parent casts every holder to its own camera
        // holder, so it must never receive a title holder.
        if (getItemViewType(position) == LookmeVideoModel.TYPE_ITEM_TITLE) {
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(videos.get(position).get_titleName());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
