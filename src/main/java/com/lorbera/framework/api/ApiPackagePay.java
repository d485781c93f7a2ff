package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * Meal packages and their orders.
 */
public class ApiPackagePay {

    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/packageSetMenu";
    }

    /**
     * 未支付订单
     */
    public static void getCheckOrder(Context context, ApiBase.ResponseMoldel<NoPayModel> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUrl() + "/getCheckOrder", param, moldel);
    }
}
