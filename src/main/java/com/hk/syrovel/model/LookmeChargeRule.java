/*
 * Holds the viewing charge settings and VIP state, and turns some coded Integer fields into yes/no
 * answers. canLookOnceByOnce, isPrimaryAccount and isVip each test one field against a fixed code
 * and handle null as its own case. getService_know fills the price markers in the notice text from
 * norm_min, before_charge and after_charge.
 */
package com.hk.syrovel.model;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class LookmeChargeRule {
    /***
     * 起步多少分钟
     */
    private Integer norm_min;
    /***
     * 起步价格
     */
    private Double before_charge;
    /**
     * 后续价格（每分钟）
     */
    private Double after_charge;
    /***
     * 0-关闭 1-打开
     */
    private Integer state;
    //主账号
    private String zhu_show;
    //vip会员
    private String camera_vip;
    //0-已开通 1-未开通
    private Integer camera_vip_state;
    //收费须知
    private String service_know;
    // 0-关闭 1-打开
    private Integer single_view_state;
    //是否开通试看  1-开通 0-关闭
    private Integer if_try_see;
    //试看多少分钟
    private Integer try_look_minute;
    //安卓端vip用户收费提示内容
    private String android_over_content;
    //0未失效，-1已失效
    private Integer if_invalid;

    /**
     * True unless single_view_state is exactly 1: null gives true, 0 gives true, and 1 gives
     * false.
     */
    public boolean canLookOnceByOnce() {
        return single_view_state == null || single_view_state != 1;
    }

    /**
     * True only when state is 1; null or 0 give false, and the null check runs first so unboxing
     * cannot throw.
     */
    public boolean isPrimaryAccount() {
        return state != null && state == 1;
    }

    public Integer getNorm_min() {
        return norm_min;
    }

    public void setNorm_min(Integer norm_min) {
        this.norm_min = norm_min;
    }

    public Double getBefore_charge() {
        return before_charge;
    }

    public void setBefore_charge(Double before_charge) {
        this.before_charge = before_charge;
    }

    public Double getAfter_charge() {
        return after_charge;
    }

    public void setAfter_charge(Double after_charge) {
        this.after_charge = after_charge;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getZhu_show() {
        return zhu_show;
    }

    public void setZhu_show(String zhu_show) {
        this.zhu_show = zhu_show;
    }

    public String getCamera_vip() {
        return camera_vip;
    }

    public void setCamera_vip(String camera_vip) {
        this.camera_vip = camera_vip;
    }

    public Integer getCamera_vip_state() {
        return camera_vip_state;
    }

    public void setCamera_vip_state(Integer camera_vip_state) {
        this.camera_vip_state = camera_vip_state;
    }

    public String getService_know() {
        // Created on every call. The pattern #.## drops trailing zeros and keeps at most two
        // decimals, so 2.0 becomes 2 and 0.456 becomes 0.46.
        DecimalFormat df = new DecimalFormat("#.##");
        // Null or empty text returns "", so callers never get null from this getter.
        if (TextUtils.isEmpty(service_know)) {
            return "";
        }
        // Each marker is replaced only if present, so before_charge and after_charge are formatted
        // only when <BY> or <AY> occurs. For example, "<M> min for <BY>, then <AY>/min" with
        // norm_min 10, before_charge 2.0 and after_charge 0.5 gives "10 min for 2, then 0.5/min".
        if (service_know.contains("<M>")) {
            service_know = service_know.replaceAll("<M>", norm_min + "");
        }
        if (service_know.contains("<BY>")) {
            service_know = service_know.replaceAll("<BY>", df.format(before_charge));
        }
        if (service_know.contains("<AY>")) {
            service_know = service_know.replaceAll("<AY>", df.format(after_charge));
        }
        // The substituted text is written back into service_know, so later calls find no markers,
        // and price changes made after the first call no longer show.
        return service_know;
    }

    public void setService_know(String service_know) {
        this.service_know = service_know;
    }

    public Integer getSingle_view_state() {
        return single_view_state;
    }

    public void setSingle_view_state(Integer single_view_state) {
        this.single_view_state = single_view_state;
    }

    public Integer getIf_try_see() {
        return if_try_see;
    }

    public void setIf_try_see(Integer if_try_see) {
        this.if_try_see = if_try_see;
    }

    public Integer getTry_look_minute() {
        return try_look_minute;
    }

    public void setTry_look_minute(Integer try_look_minute) {
        this.try_look_minute = try_look_minute;
    }

    public String getAndroid_over_content() {
        return android_over_content;
    }

    public void setAndroid_over_content(String android_over_content) {
        this.android_over_content = android_over_content;
    }

    public Integer getIf_invalid() {
        return if_invalid;
    }

    public void setIf_invalid(Integer if_invalid) {
        this.if_invalid = if_invalid;
    }

    /**
     * True only when if_invalid is 0; null and -1 both give false.
     */
    public boolean isVip() {
        return if_invalid != null && if_invalid == 0;
    }
}
