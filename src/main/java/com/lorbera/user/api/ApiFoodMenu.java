package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.FoodMenuInfo;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.model.LookOtherModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单: the menus of the meal packages, under /hs/monitor/app/foodMenu.
 */
public class ApiFoodMenu {

    public static String getFoodMenuUrl() {
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/foodMenu";
    }

    /**
     * 供餐日历: the month's meal days with their meals, and whether the user bought each.
     * @param month the month, yyyy-MM
     */
    public static void getFoodMenuList(Context context, String month, ApiBase.ResponseMoldel<List<FoodMenuModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodMenuUrl() + "/getFoodMenuList", param, moldel);
    }

    /**
     * 套餐详情: the dishes a meal (of a package) serves on a day.
     * @param foodTime the day, yyyy-MM-dd
     * @param foodId   the meal
     */
    public static void getFoodMenuInfo(Context context, String foodTime, String foodId, ApiBase.ResponseMoldel<FoodMenuInfo> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("foodTime", foodTime);
        params.put("foodId", foodId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodMenuUrl() + "/getFoodMenuInfo", param, moldel);
    }

    /**
     * 推荐套餐: the packages' meals recommended on a day.
     * @param currentDate the day, yyyy-MM-dd
     */
    public static void getOtherFoodMenuList(Context context, String currentDate, ApiBase.ResponseMoldel<List<LookOtherModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentDate", currentDate);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFoodMenuUrl() + "/getOtherFoodMenuList", param, moldel);
    }
}
