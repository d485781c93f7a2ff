/*
 * Holds an order's detail as Gson fills it from the reply, with read-only getters and no logic of
 * its own. Dates and states arrive as raw strings and ints for the caller to interpret. The nested
 * OrderRefundVOListBean holds each refund made on the order, and FoodOrderDetailModel extends this
 * class for the order list.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 订单详情. orderState 1 unpaid (until buyEndTime "yyyy-MM-dd HH:mm:ss"), 2 paid, 3 refunded, 4
 * completed, else cancelled; month "yyyy-MM", meals served from startTime to endTime
 * ("yyyy-MM-dd"); refunds close refundTime hours before a meal; price is the cash paid, hudouPrice
 * what beans paid.
 */
public class OrderDetailModel {

    private String orderCode;
    private int orderState;
    private String name;
    private String imageUrl;
    private String packageTypes;
    private String identity;
    private String month;
    private String startTime;
    private String endTime;
    /**
     * In hours, e.g. 24 means refunds for a meal close one day before it.
     */
    private int refundTime;
    private int ifAllRefund;
    private double price;
    private double hudouPrice;
    private String payDate;
    /**
     * Only meaningful while orderState is 1; it is a string, so the caller parses it.
     */
    private String buyEndTime;
    private String specialName;
    /**
     * Gson leaves this null when the reply has no such field, so callers check it before
     * iterating.
     */
    private List<OrderRefundVOListBean> orderRefundVOList;

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageTypes() {
        return packageTypes;
    }

    public String getIdentity() {
        return identity;
    }

    public String getMonth() {
        return month;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getRefundTime() {
        return refundTime;
    }

    public int getIfAllRefund() {
        return ifAllRefund;
    }

    public double getPrice() {
        return price;
    }

    public double getHudouPrice() {
        return hudouPrice;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }

    public String getSpecialName() {
        return specialName;
    }

    public List<OrderRefundVOListBean> getOrderRefundVOList() {
        return orderRefundVOList;
    }

    /**
     * A refund of the order: state 1 applied for, 2 refunded.
     */
    public static class OrderRefundVOListBean {
        private String id;
        private int state;
        /**
         * The amount of this refund alone.
         */
        private double price;
        /**
         * Kept as the string the server sends; nothing here parses it.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public double getPrice() {
            return price;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
