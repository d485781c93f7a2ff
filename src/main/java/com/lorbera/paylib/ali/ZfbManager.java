/*
 * Runs Alipay payment and authorization from an Activity, and builds and signs key-value order
 * strings. pay asks the server for an order string, then a worker thread calls PayTask.payV2 and
 * posts the outcome to handler, where it becomes onSuccess, onConfirmedIn or onFail. getAuthInfo
 * first checks that some app handles the alipays scheme, then runs AuthTask.authV2 the same way.
 * The order string and the payment runnable live in static fields shared by every pay call.
 */
package com.lorbera.paylib.ali;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnAuthListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.PayLibManager;
import com.lorbera.paylib.model.AuthResult;
import com.lorbera.paylib.model.ZhiFuBaoData;

import java.util.Map;

public class ZfbManager {


    /**
     * Written by the server response and read by the payment thread; it is shared by all pay
     * calls, so a later response replaces an earlier one.
     */
    private static String payInfo;

    /**
     * Assigned inside pay after the server request has been issued, and started on a new thread by
     * onSuccess.
     */
    private static Runnable payRunnable;

    /**
     * Requests order info for paySn and price from the server and hands it to Alipay; Alipay's
     * result reaches the listener through handler. On failure only listener.onFail receives the
     * error message.
     */
    public static void pay(final Activity activity,
                           String paySn, double price,
                           final Handler handler,
                           final OnPayListener listener) {


        // The returned string is passed unchanged to payV2 as the order info.
        ApiPay.getAliPayForPatriarch(activity, paySn, price, new ApiBase.ResponseMoldel<String>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }

            @Override
            public void onSuccess(String info) {
                payInfo = info; //获取服务端支付宝响应信息
                // payV2 waits for the user to finish in Alipay, so it runs on its own thread
                // instead of the callback's thread.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });

        // onSuccess reads payRunnable only when the response arrives, so this assignment is what
        // that thread runs.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                // Posting through handler makes the listener callbacks run on handler's thread,
                // not on the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 paid, 8000 still being confirmed, anything else not paid
                        String resultStatus = result.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            listener.onSuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            listener.onConfirmedIn();
                        } else {
                            // Any other status, including a missing one, goes to onFail with the
                            // memo text, which may be null.
                            listener.onFail(result.get("memo"));
                        }
                    }
                });
            }
        };
    }

    /**
     * create the order info. 创建订单信息
     */
    public static String getOrderInfo(String subject, String body, String outTradeNo, String price) {

        // Partner, seller and notify URL come from the config returned by the registered pay
        // listener, which must be set before this call.
        ZhiFuBaoData zhiFuBaoData = PayLibManager.getPayListener().initZhiFuBaoPay();


        // 签约合作者身份ID
        String partner = "partner=" + "\"" + zhiFuBaoData.getPartner() + "\"";

        // 签约卖家支付宝账号
        String sellerId = "seller_id=" + "\"" + zhiFuBaoData.getSeller() + "\"";

        // 商户网站唯一订单号
        String out_trade_no = "out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        String subject1 = "subject=" + "\"" + subject + "\"";

        // 商品详情
        String body1 = "body=" + "\"" + body + "\"";

        // 商品金额
        String total_fee = "total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        String notify_url = "notify_url=" + "\"" + zhiFuBaoData.getNotifyUrl() + "\"";

        // 服务接口名称， 固定值
        String service = "service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        String payment_type = "payment_type=\"1\"";

        // 参数编码， 固定值
        String _input_charset = "_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        String it_b_pay = "it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        String return_url = "return_url=\"m.alipay.com\"";

        // Every field has the form key="value", and the fields are joined with & in this fixed
        // order; for example, outTradeNo "A1" and price "0.01" become out_trade_no="A1" and
        // total_fee="0.01". Values are inserted as given, without escaping quotes or ampersands.
        return partner + "&"
                + sellerId + "&"
                + out_trade_no + "&"
                + subject1 + "&"
                + body1 + "&"
                + total_fee + "&"
                + notify_url + "&"
                + service + "&"
                + payment_type + "&"
                + _input_charset + "&"
                + it_b_pay + "&"
                + return_url;
    }

    /**
     * Uses the same key="value" form as getOrderInfo, so the result can be joined to an order
     * string with &.
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public static String sign(String content) {
        // Signs with the RSA private key from the same listener config, so the caller must pass
        // exactly the text to be signed.
        return SignUtils.sign(content, PayLibManager.getPayListener().initZhiFuBaoPay().getRsaPrivate());
    }


    //获取支付宝授权信息
    public static void getAuthInfo(final Activity activity, final String authInfo, final Handler handler, final OnAuthListener listener) {


        //检查能否唤起支付宝，不能则提示安装
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles the alipays URI, and that
        // case is treated as Alipay not being installed.
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());

        if (componentName != null) {

            Runnable authRunnable = new Runnable() {
                @Override
                public void run() {
                    //构造AuthTask 对象
                    AuthTask authTask = new AuthTask(activity);

                    //调用授权接口，获取授权结果
                    final Map<String, String> authResult = authTask.authV2(authInfo, true);

                    // Posts back so listener callbacks run on handler's looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AuthResult result = new AuthResult(authResult, true);

                            // Authorization counts as successful only when both resultStatus is
                            // 9000 and resultCode is 200, as parsed by AuthResult.
                            if (TextUtils.equals(result.getResultStatus(), "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                                //授权成功，获取authCode
                                final String authCode = result.getAuthCode();
                                // If the auth code is null, neither onSuccess nor onFail is
                                // called.
                                if (authCode != null) {
                                    listener.onSuccess(authCode);
                                }

                            } else {
                                listener.onFail("授权失败");
                            }
                        }
                    });
                }
            };

            Thread authThread = new Thread(authRunnable);
            authThread.start();
        } else {
            //未安装支付宝
            ToastUtils.s(activity, "请您先安装支付宝");
        }


    }

}
