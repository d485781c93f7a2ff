/*
 * Receives either a result object or an error code with a message.
 */
package com.lorbera.framework.utils;

public interface Callback {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
