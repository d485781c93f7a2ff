/*
 * Posts the ID-number check and the picture address lookup to the /Other endpoints, and runs a
 * two-step upload. getAliyunOSSAuthorization fetches a signed policy, and uploadFile then posts
 * the file straight to the storage host under it through HttpComponent rather than ApiBase2.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.AliyunOssAuthModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The ID-number check, uploads to the object storage and the addresses of stored pictures.
 */
public class ApiOther {

    private static String getOtherUrl() {
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/Other";
    }

    /**
     * Whether idcard is a valid ID card number.
     */
    public static void isIDNumber(Context context, String idcard, ApiBase.ResponseMoldel<Boolean> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("idCard", idcard);
        ApiBase2.post(context, getOtherUrl() + "/isIDNumber", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * The loadable address of a stored picture's path.
     */
    public static void pictureProcessing(Context context, String path, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("path", path);
        ApiBase2.post(context, getOtherUrl() + "/pictureProcessing", RequestEntityBuilder2.build(params), moldel);
    }

    public static void getAliyunOSSAuthorization(ApiBase.ResponseMoldel<AliyunOssAuthModel> moldel) {
        // For callers with no Context; the overload below gets null in its place.
        getAliyunOSSAuthorization(null, moldel);
    }

    /**
     * A signed policy for one upload to the object storage.
     */
    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> moldel) {
        ApiBase2.post(context, getOtherUrl() + "/getAliyunOSSAuthorization", RequestEntityBuilder2.build(new HashMap<String, Object>()), moldel);
    }

    /**
     * Uploads the file under the policy's folder; onSuccess gets the file's address.
     */
    public static void uploadFile(final AliyunOssAuthModel auth, File file, final ApiBase.ResponseMoldel<String> moldel) {
        String name = file.getName();
        // Only the last extension is kept and a random UUID replaces the name: photo.2.jpg under
        // dir uploads/ gives uploads/<uuid>.jpg, and a name without a dot gives no extension. dir
        // is prefixed as-is, with no separator added.
        final String key = auth.getDir() + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        Map<String, Object> params = new HashMap<>();
        // Form fields of the policy-signed POST; the names and their case are what the storage
        // host reads.
        params.put("key", key);
        params.put("OSSAccessKeyId", auth.getAccessKeyId());
        params.put("policy", auth.getPolicy());
        params.put("Signature", auth.getSignature());
        HttpComponent.upload(auth.getHost(), params, file, new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The reply body is ignored; the address is host, a slash and key, built locally.
                moldel.onSuccess(auth.getHost() + "/" + key);
            }

            @Override
            public void onFailure(int code) {
                // Only the HTTP code is passed on, with a fixed retry message.
                moldel.onFailure(code, "图片上传失败，请重试");
            }
        });
    }
}
