/*
 * Requests one headline's detail from the server: the id goes into a parameter map,
 * RequestEntityBuilder2.build turns it into the parameters ApiBase2.post sends to HOST_SERVER plus
 * the endpoint path, and the reply goes to the given callback.
 */
package com.lorbera.news.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.news.model.NewsModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The news (headline) endpoints under /hs/monitor/app/headline.
 */
public class ApiNews {

    public static void getHeadlineDetail(Context context, String headlineId, ApiBase.ResponseMoldel<NewsModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("headlineId", headlineId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/headline/getHeadlineDetail", param, moldel);
    }
}
