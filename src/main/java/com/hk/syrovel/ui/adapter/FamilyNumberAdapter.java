/*
 * Lists the family members bound to the current student as item_family_num_selected rows. Each row
 * has a head image, a label made of the student's name plus the member's relation, and either a
 * checkbox or a primary-account marker. A row whose state is null or 0 shows the checkbox; any
 * other state shows the marker and hides the checkbox. Tapping a checkbox row flips its checked
 * flag on the model, rebinds that row, then tells the OnItemClickListener; tapping a marker row
 * does nothing. The checked flags live in the ParentBindForPrimary objects, so callers read the
 * selection back from the list they passed in.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ParentBindForPrimary;

import java.util.List;

public class FamilyNumberAdapter extends RecyclerView.Adapter<FamilyNumberAdapter.ItemViewHolder> {

    /**
     * Held by reference from the constructor, and toggles write into these same objects.
     */
    private List<ParentBindForPrimary> parentBindList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Read once when the adapter is built, so a later change of current student does not alter
     * existing labels.
     */
    private String studentName;
    private OnItemClickListener mOnItemClickListener = null;    //单击事件回调接口

    public FamilyNumberAdapter(Context context, List<ParentBindForPrimary> parentBindList) {
        this.parentBindList = parentBindList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        studentName = UserPreferences.getCurrentStudent().getStudentName();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_family_num_selected,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ParentBindForPrimary data = parentBindList.get(position);
        ImageLoaderHelper.displayImage(mContext,data.getImage_url(),holder.iv_head_portrait,R.drawable.default_user_head);
        String relation = data.getRelation();
        // Name and relation are joined with no separator, e.g. Tom and Father give TomFather.
        holder.tv_relation.setText(studentName + relation);
        Integer supperAdmin = data.getState();
        // A null state counts the same as 0. The null check comes first, so unboxing in the == 0
        // comparison cannot throw.
        if(supperAdmin ==null || supperAdmin == 0){
            holder.tv_primary_account.setVisibility(View.GONE);
            holder.cb_lookme_checked.setVisibility(View.VISIBLE);
        }else{
            holder.tv_primary_account.setVisibility(View.VISIBLE);
            holder.cb_lookme_checked.setVisibility(View.GONE);
        }
        // Set on every bind, including rows where the checkbox is hidden, so a recycled holder
        // never shows the previous row's tick.
        holder.cb_lookme_checked.setChecked(data.isChecked());
    }

    @Override
    public int getItemCount() {
        return parentBindList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv_relation;
        TextView tv_primary_account;
        ImageView iv_head_portrait;
        CheckBox cb_lookme_checked;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_relation = itemView.findViewById(R.id.tv_relation);
            tv_primary_account = itemView.findViewById(R.id.tv_primary_account);
            iv_head_portrait = itemView.findViewById(R.id.iv_head_portrait);
            cb_lookme_checked = itemView.findViewById(R.id.cb_lookme_checked);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    ParentBindForPrimary data = parentBindList.get(position);
                    Integer supperAdmin = data.getState();
                    // Same test as in onBindViewHolder, so only rows that display a checkbox can
                    // be toggled.
                    if(supperAdmin == null || supperAdmin == 0){
                        data.setChecked(!data.isChecked());
                        // Rebinding the row is what carries the model change to the visible
                        // checkbox.
                        notifyItemChanged(position);
                        if(mOnItemClickListener != null){
                            // getAdapterPosition is read after the toggle. It is the row's index
                            // in the adapter data, which equals position unless an update is still
                            // pending.
                            mOnItemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
