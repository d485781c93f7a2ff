/*
 * Binds StageModel items, each showing only its name, and passes a tapped row's position to the
 * listener given in the constructor. That listener is called without a null check, so it must not
 * be null.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;

/**
 * The drop-down list of dormitory buildings; a tap hands its position to the listener.
 */
public class DormitoryListAdapter extends BaseAdapter<StageModel, DormitoryListAdapter.DormitoryHolder> {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private final onItemClickListener mListener;

    public DormitoryListAdapter(Context context, onItemClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public DormitoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DormitoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dormitory_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final DormitoryHolder holder, int position) {
        holder.tv_name.setText(getList().get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after rows move; it is NO_POSITION (-1) while a layout update is pending.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    class DormitoryHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        DormitoryHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
