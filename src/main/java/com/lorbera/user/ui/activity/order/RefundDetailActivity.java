/*
 * Loads the refund refundOrderId behind a loading dialog. On success it fills the views and sets
 * RESULT_OK. On failure it shows the error and leaves the result as RESULT_CANCELED, the
 * activity's default.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

import java.text.DecimalFormat;

/**
 * 退款详情 of the refund refundOrderId: state, amount, order, time, reason and the meals refunded
 * day by day. Once loaded the result is RESULT_OK, so the order's detail reloads as it stands now.
 */
public class RefundDetailActivity extends BaseActivity {

    private String refundOrderId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // This is null when the extra is missing, and it is sent to the request as is.
        refundOrderId = extras.getString("refundOrderId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("退款详情", true);
        mDialog.showLoadingDialog();
        ApiPackagePay.refundOrderInfo(mContext, refundOrderId, new ApiBase.ResponseMoldel<RefundDetailModel>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", errorMsg);
            }

            @Override
            public void onSuccess(RefundDetailModel model) {
                mDialog.closeDialog();
                bindView(model);
                // The result is set only after the data has bound, so the caller sees RESULT_OK
                // only when this screen actually loaded.
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * A state of 1 reads as 退款中, and any other value as 已退款. The price uses the pattern "#.##",
     * which drops trailing zeros and rounds half-even to two places: 12.0 shows "12", 12.5 shows
     * "12.5" and 3.456 shows "3.46".
     */
    private void bindView(RefundDetailModel model) {
        ((TextView) $(R.id.tv_refund_state)).setText(model.getState() == 1 ? "退款中" : "已退款");
        ((TextView) $(R.id.tv_refund_price)).setText("退款金额：¥" + new DecimalFormat("#.##").format(model.getPrice()));
        ((TextView) $(R.id.tv_order_num)).setText("订单编号：" + model.getOrderCode());
        ((TextView) $(R.id.tv_refund_time)).setText("申请时间：" + model.getCreateTime());
        ((TextView) $(R.id.tv_refund_reason)).setText("退款原因：" + model.getReason());
        StringBuilder foods = new StringBuilder("退餐明细：");
        // Each refunded day adds a new line holding the time, two spaces and the food names. An
        // empty list leaves only the label.
        for (RefundDetailModel.RefundFoodBean food : model.getRefundFoodList()) {
            foods.append("\n").append(food.getTime()).append("  ").append(food.getFoodNames());
        }
        ((TextView) $(R.id.tv_refund_food)).setText(foods);
    }
}
