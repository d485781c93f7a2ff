/*
 * Prepares series data and a y-axis tick list for LineChartView. Each draw method pairs x labels
 * with y values in a map and wraps them in LineChartDataModel series. It then collects every y
 * value that must fit on screen and passes getYScale's ticks to setValue.
 */
package com.hk.syrovel.utils;

import com.hk.syrovel.model.LineChartDataModel;
import com.hk.syrovel.model.LineChartScopeModel;
import com.hk.syrovel.ui.widget.LineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChartUtil {

    private String TAG = LineChartUtil.class.getSimpleName();

    public static void drawLine(LineChartView mLineChartView, List<String> listX, List<Float> listY, List<LineChartScopeModel> listScope, int circleColor, int bgColor, float differenceY, boolean isShowToolTip) {
        // Points are keyed by x label, so a repeated label keeps only its last y value; listY
        // needs at least as many entries as listX.
        Map<String, Float> points = new HashMap<>();
        for (int positon = 0; positon < listX.size(); positon++) {
            points.put(listX.get(positon), listY.get(positon));
        }
        LineChartDataModel lineModel = new LineChartDataModel();
        lineModel.setLineColor(circleColor);
        lineModel.setData(points);
        List<LineChartDataModel> dataModelList = new ArrayList<>();
        dataModelList.add(lineModel);
        List<Float> listData = new ArrayList<>();
        listData.addAll(listY);
        // Each scope line's y value joins the scale data so the reference lines stay inside the
        // axis range.
        for (LineChartScopeModel scopeModel : listScope) {
            listData.add(scopeModel.getyLineValue());
        }
        mLineChartView.setValue(listX, getYScale(listData, differenceY), dataModelList, listScope, bgColor, isShowToolTip);
    }

    public static void drawLineHasAverage(LineChartView mLineChartView, List<String> listX, List<Float> listY, List<Float> listAverage, int circleColor, int averageColor, float differenceY, boolean isShowToolTip) {
        Map<String, Float> points = new HashMap<>();
        for (int positon = 0; positon < listX.size(); positon++) {
            points.put(listX.get(positon), listY.get(positon));
        }
        LineChartDataModel lineModel = new LineChartDataModel();
        lineModel.setLineColor(circleColor);
        lineModel.setData(points);
        Map<String, Float> averageMap = new HashMap<>();
        for (int positon = 0; positon < listX.size(); positon++) {
            averageMap.put(listX.get(positon), listAverage.get(positon));
        }
        LineChartDataModel lineDataModel = new LineChartDataModel();
        lineDataModel.setLineColor(averageColor);
        lineDataModel.setData(averageMap);
        lineDataModel.setShowText(false);
        // The average series hides its text and shows circles only when it has at most one point;
        // listAverage needs at least as many entries as listX.
        lineDataModel.setShowCircle(listAverage.size() > 1 ? false : true);
        List<LineChartDataModel> dataModelList = new ArrayList<>();
        // The average series is placed before the measured series in the list.
        dataModelList.add(lineDataModel);
        dataModelList.add(lineModel);
        List<Float> listData = new ArrayList<>();
        listData.addAll(listY);
        listData.addAll(listAverage);
        mLineChartView.setValue(listX, getYScale(listData, differenceY), dataModelList, isShowToolTip);
    }

    /**
     * Rounds the data range to whole units for a step up to 1, or to tens for a larger step. It
     * then lists ticks from one step below the rounded minimum to one step above the rounded
     * maximum. With step 1, values 36.2 to 37.6 give 35, 36, 37, 38, 39; with step 10, values 47
     * to 123 give minY 50 and maxY 130, so ticks 40 through 130. The list must be non-empty for
     * Collections.max and min, and differenceY must be above zero for the loop to end.
     */
    private static List<Float> getYScale(List<Float> listY, float differenceY) {
        float max = Collections.max(listY);
        float min = Collections.min(listY);
        float maxY;
        float minY;
        if (differenceY <= 1) {
            maxY = Math.round(max) + differenceY;
            minY = Math.round(min);
        } else {
            maxY = Math.round(max / 10) * 10.0f + differenceY;
            minY = Math.round(min / 10) * 10.0f;
        }
        List<Float> listFloat = new ArrayList<>();
        for (float i = minY - differenceY; i <= maxY; i += differenceY) {
            listFloat.add(i);
        }
        return listFloat;
    }

}
