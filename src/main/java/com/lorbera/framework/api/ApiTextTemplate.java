/*
 * Fetches the server's text templates with one POST that carries no arguments of its own; ApiBase2
 * reads the reply data into AppTextTemplateModel.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the server keeps for the app: agreements, policies, rules.
 */
public class ApiTextTemplate {

    public static void getTemplateData(Context context, ApiBase.ResponseMoldel<AppTextTemplateModel> moldel) {
        // The form still goes through RequestEntityBuilder2.build even though the map starts
        // empty.
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/textTemplate/getTemplateData", param, moldel);
    }
}
