/*
 * Sends the VIP-related requests to the server. Each static method puts its parameters in a map,
 * passes the map through RequestEntityBuilder2.build, and posts the result with ApiBase2.post to
 * getVipUrl() plus an endpoint suffix. The reply goes to the caller's callback, which is typed for
 * that endpoint. The methods share no state and need no call order; placeOrder only supplies a
 * null user list and defers to placeOrderSpecial.
 */
package com.hk.syrovel.api;

import android.content.Context;
import android.text.TextUtils;

import com.hk.syrovel.model.CameraVipTypeModel;
import com.hk.syrovel.model.LookmeVipActiveModel;
import com.hk.syrovel.model.LookmeVipOrderModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiVip {
    /**
     * Endpoint URLs are formed by plain concatenation of this base and a suffix. For example,
     * productServiceAgreement posts to BaseRequestConst.HOST_SERVER + "/sx/platform/cameraVipApp"
     * + "/productServiceAgreement".
     */
    public static String getVipUrl() {
        return BaseRequestConst.HOST_SERVER + "/sx/platform/cameraVipApp";
    }

    /***
     * 获取用户协议文本
     *
     * @param context
     * @param responseMoldel
     */
    public static void productServiceAgreement(Context context, ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The built map replaces the empty one, so whatever build returns is what gets posted,
        // even for endpoints that send no parameters of their own.
        map = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getVipUrl() + "/productServiceAgreement", map, responseMoldel);
    }

    /***
     * 获取vip产品类型列表
     *
     * @param context
     * @param responseMoldel
     */
    public static void getCameraVipTypeList(Context context, ApiBase.ResponseMoldel<List<CameraVipTypeModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getVipUrl() + "/getCameraVipTypeList", map, responseMoldel);
    }

    /***
     * vip下单
     *  @param context
     * @param key
     * @param cameraVipTypeId
     * @param unitPrice
     * @param num
     * @param price
     * @param responseMoldel
     */
    public static void placeOrder(Context context, String key, String cameraVipTypeId, String unitPrice, int num, String price, ApiBase.ResponseMoldel<LookmeVipOrderModel> responseMoldel) {
        // Passing null for userIds makes placeOrderSpecial leave the userIds key out of the
        // request.
        placeOrderSpecial(context, key, cameraVipTypeId, unitPrice, num, price, null, responseMoldel);
    }

    /***
     * vip下单
     *  @param context
     * @param key
     * @param cameraVipTypeId
     * @param unitPrice
     * @param num
     * @param price
     * @param userIds
     * @param responseMoldel
     */
    public static void placeOrderSpecial(Context context, String key, String cameraVipTypeId, String unitPrice, int num, String price, String userIds, ApiBase.ResponseMoldel<LookmeVipOrderModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("cameraVipTypeId", cameraVipTypeId);
        map.put("unitPrice", unitPrice);
        // num goes in as a boxed Integer while the prices stay strings; price is sent as given and
        // is not computed here from unitPrice and num.
        map.put("num", num);
        map.put("price", price);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the key out
        // rather than sending it empty.
        if (!TextUtils.isEmpty(userIds)) {
            map.put("userIds", userIds);
        }
        map = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getVipUrl() + "/appGetCameraVipTypeOrder", map, responseMoldel);
    }

    /***
     * vip活动详细数据
     * @param context
     * @param responseMoldel
     */
    public static void getCameraVipActive(Context context, ApiBase.ResponseMoldel<LookmeVipActiveModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getVipUrl() + "/getCameraVipActivity", map, responseMoldel);
    }
}
