package com.lorbera.framework.model;

import java.util.List;

/**
 * A refund record: the order, the reason, and the meals refunded day by day (foodNames joined by 、).
 */
public class RefundDetailModel extends OrderDetailModel.OrderRefundVOListBean {

    private String orderCode;
    private String reason;
    private List<RefundFoodBean> refundFoodList;

    public String getOrderCode() {
        return orderCode;
    }

    public String getReason() {
        return reason;
    }

    public List<RefundFoodBean> getRefundFoodList() {
        return refundFoodList;
    }

    public static class RefundFoodBean {
        private String time;
        private String foodNames;

        public String getTime() {
            return time;
        }

        public String getFoodNames() {
            return foodNames;
        }
    }
}
