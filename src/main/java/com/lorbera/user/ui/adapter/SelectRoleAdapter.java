/*
 * Binds each RolesBean to a row showing its role and organisation names and marks the current one.
 * The owner supplies the list through setRolesBeans and learns of taps through
 * OnItemClickListener, using the position to look the role up in its own list. Nothing here
 * changes which role is current, so the highlight moves only when the owner's data changes and the
 * adapter is notified.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.RolesBean;

import java.util.List;

/**
 * Lists the user's roles, the one in use highlighted, each with its organisation. A tap goes to
 * OnItemClickListener by position. The list may be null (no rows) or hold null (an empty row).
 */
public class SelectRoleAdapter extends RecyclerView.Adapter<SelectRoleAdapter.RoleHolder> {

    private List<RolesBean> rolesBeans;
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;

    public SelectRoleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRolesBeans(List<RolesBean> rolesBeans) {
        // Keeps the caller's list, not a copy; a later change to it shows after another notify.
        this.rolesBeans = rolesBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoleHolder(inflater.inflate(R.layout.item_select_role, parent, false));
    }

    @Override
    public void onBindViewHolder(RoleHolder holder, int position) {
        RolesBean role = rolesBeans.get(position);
        // A null role leaves both names empty rather than keeping text from the recycled row.
        holder.tv_role_name.setText(role == null ? "" : role.getRoleName());
        holder.tv_org_name.setText(role == null ? "" : role.getOrgName());
        boolean current = role != null && role.isCurrent();
        // Every bind sets the background, name colour and tick for both cases, so a recycled row
        // never keeps another role's highlight. The current role gets a pale green background, a
        // green name and a visible tick; any other role gets a white background, a dark grey name
        // and no tick.
        holder.rl_bg.setBackgroundColor(Color.parseColor(current ? "#F2FFF9" : "#FFFFFF"));
        holder.tv_role_name.setTextColor(Color.parseColor(current ? "#00A95F" : "#333333"));
        holder.im_is_select.setVisibility(current ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return rolesBeans == null ? 0 : rolesBeans.size();
    }

    class RoleHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_bg;
        private final TextView tv_role_name;
        private final TextView tv_org_name;
        private final ImageView im_is_select;

        public RoleHolder(View view) {
            super(view);
            rl_bg = view.findViewById(R.id.rl_bg);
            tv_role_name = view.findViewById(R.id.tv_role_name);
            tv_org_name = view.findViewById(R.id.tv_org_name);
            im_is_select = view.findViewById(R.id.im_is_select);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
