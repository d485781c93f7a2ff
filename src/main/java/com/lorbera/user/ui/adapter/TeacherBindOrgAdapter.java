/*
 * Lists the names of StageModel entries held in BaseAdapter's list. Tapping a row hands that row's
 * model, not its position, to the listener from setOnItemClickListener. Taps do nothing while no
 * listener is set.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;

public class TeacherBindOrgAdapter extends BaseAdapter<StageModel, TeacherBindOrgAdapter.TeacherBindOrgHolder> {

    private OnItemClickListener onItemClickListener;


    public TeacherBindOrgAdapter(Context context) {
        super(context);
    }

    @Override
    public TeacherBindOrgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_teacher_bind_org, parent, false);

        return new TeacherBindOrgHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherBindOrgHolder holder, int position) {

        final StageModel model = getList().get(position);
        holder.name.setText(model.getName());
        // A new click listener is set on each bind and captures the bound model, so after
        // recycling a tap reports the model that the row shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after binding still receives taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model);
                }
            }
        });


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The callback gets the StageModel itself, so the receiver does not need to index into
     * getList().
     */
    public interface OnItemClickListener {

        void onItemClick(StageModel model);
    }



    /**
     * Finds the name view once per holder, so binding only sets its text.
     */
    class TeacherBindOrgHolder extends RecyclerView.ViewHolder{

        TextView name;

        public TeacherBindOrgHolder(View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.name);
        }
    }
}
