/*
 * Shows notices in swipeable rows and routes two kinds of tap. A tap on the content goes to the
 * OnItemClickListener, and a tap on the delete button goes straight to
 * TabNoticeFragment.deleteMessage. The fragment also supplies the context through getActivity, so
 * the adapter must be built while the fragment is attached. Both listeners are set on each bind
 * and read the adapter position at tap time.
 */
package com.lorbera.user.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.fragment.TabNoticeFragment;

/**
 * The notices' rows: title, time and text, a dot while unread; swiped left a row shows its
 * delete button, which the fragment handles.
 */
public class NoticeAdapter extends BaseAdapter<NoticeAndMsgModel, NoticeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final TabNoticeFragment mFragment;
    private OnItemClickListener mOnItemClickListener;

    public NoticeAdapter(TabNoticeFragment fragment) {
        // getActivity returns null when the fragment is not attached, which would leave
        // BaseAdapter without a context.
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NoticeAndMsgModel model = getList().get(position);
        ((SwipeItemLayout) holder.itemView).close();
        holder.tv_title.setText(model.getTitle());
        holder.tv_time.setText(model.getCreateTime());
        holder.tv_content.setText(model.getContent());
        // Only if_read 0 counts as unread. INVISIBLE, unlike GONE, keeps the dot's space, so the
        // layout is the same for read and unread rows.
        holder.v_unread.setVisibility(model.getIf_read() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no null check, because mFragment is final and set in the constructor.
                mFragment.deleteMessage(holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View ll_content;
        final View v_unread;
        final TextView tv_title;
        final TextView tv_time;
        final TextView tv_content;
        final TextView tv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            v_unread = itemView.findViewById(R.id.v_unread);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
