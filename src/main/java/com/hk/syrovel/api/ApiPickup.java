/*
 * Wraps the agentRelay endpoints under the path from getUserUrl. These confirm a relay by id,
 * insert one with a date, a description and a picture string, and page through a student's relays.
 * Each call puts its arguments into a map, passes it through RequestEntityBuilder2.build and posts
 * it with ApiBase2.post.
 */
package com.hk.syrovel.api;

import android.content.Context;

import com.hk.syrovel.model.PickupResultModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

public class ApiPickup {
    public static String getUserUrl(){
        return BaseRequestConst.HOST_SERVER + "/parent/agentRelay";
    }

    /**
     * Confirms one relay. id is sent as given, and the listener result is an untyped Object.
     */
    public static void confirmAgentRelay(Context context, String id, final ApiBase.ResponseMoldel<Object> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/confirmAgentRelay", params, listener);
    }


    /**
     * takePicDate goes as relayDate and picDesc as content. Both are put even when null.
     */
    public static void insertAgentRelay(Context context, String takePicDate, String picDesc, String base64, final ApiBase.ResponseMoldel<Object> listener) {
        String host = getUserUrl() + "/insertAgentRelay";     //接口地址
        Map<String, Object> params = new HashMap<>();
        params.put("relayDate", takePicDate);
        params.put("content", picDesc);
        // A null picture becomes "", so relayPicSt is always present in the request. Any other
        // value, including "", is sent as passed.
        if (base64 == null) {
            params.put("relayPicSt", "");
        } else {
            params.put("relayPicSt", base64);
        }

        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context,host, params, listener);

    }


    /**
     * id is sent as studentId. count is sent as "count", and currentPage as an int
     * "page".
     */
    public static void selectAgentRelayList(Context context, String id, int currentPage, int count, final ApiBase.ResponseMoldel<PickupResultModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", id);
        params.put("page", currentPage);
        // The caller sets the page size here through count, unlike the fixed "20" rows used by the
        // other paged calls.
        params.put("count",count);      //接口参数
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/selectAgentRelayList", params, listener);
    }

}
