/*
 * The server's stand-in (for the app's HTTP server): a refusal, answered as the envelope
 * {"code":code,"msg":message,"data":null}.
 */
package com.hk.syrovel.stub;

public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    static final int REFUSED = 400;
    static final int TOKEN_OUT = 1002;
    static final int CAPTCHA_NEEDED = 1201;
    static final int SAME_NAME = 1301;
    static final int BOUGHT = 1403;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** An ordinary refusal (code 400). */
    static ApiError refuse(String msg) {
        return new ApiError(REFUSED, msg);
    }
}
