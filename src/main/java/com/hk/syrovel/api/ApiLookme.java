/*
 * Wraps the camera-platform endpoints. These cover checking whether cameras are open, listing
 * playback dates and minutes, and fetching playback for a camera and time range. They also list
 * camera platforms by type or class, create and check a viewing order, read the charge rule,
 * upload a live cover and record a view. Most URLs come from getUserUrl, while updateliveCover
 * posts to a cameraPlatfrom path under /hs/monitor/app instead. Calls with a Context use the
 * context form of ApiBase2.post. updateliveCover, addUserlook and a null-Context order call use
 * the form without one.
 */
package com.hk.syrovel.api;

import android.content.Context;
import android.text.TextUtils;

import com.hk.syrovel.model.BackLookmeDataModel;
import com.hk.syrovel.model.CheckCameraModel;
import com.hk.syrovel.model.LookmeChargeRule;
import com.hk.syrovel.model.LookmeListModel;
import com.hk.syrovel.model.LookmeListModel230;
import com.hk.syrovel.model.LookmeOrderModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiLookme {
    public static String getUserUrl(){
        return BaseRequestConst.HOST_SERVER + "/catering/app/cameraPlatfrom";
    }

    /**
     * Posts an empty map, and the listener receives a CheckCameraModel.
     */
    public static void chekCameraIsOpen(Context context, final ApiBase.ResponseMoldel<CheckCameraModel> listener) {
        Map<String, Object> params = new HashMap<>();      //接口参数
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/chekCameraIsOpen", params, listener);
    }

    /**
     * getLookingBackMinute and getLookingBackDate differ only in endpoint. Both post an empty map
     * and return lists of BackLookmeDataModel.
     */
    public static void getLookingBackMinute(Context context, final ApiBase.ResponseMoldel<List<BackLookmeDataModel>> listener) {
        Map<String, Object> params = new HashMap<>();      //接口参数
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/getLookingBackMinute", params, listener);
    }


    public static void getLookingBackDate(Context context, final ApiBase.ResponseMoldel<List<BackLookmeDataModel>> listener) {
        Map<String, Object> params = new HashMap<>();      //接口参数
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/getLookingBackDate", params, listener);
    }


    /**
     * serialNumber, startTime and endTime are sent under the same names, as given, with no format
     * check here. The result is a plain String.
     */
    public static void getLookingBack(Context context,String serialNumber, String startTime, String endTime, final ApiBase.ResponseMoldel<String> respListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("serialNumber", serialNumber );
        params.put("startTime", startTime );
        params.put("endTime", endTime );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/getLookingBack", params, respListener);
    }



    /**
     * The int position is boxed and sent as "type".
     */
    public static void getCameraPlatformList230(Context context,int position, final ApiBase.ResponseMoldel<List<LookmeListModel230>> respListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", position );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/appGetCameraPlatformListNew", params, respListener);
    }

    /**
     * id is sent as "classId". The result type is the same list of LookmeListModel230 as
     * getCameraPlatformList230.
     */
    public static void appGetCameraPlatformListByReturn(Context context,String id, final ApiBase.ResponseMoldel<List<LookmeListModel230>> respListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", id );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/appGetCameraPlatformListByReturn", params, respListener);
    }




    /**
     * The listener receives a single
     * LookmeListModel.
     */
    public static void getCameraPlatformListInHome(Context context,String classId, final ApiBase.ResponseMoldel<LookmeListModel> respListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/appGetCameraPlatformListPage", params, respListener);
    }

    /**
     * Delegates with a null Context, which makes the full overload post without one.
     */
    public static void getCameraPlatformOrder(String serialNumber, String token, int type, String liveId, String studentId, String channelId, final ApiBase.ResponseMoldel<LookmeOrderModel> respListener) {
       getCameraPlatformOrder(null, serialNumber, token, type, liveId, studentId, channelId, respListener);
    }

    /**
     * Argument names differ from the keys sent: serialNumber goes as cameraId, token as key, type
     * as time and liveId as schoolId. studentId keeps its name.
     */
    public static void getCameraPlatformOrder(Context context, String serialNumber, String token, int type, String liveId, String studentId, String channelId, final ApiBase.ResponseMoldel<LookmeOrderModel> respListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("cameraId", serialNumber );
        params.put("key", token );
        params.put("time", type );
        params.put("schoolId", liveId );
        params.put("studentId", studentId );
        // userId is sent only when channelId is neither null nor empty, so passing "" leaves the
        // key out of the request.
        if(!TextUtils.isEmpty(channelId)){
            params.put("userId", channelId);
        }

        params = RequestEntityBuilder2.build(params);

        String url = getUserUrl() + "/appGetCameraPlatformOrder";

        // The Context decides which ApiBase2.post overload is used, so this one method serves both
        // entry points.
        if (context == null) {
            ApiBase2.post(url, params, respListener);
        } else {
            ApiBase2.post(context, url, params, respListener);
        }

    }

    public static void checkCameraPlatformOrder(Context context, final ApiBase.ResponseMoldel<LookmeOrderModel> respListener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/appCheckCameraPlatformOrder", params, respListener);
    }

    /**
     * Posts an empty map to getChapterRule and returns a LookmeChargeRule.
     */
    public static void getChargeRule(Context context, final ApiBase.ResponseMoldel<LookmeChargeRule> respListener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context,getUserUrl() + "/getChapterRule", params, respListener);
    }


    /**
     * Uses a fixed /hs/monitor/app path rather than getUserUrl, and has no Context, so the
     * context-free post is used. base64 is sent under "liveCover".
     */
    public static void updateliveCover(String id, String base64, ApiBase.ResponseMoldel<Object> mListener) {
        String host = BaseRequestConst.HOST_SERVER +"/hs/monitor/app/cameraPlatfrom/updateliveCover";  //接口地址
        Map<String, Object> params = new HashMap<>();      //接口参数
        params.put("id", id );
        params.put("liveCover", base64 );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(host, params, mListener);
    }

    /**
     * Takes nothing but the listener, and posts an empty map to addUserlook without a Context.
     */
    public static void addUserlook(ApiBase.ResponseMoldel<Object> respListener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(getUserUrl() + "/addUserlook", params, respListener);
    }

}
