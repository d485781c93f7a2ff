/*
 * Binds PickupModel records into rows of photo, date, content and state text, and shows a confirm
 * button only for apply state 2. The button calls confirm on the hosting activity with the record
 * id and the row position. The adapter must therefore be built with a PickupHomeActivity as its
 * context, or the cast fails on tap.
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
import com.hk.syrovel.model.PickupModel;
import com.hk.syrovel.ui.activity.PickupHomeActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;

/**
 * The agent pickup applications: day, who, photo and state; an approved one offers the parent to
 * confirm the pickup (PickupHomeActivity.confirm).
 */
public class PickupRecordAdapter extends BaseAdapter<PickupModel, PickupRecordAdapter.ViewHolder> {

    /**
     * Index 0 is an empty slot, so states 1 to 4 index the array directly.
     */
    private static final String[] STATES = {"", "审核中", "已通过", "已接走", "未通过"};

    public PickupRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pickup_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PickupModel model = getList().get(position);
        ImageLoaderHelper.displayImage(mContext, model.getRelayPic(), holder.iv_relay_pic, R.drawable.default_image_in_pickup);
        holder.tv_relay_date.setText(model.getRelayDate());
        holder.tv_content.setText(model.getContent());
        int state = model.getApplyState();
        // State 0, any negative value, or 5 and above show an empty label instead of indexing out
        // of range.
        holder.tv_state.setText(state > 0 && state < STATES.length ? STATES[state] : "");
        // Only state 2 (已通过) can be confirmed; visibility is set both ways because holders are
        // recycled.
        holder.tv_confirm.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Rebound on every bind so it captures this row's model; the position is read at tap time
        // and is NO_POSITION (-1) during a pending layout.
        holder.tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PickupHomeActivity) mContext).confirm(model.getId(), holder.getAdapterPosition());
            }
        });
    }

    /**
     * Static, since the holder only caches views and needs nothing from the adapter instance.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_relay_pic;
        final TextView tv_relay_date;
        final TextView tv_content;
        final TextView tv_state;
        final TextView tv_confirm;

        ViewHolder(View itemView) {
            super(itemView);
            iv_relay_pic = itemView.findViewById(R.id.iv_relay_pic);
            tv_relay_date = itemView.findViewById(R.id.tv_relay_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_confirm = itemView.findViewById(R.id.tv_confirm);
        }
    }
}
