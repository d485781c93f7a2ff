/*
 * Pairs a y line value with a color; both are boxed and may be null.
 */
package com.hk.syrovel.model;

public class LineChartScopeModel {
    private Float yLineValue;
    private  Integer lineColor;

    /**
     * This is the only constructor, so every instance is created with both values passed in,
     * though either may still be null.
     */
    public LineChartScopeModel(Float yLineValue, Integer lineColor) {
        this.yLineValue = yLineValue;
        this.lineColor = lineColor;
    }

    public Float getyLineValue() {
        return yLineValue;
    }

    public void setyLineValue(Float yLineValue) {
        this.yLineValue = yLineValue;
    }

    public Integer getLineColor() {
        return lineColor;
    }

    public void setLineColor(Integer lineColor) {
        this.lineColor = lineColor;
    }
}
