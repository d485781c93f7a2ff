/*
 * Two calls to the banner endpoints under the base path from getBannerUrl. Each puts its int
 * argument under "type", passes the map through RequestEntityBuilder2.build and posts it with the
 * caller's listener.
 */
package com.hk.syrovel.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.model.TextBannerModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiBanner {

    public static String getBannerUrl() {
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/banner";
    }




    /**
     * styleType is boxed to an Integer and sent as "type". The listener receives a list of
     * BannerModel.
     */
    public static void getAppBannerList(Context context, int styleType, final ApiBase.ResponseMoldel<List<BannerModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", styleType);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBannerUrl() + "/getAppBannerList", params, listener);
    }


    /**
     * Same request shape as getAppBannerList, but posts to getAppBannerTextList and returns
     * TextBannerModel entries.
     */
    public static void getAppBannerTextList(Context context, int type, final ApiBase.ResponseMoldel<List<TextBannerModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBannerUrl() + "/getAppBannerTextList", params, listener);
    }
}
