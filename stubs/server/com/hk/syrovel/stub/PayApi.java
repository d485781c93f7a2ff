/*
 * The server's stand-in (for the app's HTTP server): the payment parameters of an unpaid order
 * under /catering/app/appPay, for WeChat Pay (a signed prepay order), Alipay (a signed order
 * string) and UnionPay (a transaction number). The payment services themselves are not rebuilt:
 * an order turns paid only when a service's notice of it arrives (StubServer.notifyPaid).
 */
package com.hk.syrovel.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

class PayApi {

    static final String PAY = "/catering/app/appPay";
    private static final String MERCHANT_KEY = "stub-merchant-key-2019";

    static void register(StubServer s) {
        s.routeAt(PAY + "/getWeixinPayForPatriarch", PayApi::weixin);
        s.routeAt(PAY + "/getAliPayForPatriarch", r -> {
            State.Order o = payable(r, true);
            o.payRef = o.orderCode;
            String content = "out_trade_no=\"" + o.orderCode + "\"&subject=\"营养餐" + o.month + "\"&total_fee=\"" + o.price
                    + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
            return content + "&sign=\"" + md5(content + MERCHANT_KEY) + "\"&sign_type=\"MD5\"";
        });
        s.routeAt(PAY + "/getBankPayForApp", r -> {
            State.Order o = payable(r, true);
            o.payRef = String.format("%020d", State.RANDOM.nextLong() & Long.MAX_VALUE);
            return Map.of("tn", o.payRef);
        });
    }

    static Object weixin(Req r) {
        State.Order o = payable(r, false);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", "wx-stub-app");
        params.put("mch_id", "1900000109");
        params.put("prepay_id", "wx" + State.randomToken().substring(0, 24));
        params.put("nonce_str", State.randomToken().substring(0, 16));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", md5(params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")) + "&key=" + MERCHANT_KEY).toUpperCase());
        o.payRef = params.get("prepay_id");
        return params;
    }

    /** The user's order orderNo, unpaid and not timed out; with the amount totalprice when asked. */
    private static State.Order payable(Req r, boolean withPrice) {
        State.Order o = MealApi.ownOrder(r, r.get("orderNo"));
        if (o.state != 1) throw ApiError.refuse("订单已支付或已关闭");
        if (!LocalDateTime.now().isBefore(LocalDateTime.parse(o.buyEndTime, MealApi.TIME))) throw ApiError.refuse("订单已超时，请重新下单");
        if (withPrice && !(Math.abs(MealApi.number(r.get("totalprice")) - o.price) < 0.005)) throw ApiError.refuse("支付金额与订单不符");
        return o;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
