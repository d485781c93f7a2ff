/*
 * Lists the students a user can sign in for as plain text rows. Each row is a TextView built in
 * code rather than inflated from a layout, and the holder keeps no extra fields.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.model.StudentModel;

/**
 * The students a user may sign in for, by name.
 */
public class LoginSelectStudentAdapter extends BaseAdapter<StudentModel, LoginSelectStudentAdapter.StudentHolder> {

    public LoginSelectStudentAdapter(Context context) {
        super(context);
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No style or layout params are set here, so the TextView takes the framework defaults,
        // and RecyclerView supplies default layout params when it adds the view.
        return new StudentHolder(new TextView(mContext));
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        ((TextView) holder.itemView).setText(getList().get(position).getStudentName());
    }

    static class StudentHolder extends RecyclerView.ViewHolder {
        StudentHolder(View itemView) {
            super(itemView);
        }
    }
}
