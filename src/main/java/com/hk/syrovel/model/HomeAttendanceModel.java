/*
 * Holds the data for one home-screen attendance entry: a banner link, clock-in status and time,
 * the studentName and studentHead values, a home time, a type and a payment state. It has plain
 * accessors only.
 */
package com.hk.syrovel.model;

public class HomeAttendanceModel {
    private String bannerURL;
    private String clockingInStatue;
    private String clockingInTime;
    private String studentHead;
    private String studentName;
    private String homeTime;
    /**
     * A primitive int, so an unset type reads as 0 and cannot be told apart from a type given as
     * 0.
     */
    private int type;
    /**
     * Boxed, unlike type, so a missing payment state stays null; callers unboxing it to int must
     * check for null first.
     */
    private Integer paymentState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public String getClockingInStatue() {
        return clockingInStatue;
    }

    public void setClockingInStatue(String clockingInStatue) {
        this.clockingInStatue = clockingInStatue;
    }

    public String getClockingInTime() {
        return clockingInTime;
    }

    public void setClockingInTime(String clockingInTime) {
        this.clockingInTime = clockingInTime;
    }

    public String getStudentHead() {
        return studentHead;
    }

    public void setStudentHead(String studentHead) {
        this.studentHead = studentHead;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHomeTime() {
        return homeTime;
    }

    public void setHomeTime(String homeTime) {
        this.homeTime = homeTime;
    }

    public Integer getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(Integer paymentState) {
        this.paymentState = paymentState;
    }
}
