/*
 * Sends a form POST through HttpComponent and unwraps the JSON reply for a typed callback. The
 * reply's code decides success. On success, dataType() finds the callback's type argument by
 * reflection and readData() converts data into it with Gson. A reply that cannot be parsed, or a
 * transport failure, reaches onFailure with the text from netError().
 */
package com.lorbera.framework;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form and reads the reply envelope {"code":200,"msg":"","data":...}. Code 200 hands data,
 * read into the callback's type argument, to onSuccess; any other code goes to onFailure with msg.
 */
public class ApiBase2 {

    public static final int CODE_SUCCESS = 200;

    private static final Gson gson = new Gson();

    public static <T> void post(String url, Map<String, ?> params, ApiBase.ResponseMoldel<T> moldel) {
        post(null, url, params, moldel);
    }

    public static <T> void post(Context context, String url, Map<String, ?> params, final ApiBase.ResponseMoldel<T> moldel) {
        // The params are copied into a new HashMap of Object values, so the caller's map itself is
        // not handed on.
        HttpComponent.post(context, url, new HashMap<String, Object>(params), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JsonObject root;
                try {
                    root = JsonParser.parseString(content).getAsJsonObject();
                } catch (RuntimeException e) {
                    // -100 marks a reply that is not a JSON object.
                    moldel.onFailure(-100, netError());
                    return;
                }
                // A missing code also becomes -100 and so fails; a msg that is absent or JSON null
                // becomes "".
                int code = root.has("code") ? root.get("code").getAsInt() : -100;
                String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
                if (code != CODE_SUCCESS) {
                    moldel.onFailure(code, msg);
                    return;
                }
                // A data field that is absent or null gives onSuccess(null), so callbacks must
                // accept null.
                moldel.onSuccess(ApiBase2.<T>readData(root.get("data"), dataType(moldel)));
            }

            @Override
            public void onFailure(int code) {
                moldel.onFailure(code, netError());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T readData(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A String callback gets object or array data as its JSON text; primitive data goes
        // through Gson.
        if (type == String.class && !data.isJsonPrimitive()) {
            return (T) data.toString();
        }
        return gson.fromJson(data, type);
    }

    /**
     * The type argument the anonymous callback was written with; Object for a raw one.
     */
    private static Type dataType(ApiBase.ResponseMoldel<?> moldel) {
        // Only a class that names ResponseMoldel<X> directly, such as an anonymous class, is
        // matched. A type variable argument falls back to Object, which Gson reads as maps, lists
        // and doubles.
        for (Type t : moldel.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ApiBase.ResponseMoldel.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return Object.class;
    }

    private static String netError() {
        // Uses the fixed text when FrameworkLibManager.init has not yet stored the application.
        return FrameworkLibManager.getApplication() == null ? "网络异常，请稍后再试"
                : FrameworkLibManager.getApplication().getString(R.string.net_service_error);
    }
}
