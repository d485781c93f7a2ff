/*
 * Wraps endpoints for a student's growth record and for campus safety data: camera areas and
 * types, cameras per building, paged in/out record lists, a new-message count and a trace search.
 * Each method fills a map, passes it through RequestEntityBuilder2.build and posts it with
 * ApiBase2.post. The result comes back only through the typed listener. Only
 * getStudentAverageRecordFive uses the growth base from getGrowthUrl; the campus calls build their
 * URLs from HOST_SERVER directly. No state is kept between calls.
 */
package com.hk.syrovel.api;

import android.content.Context;

import com.hk.syrovel.model.CampusTraceSearchModel;
import com.hk.syrovel.model.GrowthRecordResultModel;
import com.hk.syrovel.model.SafeCampusAreaModel;
import com.hk.syrovel.model.SafeCampusCameraModel;
import com.hk.syrovel.model.SafeCampusInOutModel;
import com.hk.syrovel.model.SafeCampusMsgCountModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiGrowth {

    /**
     * Used only by getStudentAverageRecordFive. The other methods here post to /hs/monitor/app
     * paths instead.
     */
    public static String getGrowthUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/growthRecord";

    }

    public static void getStudentAverageRecordFive(Context context, String studentId, final ApiBase.ResponseMoldel<GrowthRecordResultModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getGrowthUrl() + "/getStudentAverageRecordFive", params, listener);

    }

    /**
     * getCampusCamAreas and getCampusCamTypes take no filters, so the map is empty when it is
     * built and posted.
     */
    public static void getCampusCamAreas(Context context, final ApiBase.ResponseMoldel<List<SafeCampusAreaModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getSchoolArea", params, listener);
    }

    public static void getCampusCamTypes(Context context, final ApiBase.ResponseMoldel<List<StageModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getCameraType", params, listener);
    }



    /**
     * The id argument is sent under "buildingId" and type under "type". getBuildingCamerasCheck
     * sends the same two keys and differs only in posting to appGetCameraPlatformListCheck.
     */
    public static void getBuildingCameras(Context context,String id,String type, final ApiBase.ResponseMoldel<List<SafeCampusCameraModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type );
        params.put("buildingId", id );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/cameraPlatfrom/appGetCameraPlatformListNew", params, listener);
    }

    public static void getBuildingCamerasCheck(Context context,String id,String type, final ApiBase.ResponseMoldel<List<SafeCampusCameraModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type );
        params.put("buildingId", id );

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/cameraPlatfrom/appGetCameraPlatformListCheck", params, listener);
    }



    /**
     * page is the page number, and the page size is fixed at 20.
     * getBuildingDormitory and getBuildingUnidentification follow the same shape.
     */
    public static void getBuildingPrevention(Context context, String type, String page, final ApiBase.ResponseMoldel<SafeCampusInOutModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("row", "20");

        // The built map replaces params, so the post sends the builder's output rather than the
        // three raw entries.
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getPrevention", params, listener);

    }


    /**
     * Same keys and fixed row as getBuildingPrevention, posted to getDormitory. A null type or
     * page is put into the map as it is.
     */
    public static void getBuildingDormitory(Context context, String type, String page, final ApiBase.ResponseMoldel<SafeCampusInOutModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("row", "20");

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getDormitory", params, listener);

    }


    /**
     * Posts to getUnidentification with the same type, page and row keys as the two methods above,
     * and returns the same SafeCampusInOutModel.
     */
    public static void getBuildingUnidentification(Context context, String type, String page, final ApiBase.ResponseMoldel<SafeCampusInOutModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("row", "20");

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getUnidentification", params, listener);

    }


    /**
     * Takes no filters. The empty map is built and posted, and the listener receives a
     * SafeCampusMsgCountModel.
     */
    public static void getBuildingMessageCount(Context context, final ApiBase.ResponseMoldel<SafeCampusMsgCountModel> listener) {
        Map<String, String> params = new HashMap<>();

        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getNewMessageCount", params, listener);
    }

    /**
     * query is sent under the key "query". page is again the page number, with 20
     * rows per page.
     */
    public static void getBuildingLocusSearch(Context context, String query, String page, final ApiBase.ResponseMoldel<CampusTraceSearchModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("page", page);
        params.put("row", "20");

        params = RequestEntityBuilder2.build(params);
        // The result is a CampusTraceSearchModel. Unlike the in/out lists, this call sends no type
        // key.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/campusSafetyApi/getLocusPage", params, listener);

    }



}
