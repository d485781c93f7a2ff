/*
 * Shows package groups. Each row has a package name above a six-column grid of that package's
 * students, drawn by a MemberAdapter. Tapping a student opens a dialog with the student's name and
 * allergen text, but only when the allergen string is not empty. The dialog is built fresh on each
 * tap and kept in allergenDialog so that its confirm button can close it.
 */
package com.lorbera.user.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

public class SplitStudentAdapter extends RecyclerView.Adapter<SplitStudentAdapter.SplitStudentHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until a list is set. The setter stores the caller's
     * list by reference and redraws all rows.
     */
    private List<SplitMealModel.PackeageStudentListBean> packeageStudentListBeanList = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater inflater;

    private AlertDialog allergenDialog;

    public List<SplitMealModel.PackeageStudentListBean> getPackeageStudentListBeanList() {
        return packeageStudentListBeanList;
    }

    public void setPackeageStudentListBeanList(List<SplitMealModel.PackeageStudentListBean> packeageStudentListBeanList) {
        this.packeageStudentListBeanList = packeageStudentListBeanList;
        notifyDataSetChanged();
    }

    public SplitStudentAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public SplitStudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_split_student, parent, false);
        return new SplitStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(SplitStudentHolder holder, int position) {
        SplitMealModel.PackeageStudentListBean packeageStudentListBean = packeageStudentListBeanList.get(position);
        holder.tv_package_name.setText(packeageStudentListBean.getName());
        // Each bind creates a new layout manager and a new MemberAdapter for the inner grid. A
        // recycled row therefore keeps no grid state from the package it showed before.
        holder.ry_student.setLayoutManager(new GridLayoutManager(mContext, 6));
        // With nested scrolling off, the inner grid does not take part in scroll gestures and
        // moves with the outer list.
        holder.ry_student.setNestedScrollingEnabled(false);
        MemberAdapter memberAdapter = new MemberAdapter(mContext);
        holder.ry_student.setAdapter(memberAdapter);
        memberAdapter.setList(packeageStudentListBean.getStudentList());
        // The callback captures this row's bean, so itemPosition indexes that package's student
        // list, not the outer list.
        memberAdapter.setMemberClick(new MemberAdapter.MemberClick() {
            @Override
            public void onMemberClick(int itemPosition) {
                SplitMealModel.PackeageStudentListBean.StudentListBean studentListBean = packeageStudentListBean.getStudentList().get(itemPosition);
                // An empty allergen string means there is nothing to report, so no dialog opens.
                if (studentListBean.getAllergen().isEmpty()) {
                    return;
                }
                showAllergenMessage(studentListBean.getStudentName(), studentListBean.getAllergen());
            }
        });
    }

    /**
     * 弹出过敏源dialog
     *
     * @param allergen
     */
    private void showAllergenMessage(String studentName, String allergen) {
        // The root is null because the dialog gives the view its container through setView.
        View dialogView = View.inflate(mContext, R.layout.dialog_allergen, null);
        allergenDialog = new AlertDialog.Builder(mContext)
                .setView(dialogView)
                .create();
        allergenDialog.show();
        // Only touch-outside cancelling is turned off. The back key can still cancel the dialog.
        allergenDialog.setCanceledOnTouchOutside(false);
        // A transparent window background and zero decor padding mean that only dialog_allergen's
        // own background is seen, with no inset from the window frame.
        allergenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        allergenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
        TextView tv_student = dialogView.findViewById(R.id.tv_student);
        TextView tv_allergen = dialogView.findViewById(R.id.tv_allergen);

        // The name and allergen are each put after a fixed caption in the dialog's text views.
        tv_student.setText("学生：" + studentName);
        tv_allergen.setText("过敏源：" + allergen);

        // cancel() closes whichever dialog allergenDialog currently holds, and each tap replaces
        // that field.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allergenDialog.cancel();
            }
        });

    }

    @Override
    public int getItemCount() {
        return packeageStudentListBeanList.size();
    }

    class SplitStudentHolder extends RecyclerView.ViewHolder {
        private final TextView tv_package_name;
        private final RecyclerView ry_student;

        public SplitStudentHolder(View view) {
            super(view);
            tv_package_name = view.findViewById(R.id.tv_package_name);
            ry_student = view.findViewById(R.id.ry_student);
        }

    }
}
