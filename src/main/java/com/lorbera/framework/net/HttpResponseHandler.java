package com.lorbera.framework.net;

/**
 * Result of HttpComponent.post and upload: the body of a 2xx reply, or a failure code.
 */
public interface HttpResponseHandler {
    void onSuccess(String content);

    void onFailure(int code);
}
