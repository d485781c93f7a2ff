/*
 * Binds each BuildingChangeApplyInfoVO into a row showing old → new building, the creation time
 * and a state label with a color per state.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.model.DormitoryModel;

/**
 * The history of a student's dormitory change applications.
 */
public class ModifyDormitoryAdapter extends BaseAdapter<DormitoryModel.BuildingChangeApplyInfoVO, ModifyDormitoryAdapter.ApplyHolder> {

    /**
     * Indexed directly by the apply state, so states 0, 1 and 2 map to these labels in this order.
     */
    private static final String[] STATES = {"审核中", "已通过", "未通过"};

    public ModifyDormitoryAdapter(Context context) {
        super(context);
    }

    @Override
    public ApplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_modify_dormitory, parent, false));
    }

    @Override
    public void onBindViewHolder(ApplyHolder holder, int position) {
        DormitoryModel.BuildingChangeApplyInfoVO apply = getList().get(position);
        holder.tv_building.setText(apply.getBuildingName() + " → " + apply.getNewBuildingName());
        holder.tv_time.setText(apply.getCreateTime());
        // Any state outside 0 to 2 is shown as state 0, e.g. -1 or 3 both show 审核中 with its color,
        // so STATES is never indexed out of range.
        int state = apply.getState() >= 0 && apply.getState() < STATES.length ? apply.getState() : 0;
        holder.tv_state.setText(STATES[state]);
        // Each of the three states has its own color, and the fallback to state 0 takes the last
        // branch.
        holder.tv_state.setTextColor(Color.parseColor(state == 1 ? "#1691FC" : state == 2 ? "#FE3E3E" : "#F0740E"));
    }

    class ApplyHolder extends RecyclerView.ViewHolder {
        TextView tv_building, tv_time, tv_state;

        ApplyHolder(View itemView) {
            super(itemView);
            tv_building = itemView.findViewById(R.id.tv_building);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
