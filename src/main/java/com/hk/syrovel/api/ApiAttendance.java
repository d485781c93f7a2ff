/*
 * Static wrappers that each put their arguments into a parameter map, pass it through
 * RequestEntityBuilder2.build and hand the built map, the URL and the caller's typed listener to
 * ApiBase2.post. Results reach the caller only through that listener. The methods share no state
 * and need no call order. One call uses the cockingIn base from getAttendanceUrl; the
 * vehicle-record calls build a path under /hs/monitor/app/vehicleRecord from HOST_SERVER.
 */
package com.hk.syrovel.api;

import android.content.Context;
import android.text.TextUtils;

import com.hk.syrovel.model.CarPassingFlowRecordModel;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.model.CarPassingSearchModel;
import com.hk.syrovel.model.CarPassingSpeedModel;
import com.hk.syrovel.model.HomeAttendanceModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiAttendance {

    /**
     * Base path for the clocking-in endpoint. Only getClockingInNowDay appends to it; the
     * vehicle-record methods below build their own paths from HOST_SERVER.
     */
    public static String getAttendanceUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/cockingIn";
    }




    /**
     * Sends no parameters of its own, but the empty map still goes through
     * RequestEntityBuilder2.build before posting, as in every other call here.
     */
    public static void getClockingInNowDay(Context context, final ApiBase.ResponseMoldel<HomeAttendanceModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getAttendanceUrl() + "/getClockingInNowDay", params, listener);
    }



    /**
     * Only this method takes the page as an int and turns it into text with currentPage+"", so 3
     * is sent as "3". The other paged calls take the page already as a String. row is fixed at
     * "20".
     */
    public static void searchCarPassingLog(Context context,String plateNumber, int currentPage, final ApiBase.ResponseMoldel<CarPassingSearchModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("licensePlateNumber",plateNumber);
        params.put("page",currentPage+"");
        params.put("row","20");
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getVehicleRecord";
        ApiBase2.post(context,host, requestParams, listener);

    }



    /**
     * currentPage is a String sent unchanged. plateNumber, type and state are put into the map
     * even when they are null.
     */
    public static void getCarPassingDetail(Context context,String plateNumber,String type,String state, String currentPage, final ApiBase.ResponseMoldel<CarPassingSearchDetailModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("licensePlateNumber",plateNumber);
        params.put("type",type);
        params.put("page",currentPage);
        params.put("row","20");
        params.put("state",state);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getVehicleRecordInfo";
        ApiBase2.post(context,host, requestParams, listener);
    }


    public static void getCarCamPositions(Context context, final ApiBase.ResponseMoldel<List<StageModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getOrientation";
        ApiBase2.post(context,host, requestParams, listener);

    }
    /**
     * orientationName and currentPage are sent as given, with the same fixed row of "20" as the
     * other paged vehicle calls.
     */
    public static void getCarFlowRecords(Context context,String orientationName,String currentPage, final ApiBase.ResponseMoldel<CarPassingFlowRecordModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("orientationName",orientationName);
        params.put("page",currentPage);
        params.put("row","20");

        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getVehicleFlowRecord";
        ApiBase2.post(context,host, requestParams, listener);

    }

    /**
     * kadian is always put, even when null. type is optional, as the check below shows.
     */
    public static void getPageVehicleRecord(Context context,String kadian,String type,String currentPage, final ApiBase.ResponseMoldel<CarPassingSpeedModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("kadian",kadian);
        // TextUtils.isEmpty is true for both null and "", so in either case the request carries no
        // type key at all rather than an empty one.
        if(!TextUtils.isEmpty(type))
            params.put("type",type);
        params.put("page",currentPage);
        params.put("row","20");

        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getPageVehicleRecord";
        ApiBase2.post(context,host, requestParams, listener);
    }

    /**
     * Posts an empty parameter map, and the listener receives a plain list of strings.
     */
    public static void getKaiDianList(Context context, final ApiBase.ResponseMoldel<List<String>> listener) {
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getKaiDianList";
        ApiBase2.post(context,host, requestParams, listener);

    }


    /**
     * Fetches one record by id. The result is typed as the nested DatasDTO of the
     * CarPassingSpeedModel that getPageVehicleRecord returns.
     */
    public static void getPageVehicleRecordInfo(Context context,String  id, final ApiBase.ResponseMoldel<CarPassingSpeedModel.DatasDTO> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);

        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        String host = BaseRequestConst.HOST_SERVER + "/hs/monitor/app/vehicleRecord/getPageVehicleRecordInfo";
        ApiBase2.post(context,host, requestParams, listener);

    }

}
