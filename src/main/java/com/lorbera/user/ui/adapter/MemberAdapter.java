/*
 * Shows one package's students by name and reports a tapped row's position. A student with any
 * allergen gets the name view selected, which lets item_member's styling mark them. setList
 * replaces the data and redraws, and the row's click listener is set once per holder.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of one package, by name, those with allergens marked; a tap reports the position.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

    private final LayoutInflater inflater;
    private List<SplitMealModel.PackeageStudentListBean.StudentListBean> list = new ArrayList<>();
    private MemberClick memberClick;

    public MemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<SplitMealModel.PackeageStudentListBean.StudentListBean> list) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<SplitMealModel.PackeageStudentListBean.StudentListBean>() : list;
        notifyDataSetChanged();
    }

    public void setMemberClick(MemberClick memberClick) {
        this.memberClick = memberClick;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(inflater.inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        SplitMealModel.PackeageStudentListBean.StudentListBean student = list.get(position);
        holder.tv_name.setText(student.getStudentName());
        // The view is selected when getAllergen() is non-empty, and that value must not be null or
        // isEmpty throws. Every bind sets the state either way, so a recycled row never keeps an
        // old mark.
        holder.tv_name.setSelected(!student.getAllergen().isEmpty());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public MemberHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberClick != null) {
                        // Reports the layout position, which can trail the data briefly after
                        // setList until the next layout pass.
                        memberClick.onMemberClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface MemberClick {
        void onMemberClick(int position);
    }
}
