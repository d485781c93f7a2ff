/*
 * Lists the roles to choose from as cards showing a picture and a name, and reports a tapped
 * card's position to one listener. The list is taken in the constructor and is never replaced
 * here.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.RolesBean;

import java.util.List;

/**
 * The roles to pick from, each a card with its picture (the role's roleId) and name.
 */
public class ChoiceRoleAdapter extends RecyclerView.Adapter<ChoiceRoleAdapter.RoleHolder> {

    private final Context mContext;
    /**
     * Holds the caller's list itself, so edits to it reach the screen only after a notify call on
     * this adapter.
     */
    private final List<RolesBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChoiceRoleAdapter(Context context, List<RolesBean> data) {
        mContext = context;
        mData = data;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choice_role, parent, false));
    }

    @Override
    public void onBindViewHolder(final RoleHolder holder, int position) {
        RolesBean role = mData.get(position);
        // roleId is used directly as a drawable resource id, so it must be one.
        holder.iv_role.setImageResource(role.getRoleId());
        holder.tv_role_name.setText(role.getRoleName());
        // A new listener is attached on every bind. It reads getAdapterPosition at tap time, so a
        // recycled card reports the item it shows now, not the one it was created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final ImageView iv_role;
        final TextView tv_role_name;

        RoleHolder(View itemView) {
            super(itemView);
            iv_role = itemView.findViewById(R.id.iv_role);
            tv_role_name = itemView.findViewById(R.id.tv_role_name);
        }
    }
}
