/*
 * Wraps the lucky-draw endpoints under getLuckyUrl. It fetches the rules per user, the current
 * draw, and a draw's rules or result by its numeric id. Each call builds its map with
 * RequestEntityBuilder2.build and posts it with the caller's listener, and nothing is shared
 * between calls.
 */
package com.hk.syrovel.api;

import android.content.Context;

import com.hk.syrovel.model.LuckPeopleModel;
import com.hk.syrovel.model.LuckyListModel;
import com.hk.syrovel.model.LuckyModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiLuckyDraw {

    public static String getLuckyUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/luckyDraw";
    }



    /**
     * Takes no parameters, and the listener receives a list of LuckPeopleModel.
     */
    public static void getLotteryRulesUser(Context context, final ApiBase.ResponseMoldel<List<LuckPeopleModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getLuckyUrl() + "/getLotteryRulesUser", params, listener);
    }


    /**
     * Also takes no parameters, and the listener gets a single LuckyModel.
     */
    public static void getluckyDraw(Context context, final ApiBase.ResponseMoldel<LuckyModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getLuckyUrl() + "/getluckyDraw", params, listener);
    }


    /**
     * id is boxed and sent as "drawId". This call returns one LuckyListModel, while
     * getLotteryRules sends the same key and returns a list of them.
     */
    public static void getLotteryRulesResult(Context context, int id, final ApiBase.ResponseMoldel<LuckyListModel> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("drawId",id);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getLuckyUrl() + "/getLotteryRulesResult", params, listener);
    }


    public static void getLotteryRules(Context context, int id, final ApiBase.ResponseMoldel<List<LuckyListModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("drawId",id);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getLuckyUrl() + "/getLotteryRules", params, listener);
    }

}
