package com.lorbera.framework;

/**
 * Shared callback of the Api classes. T is the type the reply's data is read into.
 */
public class ApiBase {

    public interface ResponseMoldel<T> {
        void onSuccess(T data);

        void onFailure(int code, String msg);
    }
}
