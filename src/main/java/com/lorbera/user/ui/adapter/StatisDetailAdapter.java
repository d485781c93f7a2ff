/*
 * Shows one row of statistics per StatisTeacherDetailModel. Each row has a title from getMothName
 * and two pairs of figures under fixed captions: package income and count on the left, camera
 * income and count on the right. setStatisTeacherDetailModelList stores the caller's list by
 * reference and redraws all rows. The money figures are formatted with a DecimalFormat built in
 * onBindViewHolder.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StatisTeacherDetailModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisDetailAdapter extends RecyclerView.Adapter<StatisDetailAdapter.StatisDetailHolder> {

    /**
     * Starts empty, so the list shows no rows until a list is set.
     */
    private List<StatisTeacherDetailModel> statisTeacherDetailModelList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Reassigned on every bind, so its value between binds is the formatter made by the latest
     * bind.
     */
    protected DecimalFormat mDecimalFormat;
    private OnItemClickListener mOnItemClickListener = null;

    public List<StatisTeacherDetailModel> getStatisTeacherDetailModelList() {
        return statisTeacherDetailModelList;
    }

    public void setStatisTeacherDetailModelList(List<StatisTeacherDetailModel> statisTeacherDetailModelList) {
        this.statisTeacherDetailModelList = statisTeacherDetailModelList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only the inflater is kept from the context. No other part of this adapter uses the context.
     */
    public StatisDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public StatisDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_statis_detail, parent, false);
        return new StatisDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(StatisDetailHolder holder, int position) {
        StatisTeacherDetailModel statisDetailModel = statisTeacherDetailModelList.get(position);
        holder.tv_title.setText(statisDetailModel.getMothName());
        // "#.##" keeps at most two decimals and drops trailing zeros, using the default locale's
        // symbols. For example, 12.0 shows as "12" and 3.456 rounds to "3.46".
        mDecimalFormat = new DecimalFormat("#.##");
        UserPreferences.getCurrentRole();
        // The four captions are fixed strings, set the same way on every bind.
        holder.tv_left_money_title.setText("订餐");
        holder.tv_left_people_title.setText("订餐人数");
        holder.tv_right_money_title.setText("看我");
        holder.tv_right_people_title.setText("看我人数");

        // Income values are passed through the formatter. The count values are passed to setText
        // as they come from the model.
        holder.tv_left_money.setText(mDecimalFormat.format(statisDetailModel.getPackageIncome()));
        holder.tv_left_people.setText(statisDetailModel.getPackageNumber());

        holder.tv_right_money.setText(mDecimalFormat.format(statisDetailModel.getCameraIncome()));
        holder.tv_right_people.setText(statisDetailModel.getCamerarNumber());

    }


    @Override
    public int getItemCount() {
        return statisTeacherDetailModelList.size();
    }

    /**
     * Holds nine text views: a title, plus a caption and a value for each of the four figures.
     */
    class StatisDetailHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_left_money_title;
        private final TextView tv_left_money;
        private final TextView tv_left_people_title;
        private final TextView tv_left_people;
        private final TextView tv_right_money_title;
        private final TextView tv_right_money;
        private final TextView tv_right_people_title;
        private final TextView tv_right_people;

        public StatisDetailHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_left_money_title = view.findViewById(R.id.tv_left_money_title);
            tv_left_money = view.findViewById(R.id.tv_left_money);
            tv_left_people_title = view.findViewById(R.id.tv_left_people_title);
            tv_left_people = view.findViewById(R.id.tv_left_people);
            tv_right_money_title = view.findViewById(R.id.tv_right_money_title);
            tv_right_money = view.findViewById(R.id.tv_right_money);
            tv_right_people_title = view.findViewById(R.id.tv_right_people_title);
            tv_right_people = view.findViewById(R.id.tv_right_people);


        }

    }

    /**
     * Callback that takes a row position in the statistics list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
