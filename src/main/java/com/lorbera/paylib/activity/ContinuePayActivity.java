/*
 * Pays for an existing order. It reads the order number, price and deduction credit from the
 * launching intent, then shows the price and an optional credit deduction. On confirm it first
 * asks the server through ApiPackagePay.checkUserBuy whether the purchase is allowed. If so, it
 * either finishes at once when the final price is zero, or hands orderNo and finPrice to the
 * WeChat, Alipay or UnionPay manager. Every outcome reported to onPayListener leads to checkOrder,
 * which finishes with RESULT_OK only when the server reports order state 2. Permission and
 * activity results are forwarded to PermissionsManager and UnipayManager.
 */
package com.lorbera.paylib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;

public class ContinuePayActivity extends BaseActivity {

    public static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";//是否需要银联支付包

    TextView tv_pay_money;
    TextView tv_discounts;
    CheckBox cb_kmoney;
    TextView tv_fin_price;
    RadioButton rb_pay_mode_wx;
    RadioButton rb_pay_mode_ali;
    RadioButton rb_pay_mode_union;

    String orderNo;
    double orderPrice;
    private double discounts;
    private double finPrice;
    private int usableKMoney;
    private String month;
    private String studentId;

    /**
     * Defaults to true and is also the fallback when the extra is absent; false hides the UnionPay
     * option in initView.
     */
    private boolean canUnionpay = true;

    /**
     * Mode codes passed to pay(), which switches on exactly these three values.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;
    /**
     * Set to 1 by the caller to offer the credit deduction; intData resets it to 0 when the
     * deduction cannot be offered.
     */
    private int type = 0;
    /**
     * Available credit units, read from the intent only when type is 1; setDiscounts counts ten
     * units per currency unit.
     */
    private int kNumber = 0;
    ProgressDialog dialog;

    /**
     * Starts this screen for a result: the caller gets RESULT_OK after a confirmed payment or a
     * zero final price, and otherwise RESULT_CANCELED.
     */
    public static void actionStart(Activity context, int requestCode, String orderNo, double orderPrice,
                                   String studentId, String month, boolean canUnionpay, int type, int kNumber) {
        Intent intent = new Intent(context, ContinuePayActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", month);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", kNumber);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString(EXTRA_ORDER_NO);
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, true);
        type = extras.getInt("type", 0);
        studentId = extras.getString("studentId");
        month = extras.getString("month");
        // kNumber is ignored unless type is 1, so it stays 0 for plain orders.
        if (type == 1) {
            kNumber = extras.getInt("kNumber", 0);
        }
        // A missing order number or a price of exactly 0 closes the screen at once. Otherwise the
        // result defaults to cancelled, so backing out tells the caller nothing was paid.
        if (orderNo == null || orderPrice == 0) {
            Toast.makeText(this, "订单号为空或价格为0", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_continue_pay;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        intData();
    }

    private void initView() {
        initTitleBar("立即支付", true);
        tv_pay_money = $(R.id.tv_pay_money);
        tv_discounts = $(R.id.tv_discounts);
        cb_kmoney = $(R.id.cb_kmoney);
        tv_fin_price = $(R.id.tv_fin_price);
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // This listener recomputes finPrice and shows it in tv_fin_price.
        cb_kmoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives orderPrice minus discounts through DoubleUtil.sub, e.g. 5.0 − 3.0
                // = 2.0. Unchecked reloads orderPrice from the intent extra and uses it
                // undiscounted.
                if (isChecked) {
                    finPrice = DoubleUtil.sub(orderPrice, discounts);
                } else {
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                }
                tv_fin_price.setText("¥" + CommonUtils.formatDouble(finPrice));
            }
        });
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A null student id is sent as an empty string.
                final String studentID = studentId == null ? "" : studentId;
                ApiPackagePay.checkUserBuy(mContext, studentID, month, orderNo, new ApiBase.ResponseMoldel<String>() {


                    @Override
                    public void onFailure(int i, String s) {
                        // Code 1403 from the purchase check shows the server message. Once it is
                        // confirmed, the screen opens the order list screen by intent action with
                        // orderType 1 and fromPay true, then closes itself.
                        if (i == 1403)
                        {
                            mDialog.showMsgDialog(null, s, new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setAction("com.hk.syrovel.MyOrderListActivity");
                                    intent.putExtra("orderType", 1);
                                    intent.putExtra("fromPay", true);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        } else
                            mDialog.showMsgDialog(null, s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // A zero final price means the credit covers the whole order, e.g. price
                        // 2.0 with kNumber 30 gives discounts 2.0 and finPrice 0. In that case no
                        // provider is called and the caller gets RESULT_OK. If no radio button is
                        // checked, nothing happens.
                        if (finPrice == 0.0) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (rb_pay_mode_wx.isChecked()) {
                            pay(PAYMENT_WEIXIN);
                        } else if (rb_pay_mode_ali.isChecked()) {
                            pay(PAYMENT_ZHIFUBAO);
                        } else if (rb_pay_mode_union.isChecked()) {
                            pay(PAYMENT_UNIPAY);
                        }

                    }
                });
            }
        });
    }

    private void intData() {
        // Both labels start at the undiscounted price; the checkbox listener later updates
        // tv_fin_price if the deduction is applied.
        tv_pay_money.setText("¥" + CommonUtils.formatDouble(orderPrice));
        tv_fin_price.setText("¥" + CommonUtils.formatDouble(orderPrice));
        if (type == 1)//可使用虎豆抵扣
        {
            setDiscounts();
            // With type 1 but no credit, or with a price under 0.1, the deduction checkbox is
            // hidden and type goes back to 0.
            if (kNumber <= 0)//失去使用优惠券的资格
            {
                type = 0;
                cb_kmoney.setVisibility(View.GONE);
            } else {
                if (orderPrice < 0.1)//价格过低时，不显示优惠券
                {
                    type = 0;
                    cb_kmoney.setVisibility(View.GONE);
                } else {
                    cb_kmoney.setVisibility(View.VISIBLE);
                    tv_discounts.setVisibility(View.VISIBLE);
                }
            }
        } else {
            cb_kmoney.setVisibility(View.GONE);
            tv_discounts.setVisibility(View.GONE);
        }
        // finPrice is set before setChecked so that, when the check state changes, the listener's
        // discounted value replaces this default.
        finPrice = orderPrice;
        if (cb_kmoney.getVisibility() == View.VISIBLE) {
            cb_kmoney.setChecked(true);
        }
    }

    //设置优惠
    private void setDiscounts() {
        double orderPrice1 = orderPrice;
        // Caps the deduction at the smaller of the order value and the credit. Price 5.0 with
        // kNumber 30 gives 50 > 30, so discounts is 3.0 and 30 units are used. Price 2.0 with
        // kNumber 30 gives 20 ≤ 30, so discounts is 2.0 and 20 units are used.
        if (orderPrice1 * 10 > kNumber) {
            discounts = kNumber / 10.0;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice1;
            usableKMoney = (int) (orderPrice1 * 10);
        }
        tv_discounts.setText("已优惠" + discounts + "元");
        cb_kmoney.setText("可用" + usableKMoney + "虎豆抵用" + discounts + "元");
    }

    /**
     * Shows a progress dialog, dispatches to the chosen provider with orderNo, finPrice, mHandler
     * and onPayListener, and dismisses the dialog when the switch returns.
     */
    public void pay(int mode) {
        //支付加载
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (mode) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                // Alipay first requests runtime permissions; ZfbManager.pay runs only from
                // onGranted.
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Success, failure and pending all re-check the order with the server, so the server state
     * decides whether the screen finishes.
     */
    OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            //支付成功，检查订单是否到账
            checkOrder();
        }

        @Override
        public void onFail(String resultCode) {
            //支付失败，也检查订单是否到账
            checkOrder();
        }

        @Override
        public void onConfirmedIn() {
            //等待
            checkOrder();
        }
    };

    //支付结果检查到账
    private void checkOrder() {
        mDialog.showLoadingDialog();
        ApiPackagePay.checkPackageMenuOrder(mContext, orderNo, new ApiBase.ResponseMoldel<OrderStateModel>() {
            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }

            @Override
            public void onSuccess(OrderStateModel orderStateModel) {
                mDialog.closeDialog();
                // State 1 leaves the screen open; state 2 finishes with RESULT_OK; any other state
                // only closes the loading dialog.
                if (orderStateModel.getOrderState() == 1) {
                    return;
                } else if (orderStateModel.getOrderState() == 2) {
                    setResult(Activity.RESULT_OK);
                    finish();

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UnipayManager, the provider that pay() starts for UnionPay.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    private void requestPermissionAlipay() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions,
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        ZfbManager.pay(ContinuePayActivity.this, orderNo, finPrice, mHandler, onPayListener);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial a message is shown and no Alipay payment starts.
                        mToast.showMessage(R.string.alipay_permission_rejected);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results on lets PermissionsManager run the onGranted or onDenied callback
        // registered in requestPermissionAlipay.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
