/*
 * Stand-in for a carrier's one-key sign-in SDK (a sign-in service, not rebuilt): on a phone whose
 * SIM the carrier knows, it hands the app a token for that number, which the app's server trades
 * for the number. This host has no SIM unless one is put in with setSimToken.
 */
package com.carrier.onekey;

import android.app.Activity;

public class OneKeyLogin {

    public interface TokenListener {
        void onToken(String token);

        void onFail(String msg);
    }

    private static String simToken;

    /**
     * The carrier token of the SIM in this phone; null when there is none.
     */
    public static void setSimToken(String token) {
        simToken = token;
    }

    /**
     * Asks for the token of this phone's number; the user has the agreement pages at hand.
     */
    public static void getToken(Activity activity, String agreementUrl, String privacyUrl, TokenListener listener) {
        if (simToken == null) {
            listener.onFail("未检测到可用的SIM卡");
        } else {
            listener.onToken(simToken);
        }
    }
}
