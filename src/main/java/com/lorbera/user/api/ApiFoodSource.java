package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.FoodCompanyInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 食材溯源: ingredients and food purchases, under /hs/monitor/app/foodSource. The purchases' replies
 * are read into the caller's models (the app's own).
 */
public class ApiFoodSource {

    public static String getFoodSourceUrl() {
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/foodSource";
    }

    /**
     * 食材详情: an ingredient, its amount in a dish and its suppliers.
     * @param materialId the ingredient
     * @param foodMenuId the dish
     */
    public static void getIngredientsInfo(Context context, String materialId, String foodMenuId, ApiBase.ResponseMoldel<FoodCompanyInfoModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("materialId", materialId);
        params.put("foodMenuId", foodMenuId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodSourceUrl() + "/getIngredientsInfo", param, moldel);
    }

    /**
     * 采购记录, a page of them, newest first.
     * @param startTime the first day (yyyy-MM-dd), null for no bound
     * @param endTime   the last day (yyyy-MM-dd), null for no bound
     */
    public static <T> void pageFoodSource(Context context, String startTime, String endTime, int page, int count, ApiBase.ResponseMoldel<T> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodSourceUrl() + "/pageFoodSource", param, moldel);
    }

    /**
     * 采购详情: a purchase's foods, their photos and the certificates.
     */
    public static <T> void getFoodSourceInfo(Context context, int sourceId, ApiBase.ResponseMoldel<T> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceId", sourceId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodSourceUrl() + "/getFoodSourceInfo", param, moldel);
    }
}
