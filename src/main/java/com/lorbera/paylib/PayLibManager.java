package com.lorbera.paylib;

import com.lorbera.paylib.model.ZhiFuBaoData;

/**
 * Holds the listener through which the pay lib asks the app for its payment accounts.
 */
public class PayLibManager {

    private static PayLibListener payListener;

    public interface PayLibListener {
        /**
         * 支付宝签约信息
         */
        ZhiFuBaoData initZhiFuBaoPay();
    }

    public static void init(PayLibListener payListener) {
        PayLibManager.payListener = payListener;
    }

    public static PayLibListener getPayListener() {
        return payListener;
    }
}
