/*
 * Builds and posts payment requests to the server. Each static method puts its arguments into a
 * parameter map under fixed keys, wraps the map with RequestEntityBuilder2, and posts it through
 * ApiBase2 to a path under one of two base URLs. The typed response goes to the caller's callback.
 * Bank, WeChat and Alipay requests share the catering pay base, while the VIP order update uses
 * the platform base.
 */
package com.lorbera.paylib;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.paylib.model.PayModel;
import com.lorbera.paylib.model.WxPayModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关
 */

public class ApiPay {

    /**
     * The base URL is rebuilt from BaseRequestConst.HOST_SERVER on every call, so a host change
     * there applies to later requests.
     */
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/appPay";
    }

    public static String getVipUrl() {
        return BaseRequestConst.HOST_SERVER + "/platform/cameraVipApp";
    }

    /**
     * 获取银联支付信息
     *
     * @param context           c
     * @param orderNumber       订单号
     * @param totalprice        价格
     * @param onResponseMoldel  回调
     */
    public static void getBankPayForApp(Context context, String orderNumber, double totalprice, ApiBase.ResponseMoldel<PayModel> onResponseMoldel) {
        // The server key here is orderNo, while the VIP request uses orderNumber; the price goes
        // in as a double.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNumber);
        params.put("totalprice", totalprice);
        Map entity = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUrl() + "/getBankPayForApp", entity, onResponseMoldel);
    }



    /**
     * Unlike the bank and Alipay calls, only the order number is sent, and the callback receives a
     * WxPayModel.
     */
    public static void getWeixinPayForPatriarch(Context context, String orderNo, ApiBase.ResponseMoldel<WxPayModel> onResponseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Map entity = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUrl() + "/getWeixinPayForPatriarch", entity, onResponseMoldel);
    }

    /**
     * 获取支付宝支付信息
     *
     * @param context           c
     * @param orderNumber       订单号
     * @param totalprice        价格
     * @param onResponseMoldel  回调
     */
    public static void getAliPayForPatriarch(Context context, String orderNumber, double totalprice, ApiBase.ResponseMoldel<String> onResponseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNumber);
        params.put("totalprice", totalprice);
        Map entity = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUrl() + "/getAliPayForPatriarch", entity, onResponseMoldel);
    }


    /**
     * 处理VIP订单
     * @param context           c
     * @param orderNumber       订单号
     * @param onResponseMoldel  回调
     */
    public static void appUpdateCameraVipOrder(Context context, String orderNumber, String price, int ifDisco,long kBi, ApiBase.ResponseMoldel<String> onResponseMoldel) {
        // Price is sent as a string, and ifDisco and kBi go in as an int and a long under those
        // exact keys.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("price", price);
        params.put("ifDisco", ifDisco);
        params.put("kBi", kBi);
        Map entity = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/appUpdateCameraVipOrder", entity, onResponseMoldel);
    }



}
