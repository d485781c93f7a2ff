package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.FoodMenuModel;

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
}
