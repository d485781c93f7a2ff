/*
 * Posts a student id to the examination analysis endpoint under the exam base path, and returns a
 * list of AnalysisReportModel through the listener.
 */
package com.hk.syrovel.api;

import android.content.Context;

import com.hk.syrovel.model.AnalysisReportModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiExaminationPapers {

    /**
     * Base path for this class. getExaminationAnalysis appends its endpoint name to it.
     */
    public static String getExaminationPapersUrl() {
        return BaseRequestConst.HOST_SERVER + "/exam/examinationPapers";

    }

    public static void getExaminationAnalysis(Context context, String studentId, final ApiBase.ResponseMoldel<List<AnalysisReportModel>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getExaminationPapersUrl() + "/getExaminationAnalysis", params, listener);

    }

}
