/*
 * Holds one call to the host server's user path. It posts a form built with no arguments of its
 * own through ApiBase2 and reads the reply data into RoleAgreeModel.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * The user calls the pay lib makes.
 */
public class ApiPayUser {

    /**
     * 误餐协议 and whether the user signed it
     */
    public static void checkContractConfirmation(Context context, ApiBase.ResponseMoldel<RoleAgreeModel> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        // The path is written out in full after HOST_SERVER, which is read at call time and so
        // must be set first.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/user/checkContractConfirmation", param, moldel);
    }
}
