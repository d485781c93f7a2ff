/*
 * Lists LookmeVideoModel cameras with cover, name and an offline badge, and reports row taps to an
 * optional listener. The list field is protected so LookmeListAdapter can read row types from it.
 * setList swaps the list and redraws; getVideos lets a tapped position be mapped back to its
 * camera.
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
import com.hk.syrovel.model.LookmeVideoModel;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of a tab: cover, name and whether it is offline. A tap reports the row's position.
 */
public class LookmeNowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Starts empty so the adapter can be attached before data arrives; subclasses index it by
     * position, as this class does.
     */
    protected List<LookmeVideoModel> videos = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public LookmeNowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the live list, not a copy, so an index from a tap maps to the same camera the row
     * shows.
     */
    public List<LookmeVideoModel> getVideos() {
        return videos;
    }

    /**
     * A null list shows no rows.
     */
    public void setList(List<LookmeVideoModel> list) {
        videos = list == null ? new ArrayList<LookmeVideoModel>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lookme_now, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LookmeVideoModel video = videos.get(position);
        // The cast holds only for the holders this class creates; a subclass with other row kinds
        // must bind those itself.
        VideoHolder videoHolder = (VideoHolder) holder;
        videoHolder.tv_name.setText(video.getName());
        // Only an online value of exactly 1 hides the badge; 0 or any other value shows the camera
        // as offline.
        videoHolder.tv_offline.setVisibility(video.getOnline() == 1 ? View.GONE : View.VISIBLE);
        // camera_loaddata_bg is passed as the placeholder drawable for the cover.
        ImageLoaderHelper.displayImage(mContext, video.getLiveCover(), videoHolder.iv_cover, R.drawable.camera_loaddata_bg);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_offline;

        VideoHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_offline = itemView.findViewById(R.id.tv_offline);
            // Attached once per holder; the listener field is read at tap time, so setting it
            // after rows exist still works, and a null one makes taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
