/*
 * Client calls for the catering package service. Each method puts its arguments into a map, passes
 * it through RequestEntityBuilder2.build, and posts it with ApiBase2 to a path under getUrl(). The
 * callback's type argument decides how the reply's data is read.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meal packages and their orders.
 */
public class ApiPackagePay {

    public static String getUrl() {
        // Reads HOST_SERVER on each call, so it must be set before the first request, and a later
        // change applies to the next one.
        return BaseRequestConst.HOST_SERVER + "/catering/app/packageSetMenu";
    }

    /**
     * 未支付订单
     */
    public static void getCheckOrder(Context context, ApiBase.ResponseMoldel<NoPayModel> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUrl() + "/getCheckOrder", param, moldel);
    }

    /**
     * 订餐规则: the month on sale, its payment window and the user's state in it.
     */
    public static void getCateringRules(Context context, ApiBase.ResponseMoldel<RulesModel> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUrl() + "/getCateringRules", param, moldel);
    }

    /**
     * 套餐列表
     */
    public static void getPackageSetMenuList(Context context, ApiBase.ResponseMoldel<List<PackageModel>> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        // The List<PackageModel> argument of the callback makes Gson read data as a JSON array of
        // packages.
        ApiBase2.post(context, getUrl() + "/getPackageSetMenuList", param, moldel);
    }

    /**
     * 套餐的热门菜品
     */
    public static void getPackageSetMenuHotList(Context context, int packageId, ApiBase.ResponseMoldel<List<HotMealModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        // The package id goes as an int here, while appPackageMenuOrder sends it as a String.
        params.put("packageId", packageId);
        ApiBase2.post(context, getUrl() + "/getPackageSetMenuHotList", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 套餐的餐型 in a month, each priced for the month's meal days
     */
    public static void getPackageFoodList(Context context, String month, int packageId, ApiBase.ResponseMoldel<List<MealModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        params.put("packageId", packageId);
        ApiBase2.post(context, getUrl() + "/getPackageFoodList", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 过敏源
     */
    public static void getPackageSetMenuSpecialt(Context context, ApiBase.ResponseMoldel<List<SpecialtModel>> moldel) {
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUrl() + "/getPackageSetMenuSpecialt", param, moldel);
    }

    /**
     * 是否可以购买: fails with 1403 when the month is bought already or another order waits for
     * payment; orderNo is the order about to be paid, "" for a new one.
     */
    public static void checkUserBuy(Context context, String studentId, String month, String orderNo, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("month", month);
        // The key is always put; "" stands for a new order.
        params.put("orderNo", orderNo);
        ApiBase2.post(context, getUrl() + "/checkUserBuy", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 下单: mealId the chosen meal types' ids joined by commas, price what is left to pay,
     * ifDisco 1 with kBi beans used, specialId the allergen (-1 none).
     */
    public static void appPackageMenuOrder(Context context, String packageId, String mealId, String price, String studentId, String month,
                                           int ifDisco, long kBi, int specialId, ApiBase.ResponseMoldel<PackOrderModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", packageId);
        // The comma-joined meal type ids, e.g. "3,7" for two chosen types.
        params.put("mealId", mealId);
        // The amount travels as text, so the caller decides its formatting.
        params.put("price", price);
        params.put("studentId", studentId);
        params.put("month", month);
        params.put("ifDisco", ifDisco);
        params.put("kBi", kBi);
        params.put("specialId", specialId);
        // The reply data is read into PackOrderModel, whose orderCode the payment step uses.
        ApiBase2.post(context, getUrl() + "/appPackageMenuOrder", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 订单支付状态
     */
    public static void checkPackageMenuOrder(Context context, String orderNo, ApiBase.ResponseMoldel<OrderStateModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // The reply data is read into OrderStateModel, where orderState 2 means paid.
        ApiBase2.post(context, getUrl() + "/checkPackageMenuOrder", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 订单详情
     */
    public static void menuOrderInfo(Context context, String orderId, ApiBase.ResponseMoldel<OrderDetailModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        // Keyed by the order's id, while deleteOrder and packageOrderRefundNew use its orderCode.
        params.put("orderId", orderId);
        ApiBase2.post(context, getUrl() + "/menuOrderInfo", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * type 1 取消 an unpaid order, 2 删除 a closed one
     */
    public static void deleteOrder(Context context, String orderCode, int type, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        // Cancel and delete share one endpoint; only type tells them apart.
        params.put("type", type);
        ApiBase2.post(context, getUrl() + "/deleteOrder", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 退餐: type 1 the whole order, 2 the days and dishes of date
     * ([{"time":"yyyy-MM-dd","foodIds":"id,id"}]).
     */
    public static void packageOrderRefundNew(Context context, String orderCode, int type, String date, String reason, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        params.put("type", type);
        params.put("date", date);
        params.put("reason", reason);
        // The callback takes a String, so object or array data arrives as JSON text (see
        // ApiBase2.readData).
        ApiBase2.post(context, getUrl() + "/packageOrderRefundNew", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 我的订单: page (from 1) of row orders of orderType (0 all, else the order state), newest first
     */
    public static void pageOrder(Context context, int page, int row, int orderType, ApiBase.ResponseMoldel<FoodOrderModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        // page counts from 1: page 2 with row 10 asks for orders 11 to 20.
        params.put("page", page);
        params.put("row", row);
        params.put("orderType", orderType);
        // The reply is read into FoodOrderModel, whose total tells the caller whether more pages
        // remain.
        ApiBase2.post(context, getUrl() + "/pageOrder", RequestEntityBuilder2.build(params), moldel);
    }

    /**
     * 退款详情
     */
    public static void refundOrderInfo(Context context, String refundOrderId, ApiBase.ResponseMoldel<RefundDetailModel> moldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("refundOrderId", refundOrderId);
        ApiBase2.post(context, getUrl() + "/refundOrderInfo", RequestEntityBuilder2.build(params), moldel);
    }
}
