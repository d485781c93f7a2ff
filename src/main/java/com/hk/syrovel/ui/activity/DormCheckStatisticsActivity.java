/*
 * Shows dormitory-check totals for a school, major, year and class. One request fetches a row per
 * building, and its callback sums the head and abnormal counts into a header line and gives the
 * rows to the adapter. Ids arrive as longs or as empty strings and are held as text for the
 * request. Tapping a building turns them back into longs for DormCheckDetailActivity, where an
 * empty or non-numeric id becomes 0. The type extra passes unchanged to both the request and the
 * detail screen.
 */
package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.TeacherCheckDormInfoModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.api.ApiUser;

import java.util.List;

/**
 * 查寝统计: the dormitory buildings of the chosen school, major, year and class with their head
 * count and the students with an abnormal record; a building opens its records. The ids come as
 * longs from the filter, or as empty strings when the duty covers the whole school (type 2).
 */
public class DormCheckStatisticsActivity extends BaseActivity {

    /**
     * Held as text because the request takes strings; an id is empty when its extra is absent or
     * was sent empty.
     */
    private String schoolId, schoolName, periodId, stageId, clazzId;
    private int type;
    private BuildingAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dorm_check_statistics;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // idOf accepts either a long or a String extra, so callers of both kinds can open this
        // screen.
        schoolId = idOf(extras, "schoolId");
        schoolName = extras.getString("schoolName");
        periodId = idOf(extras, "periodId");
        stageId = idOf(extras, "stageId");
        clazzId = idOf(extras, "clazzId");
        // Defaults to 0 when the extra is absent.
        type = extras.getInt("type", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(schoolName + "查寝统计", true);
        RecyclerView rvContent = $(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new BuildingAdapter(this));
        // The loading dialog stays up until one of the two callbacks closes it.
        mDialog.showLoadingDialog();
        // stageId is passed before periodId here, which is the reverse of the order they are read
        // from the extras.
        ApiUser.getCheckBuildingStatistics(mContext, type, schoolId, stageId, periodId, clazzId, new ApiBase.ResponseMoldel<List<TeacherCheckDormInfoModel.CheckDormInfoItemModel>>() {
            @Override
            public void onSuccess(List<TeacherCheckDormInfoModel.CheckDormInfoItemModel> data) {
                mDialog.closeDialog();
                // Sums over all buildings. With three buildings of 100, 80 and 120 heads and 2, 0
                // and 1 abnormal, the header reads 宿舍楼3栋，总人数300人，异常3人.
                int heads = 0, blocks = 0;
                for (TeacherCheckDormInfoModel.CheckDormInfoItemModel item : data) {
                    heads += item.getHeadCount();
                    blocks += item.getBlockCount();
                }
                ((TextView) $(R.id.tv_total)).setText("宿舍楼" + data.size() + "栋，总人数" + heads + "人，异常" + blocks + "人");
                // An empty list shows the no-data view, and the header then reads all zeros.
                $(R.id.no_data).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setList(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // Shows the server's message with no title; the list is left as it was and nothing
                // is retried.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /** An id extra as text: a long, or the empty string the type 2 caller sends. */
    private static String idOf(Bundle extras, String key) {
        // Bundle.get returns the value whatever its type, so a Long becomes its digits (42L gives
        // "42"), a String passes as it is, and an absent key gives the empty string.
        Object value = extras.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Turns a text id back into a long for the detail screen: "17" gives 17, while the empty
     * string or any non-numeric text gives 0.
     */
    private static long asLong(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class BuildingAdapter extends BaseAdapter<TeacherCheckDormInfoModel.CheckDormInfoItemModel, BuildingAdapter.BuildingHolder> {

        BuildingAdapter(Context context) {
            super(context);
        }

        @Override
        public BuildingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BuildingHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dorm_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(BuildingHolder holder, int position) {
            // The item is final so the click listener can still use this row's data when the row
            // is tapped later.
            final TeacherCheckDormInfoModel.CheckDormInfoItemModel item = getList().get(position);
            holder.tv_name.setText(item.getBuildingName());
            holder.tv_count.setText("总人数" + item.getHeadCount() + "人");
            holder.tv_block.setText("异常" + item.getBlockCount() + "人");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are sent as longs and count carries the building's head count. Each
                    // value is built from the activity's fields at the moment of the click.
                    startActivity(new Intent(mContext, DormCheckDetailActivity.class)
                            .putExtra("schoolId", asLong(schoolId)).putExtra("titleName", item.getBuildingName())
                            .putExtra("periodId", asLong(periodId)).putExtra("stageId", asLong(stageId))
                            .putExtra("clazzId", asLong(clazzId)).putExtra("buildingId", item.getBuildingId())
                            .putExtra("type", type).putExtra("count", item.getHeadCount()));
                }
            });
        }

        class BuildingHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_count, tv_block;

            BuildingHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_count = itemView.findViewById(R.id.tv_count);
                tv_block = itemView.findViewById(R.id.tv_block);
            }
        }
    }
}
