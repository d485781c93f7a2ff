/*
 * Shows the current student's growth records as three line charts: temperature, height and weight.
 * initViewsAndEvents resolves the student from UserPreferences and, if found, binds the views and
 * calls loadData. loadData fetches the records through ApiGrowth and either shows the empty view
 * or hands each list to its draw method. Each draw method drops records that GrowthUtil rejects,
 * builds date labels and value series in matching order, and passes them to LineChartUtil.
 * Temperature is one series drawn against two fixed limit lines, while height and weight each pair
 * the student's value with an average.
 */
package com.hk.syrovel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiGrowth;
import com.hk.syrovel.model.GrowthRecordModel;
import com.hk.syrovel.model.GrowthRecordResultModel;
import com.hk.syrovel.model.LineChartScopeModel;
import com.hk.syrovel.ui.widget.LineChartView;
import com.hk.syrovel.utils.GrowthUtil;
import com.hk.syrovel.utils.LineChartUtil;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GrowthRecordDetailActivity extends BaseActivity {

    private StudentModel student;
    private SimpleDateFormat simpleDateFormat;
    private LineChartView linechart_heat;
    private LineChartView linechart_height;
    private LineChartView linechart_weight;
    private ScrollView sv_content;
    private LinearLayout ll_empty_container;
    /**
     * These upper and lower limits are drawn as reference lines on the temperature chart, both in
     * the same scope colour.
     */
    private final float ANIMAL_HEAT_MAX_NORMAL=37.2f;
    private final float ANIMAL_HEAT_MIN_NORMAL=35.9f;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_growth_record_detial;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.growth_record,true);
        student = UserPreferences.getCurrentStudent();
        // Without a student the screen cannot load. The case is reported, the token-out handler
        // runs, and loadData is never called, so the chart fields stay unset.
        if (student == null) {
            CrashReportUtil.postCatchedException("student == null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }
        // Point labels keep only the two-digit month and day, so the year and the time of day do
        // not appear on the x axis.
        simpleDateFormat=new SimpleDateFormat("MM-dd");
        TextView tv_student_name = findViewById(R.id.tv_student_name);
        tv_student_name.setText(student.getStudentName());

        sv_content = findViewById(R.id.sv_content);
        ll_empty_container = findViewById(R.id.ll_empty_container);
        linechart_heat= findViewById(R.id.linechart_heat);
        linechart_height= findViewById(R.id.linechart_height);
        linechart_weight= findViewById(R.id.linechart_weight);
        loadData();
    }
    private void loadData() {
        // The loading dialog is closed in both callbacks before anything else happens.
        mDialog.showLoadingDialog();
        ApiGrowth.getStudentAverageRecordFive(mContext, student.getStudentId(), new ApiBase.ResponseMoldel<GrowthRecordResultModel>() {
            @Override
            public void onSuccess(GrowthRecordResultModel growthRecordResultModel) {
                mDialog.closeDialog();
                // A null result is treated as a service error: a toast is shown and the empty view
                // replaces the charts.
                if (growthRecordResultModel == null) {
                    mToast.showMessage(R.string.net_service_error);
                    showEmptyView(true);
                    return;
                }

                // The empty view appears only when all three lists are empty. If any one list has
                // data, the charts area is shown, and the draw methods for the empty lists return
                // early, leaving those charts undrawn.
                if (dataEmpty(growthRecordResultModel)) {
                    //数据为空
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    drawLineTemperature(growthRecordResultModel.getTemperatureList());
                    drawLineHeigh(growthRecordResultModel.getHeightList());
                    drawLineWeight(growthRecordResultModel.getWeightList());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure only the message is shown; the visibility of the charts and of the
                // empty view is left as it was.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, strMsg);
            }
        });
    }

    /**
     *   体温、身高、体重记录均为空时视为无数据
     *   @return true 为空, false 不为空
     */
    private boolean dataEmpty(GrowthRecordResultModel growthRecordResultModel) {
        List<GrowthRecordModel> temperatureList = growthRecordResultModel.getTemperatureList();
        List<GrowthRecordModel> heightList = growthRecordResultModel.getHeightList();
        List<GrowthRecordModel> weightList = growthRecordResultModel.getWeightList();

        return  (isListEmpty(temperatureList)
                && isListEmpty(heightList)
                && isListEmpty(weightList));
    }
    /**
     * A null list counts as empty, so a missing list from the service behaves like an empty one.
     */
    private boolean isListEmpty(List list){
        return  list == null || list.size() == 0;
    }

    /**
     * 切换图表内容与空数据提示的显示
     * */
    private void showEmptyView(boolean isEmpty) {
        // Exactly one of the scrolling chart content and the empty container is visible after each
        // call.
        if (isEmpty) {
            sv_content.setVisibility(View.GONE);
            ll_empty_container.setVisibility(View.VISIBLE);
        } else {
            sv_content.setVisibility(View.VISIBLE);
            ll_empty_container.setVisibility(View.GONE);
        }
    }
    private void drawLineTemperature(List<GrowthRecordModel> list){
        if(list == null || list.size() == 0){
            return;
        }
        //过滤异常数据
        List<GrowthRecordModel> data = new ArrayList<>();
        for(GrowthRecordModel item : list){
            if(GrowthUtil.isNormalTemperature(item.getArgumentValue())){
                data.add(item);
            }
        }
        // If every reading is rejected, the chart is left undrawn even though the chart area may
        // already be visible.
        if(data.size() == 0){
            return;
        }

        List<String> xData = new ArrayList<>();
        List<Float> yData = new ArrayList<>();
        // The labels and values are built in one pass, so index i in both lists always belongs to
        // the same record.
        for(GrowthRecordModel item : data){
            Long recordTime = item.getRecordTime();
            // DateFormat.format accepts a Long and treats it as milliseconds since the epoch.
            xData.add(simpleDateFormat.format(recordTime));
            yData.add(item.getArgumentValue());
        }

        List<LineChartScopeModel> scopeList = new ArrayList<>();
        LineChartScopeModel scopeModel_max = new LineChartScopeModel(ANIMAL_HEAT_MAX_NORMAL,getResources().getColor(R.color.growth_line_chart_heat_scope));
        scopeList.add(scopeModel_max);
        LineChartScopeModel scopeModel_min = new LineChartScopeModel(ANIMAL_HEAT_MIN_NORMAL,getResources().getColor(R.color.growth_line_chart_heat_scope));
        scopeList.add(scopeModel_min);
        int lineChartColor = getResources().getColor(R.color.blue_in_pickup_record);
        int lineChartBeyondColor = getResources().getColor(R.color.growth_line_chart_heat_beyond_scope);
        LineChartUtil.drawLine(linechart_heat,xData,yData,scopeList,lineChartColor,lineChartBeyondColor,1f,true);
    }

    private void drawLineHeigh(List<GrowthRecordModel> list){
        if(list == null || list.size() == 0){
            return;
        }
        //过滤异常数据
        List<GrowthRecordModel> data = new ArrayList<>();
        for(GrowthRecordModel item : list){
            Float argumentValue = item.getArgumentValue();
            Float averageNum = item.getAverageNum();
            // A record is kept only if both the student value and the average pass the height
            // check. This keeps both series the same length as the labels.
            if(GrowthUtil.isNormalHeight(argumentValue) && GrowthUtil.isNormalHeight(averageNum)){
                data.add(item);
            }
        }
        if(data.size() == 0){
            return;
        }

        List<String> xData = new ArrayList<>();
        List<Float> yData1 = new ArrayList<>();
        List<Float> yData2 = new ArrayList<>();
        for(GrowthRecordModel item : data){
            Long recordTime = item.getRecordTime();
            xData.add(simpleDateFormat.format(recordTime));
            yData1.add(item.getArgumentValue());
            yData2.add(item.getAverageNum());
        }

        int lineChartColor1 = getResources().getColor(R.color.growth_line_chart_height);
        int lineChartColor2 = getResources().getColor(R.color.blue_in_pickup_record);
        // The first series is the student's height in the height colour, and the second is the
        // average in blue.
        LineChartUtil.drawLineHasAverage(linechart_height,xData,yData1,yData2,lineChartColor1,lineChartColor2,10f,true);
    }

    private void drawLineWeight(List<GrowthRecordModel> list){
        if(list == null || list.size() == 0){
            return;
        }
        //过滤异常数据
        List<GrowthRecordModel> data = new ArrayList<>();
        for(GrowthRecordModel item : list){
            Float argumentValue = item.getArgumentValue();
            Float averageNum = item.getAverageNum();
            // Same rule as for height, using isNormalWeight for both the student value and the
            // average, so both series stay aligned with the labels.
            if(GrowthUtil.isNormalWeight(argumentValue) && GrowthUtil.isNormalWeight(averageNum)){
                data.add(item);
            }
        }
        if(data.size() == 0){
            return;
        }

        List<String> xData = new ArrayList<>();
        List<Float> yData1 = new ArrayList<>();
        List<Float> yData2 = new ArrayList<>();
        for(GrowthRecordModel item : data){
            Long recordTime = item.getRecordTime();
            xData.add(simpleDateFormat.format(recordTime));
            yData1.add(item.getArgumentValue());
            yData2.add(item.getAverageNum());
        }

        int lineChartColor1 = getResources().getColor(R.color.growth_line_chart_weight);
        int lineChartColor2 = getResources().getColor(R.color.blue_in_pickup_record);
        LineChartUtil.drawLineHasAverage(linechart_weight,xData,yData1,yData2,lineChartColor1,lineChartColor2,10f,true);
    }
}
