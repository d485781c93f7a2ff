/*
 * Describes one chart line: a map from label to Float value, a line color and two display
 * switches.
 */
package com.hk.syrovel.model;

import java.util.Map;

public class LineChartDataModel {
    private Map<String, Float> data;
    private Integer lineColor;
    /**
     * Both switches start true, so text and circles stay on unless a caller turns them off;
     * lineColor instead starts null.
     */
    private boolean showText=true;
    private boolean showCircle=true;


    public Map<String, Float> getData() {
        return data;
    }

    public void setData(Map<String, Float> data) {
        this.data = data;
    }

    public Integer getLineColor() {
        return lineColor;
    }

    public void setLineColor(Integer lineColor) {
        this.lineColor = lineColor;
    }


    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }
}
