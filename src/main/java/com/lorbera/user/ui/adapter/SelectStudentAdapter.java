/*
 * Shows a list of students, one row per StudentModel, with the current student's row highlighted
 * and given a select mark and a change-school action. The caller passes in the list through
 * setStudentModels, which redraws every row. A tap on a row, or on its change-school label, is
 * reported by adapter position to the listener from setOnItemClickListener. The click handlers
 * call that listener directly, so it must be set before any row can be tapped.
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

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentAdapter extends RecyclerView.Adapter<SelectStudentAdapter.StudentHolder> {

    /**
     * Held by reference. setStudentModels stores the caller's own list and getStudentModels
     * returns that same object, so edits made through either one show only after the adapter is
     * notified.
     */
    private List<StudentModel> studentModels = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;

    public List<StudentModel> getStudentModels() {
        return studentModels;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so all visible rows are rebound from
     * the new list.
     */
    public void setStudentModels(List<StudentModel> studentModels) {
        this.studentModels = studentModels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public SelectStudentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so that the row XML's layout params apply.
        View view = inflater.inflate(R.layout.item_select_student, parent, false);
        return new StudentHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        StudentModel model = studentModels.get(position);
        holder.tv_student_name.setText(model.getStudentName());
        // School and class names are joined with no separator, so "A" and "B" show as "AB".
        holder.tv_school_name.setText(model.getSchoolName() + model.getClazzName());
        // default_user_head is given as the placeholder image for the student's picture.
        ImageLoaderHelper.displayImage(context, model.getImageUrl(), holder.ic_student, R.drawable.default_user_head);
        // Both branches set the same six properties because holders are recycled. Without the else
        // branch, a holder that last showed the current student would keep its highlight when
        // rebound to another student.
        if (model.isCurrent()) {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#F2FFF9"));
            holder.tv_student_name.setTextColor(Color.parseColor("#00A95F"));
            holder.tv_student_age.setTextColor(Color.parseColor("#00A95F"));
            holder.tv_school_name.setTextColor(Color.parseColor("#00A95F"));
            holder.im_is_select.setVisibility(View.VISIBLE);
            holder.tv_change_school.setVisibility(View.VISIBLE);
        } else {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_student_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_student_age.setTextColor(Color.parseColor("#666666"));
            holder.tv_school_name.setTextColor(Color.parseColor("#666666"));
            holder.im_is_select.setVisibility(View.GONE);
            holder.tv_change_school.setVisibility(View.GONE);

        }
    }


    @Override
    public int getItemCount() {
        return studentModels.size();
    }

    /**
     * The holder is an inner class so that its click handlers can read the adapter's listener
     * field.
     */
    class StudentHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_student;
        private final ImageView im_is_select;
        private final TextView tv_student_name;
        private final TextView tv_student_age;
        private final TextView tv_school_name;
        private final TextView tv_change_school;
        private final RelativeLayout rl_bg;

        public StudentHolder(View view) {
            super(view);
            ic_student = view.findViewById(R.id.ic_student);
            im_is_select = view.findViewById(R.id.im_is_select);
            tv_student_name = view.findViewById(R.id.tv_student_name);
            tv_student_age = view.findViewById(R.id.tv_student_age);
            tv_school_name = view.findViewById(R.id.tv_school_name);
            tv_change_school = view.findViewById(R.id.tv_change_school);
            rl_bg = view.findViewById(R.id.rl_bg);
            // getAdapterPosition is the row's index in the current list, also while a change is
            // waiting for layout; a row already removed has none and its tap is passed over.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            // The change-school label has its own click listener, which takes the tap. A tap there
            // reports onChangeSchoolClick, not onItemClick.
            tv_change_school.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onChangeSchoolClick(getAdapterPosition());
                    }

                }
            });
        }

    }

    /**
     * Both callbacks receive the adapter position, which is an index into getStudentModels().
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onChangeSchoolClick(int position);
    }
}
