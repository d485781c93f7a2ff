/*
 * Wraps three message-centre calls that share one shape: a parameter map goes through
 * RequestEntityBuilder2.build and is posted by ApiBase2 to a path under getMessageUrl, and the
 * reply reaches the caller's ResponseMoldel. Nothing is cached, so each call is one request.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The message centre's endpoints under /hs/monitor/app/message. msgType 0 is the notices.
 */
public class ApiMessage {

    public static String getMessageUrl() {
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/message";
    }

    /**
     * One page (from 1) of row notices of msgType; a null studentId is left out.
     */
    public static void getNoticeList234(Context context, int msgType, String studentId, int page, int row, ApiBase.ResponseMoldel<NoticeAndMsgResultModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgType", msgType);
        params.put("studentId", studentId);
        // page counts from 1 and row is the page size; NoticeAndMsgResultModel's total lets the
        // caller tell when the last page is in.
        params.put("page", page);
        params.put("row", row);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getMessageUrl() + "/getNoticeList234", param, moldel);
    }

    /**
     * A message by its id; the server marks it read.
     */
    public static void getMessageDetail(Context context, String id, ApiBase.ResponseMoldel<NoticeAndMsgModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getMessageUrl() + "/getMessageDetail", param, moldel);
    }

    /**
     * Takes id as a long, as NoticeAndMsgModel.getId returns it, while getMessageDetail takes the
     * id as a String.
     */
    public static void deleteMessage(Context context, long id, int msgType, ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("msgType", msgType);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getMessageUrl() + "/deleteMessage", param, moldel);
    }
}
