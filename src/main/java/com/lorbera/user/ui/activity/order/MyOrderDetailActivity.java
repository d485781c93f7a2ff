/*
 * Shows one meal-package order, fetched by the id passed in the extras, and offers payment, full
 * or partial meal cancellation, and refund lookups from that screen. Startup runs initView, then
 * initEvent, then setData. setData fetches the order, getMenuFirst then fetches the menu for the
 * order's month to find the first menu day, and only then does bindView fill the views and pick
 * which buttons show. Unpaid orders get a countdown driven by the shared handler and runnable,
 * which deletes the order once its buy end time passes. Pay and refund screens are started for a
 * result, and onActivityResult refetches the order so bindView redraws it.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.adapter.CancleOrderAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyOrderDetailActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarMultiSelectListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener {

    private String orderId;
    private RolesBean currentRole;
    private StudentModel currentStudent;

    private TextView tv_title;
    private ImageView im_back;
    private RelativeLayout rl_specail;
    private TextView tv_specail;
    private TextView tv_hudou_price;
    private RelativeLayout rl_hudou_price;
    private TextView tv_order_state;
    private ImageView im_order;
    private TextView tv_order_name;
    private TextView tv_order_content;
    private TextView tv_message;
    private TextView tv_pay_month;
    private TextView tv_order_people;
    private TextView tv_price;
    private ImageView im_contract;
    private TextView tv_about_us;
    private TextView tv_finish_price;
    private TextView tv_order_num;
    private TextView tv_copy;
    private TextView tv_order_time;
    private TextView tv_cancle_all;
    private TextView tv_cancle_part;
    private TextView tv_to_pay;
    private RecyclerView ry_cancle;

    private AlertDialog notificationDialog;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior mDialogBehavior;

    private CalendarView calendarView;
    private Map<String, Calendar> map;
    private OrderDetailModel orderDetailModel;
    private ArrayList<String> refundString;
    private ArrayList<Calendar> refundDate;
    private CancleOrderAdapter cancleOrderAdapter;
    private String firstDay;
    private boolean isHaveRefund = false;

    private boolean fromSuccess;

    /**
     * orderId is reused by every setData fetch, and fromSuccess decides what onBackPressed does.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getString("orderId");
        fromSuccess = extras.getBoolean("fromSuccess");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order_detail;
    }

    /**
     * initView must run before initEvent because it creates cancleOrderAdapter, which initEvent
     * then gives a listener. setData comes last because its callbacks write into the views looked
     * up in initView.
     */
    @Override
    protected void initViewsAndEvents() {
        currentRole = UserPreferences.getCurrentRole();
        currentStudent = UserPreferences.getCurrentStudent();
        initView();
        initEvent();
        setData();
    }

    private void initView() {
        // 初始化页面
        rl_specail = $(R.id.rl_specail);
        tv_specail = $(R.id.tv_specail);
        tv_copy = $(R.id.tv_copy);
        tv_about_us = $(R.id.tv_about_us);
        im_contract = $(R.id.im_contract);
        tv_message = $(R.id.tv_message);
        tv_pay_month = $(R.id.tv_pay_month);
        im_back = $(R.id.im_back);
        rl_hudou_price = $(R.id.rl_hudou_price);
        tv_hudou_price = $(R.id.tv_hudou_price);
        tv_title = $(R.id.tv_title);
        tv_order_state = $(R.id.tv_order_state);
        im_order = $(R.id.im_order);
        tv_order_name = $(R.id.tv_order_name);
        tv_order_content = $(R.id.tv_order_content);
        tv_order_people = $(R.id.tv_order_people);
        tv_price = $(R.id.tv_price);
        tv_finish_price = $(R.id.tv_finish_price);
        tv_order_num = $(R.id.tv_order_num);
        tv_order_time = $(R.id.tv_order_time);
        tv_cancle_all = $(R.id.tv_cancle_all);
        tv_cancle_part = $(R.id.tv_cancle_part);
        tv_to_pay = $(R.id.tv_to_pay);
        ry_cancle = $(R.id.ry_cancle);
        // The refund list is a vertical list with 16dp spacing converted to pixels, and bindView
        // later fills its adapter with the order's refund entries.
        ry_cancle.setLayoutManager(new LinearLayoutManager(mContext));
        cancleOrderAdapter = new CancleOrderAdapter(mContext);
        ry_cancle.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        ry_cancle.setAdapter(cancleOrderAdapter);

    }

    private void initEvent() {

        // Like the other action handlers, this reads orderDetailModel, which is assigned only when
        // the menuOrderInfo fetch in setData succeeds.
        tv_copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // A blank order code puts an empty string on the clipboard and shows no toast.
                cmb.setText(StringUtils.isBlank(orderDetailModel.getOrderCode()) ? "" :
                        orderDetailModel.getOrderCode());
                if (!StringUtils.isBlank(orderDetailModel.getOrderCode())) {
                    mToast.showMessage("订单号已复制");
                }
            }
        });

        im_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                startActivity(intent);
            }
        });

        tv_about_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                startActivity(intent);
            }
        });

        // The position indexes getOrderRefundVOList, the same list bindView hands to the adapter,
        // so row order and list order match. A RESULT_OK return under REQUEST_CODE_REFUND triggers
        // a refetch.
        cancleOrderAdapter.setOnItemClickListener(new CancleOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, RefundDetailActivity.class);
                intent.putExtra("refundOrderId", orderDetailModel.getOrderRefundVOList().get
                        (position).getId());
                startActivityForResult(intent, REQUEST_CODE_REFUND);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //全部退餐
        tv_cancle_all.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A refund entry in state 1 blocks both cancel buttons, so a second request cannot
                // start while one is open.
                if (isHaveRefunding()) {
                    mToast.showMessage("退款申请中");
                    return;
                }
                // Type 1 is the full cancellation path, and the dialog ignores the name and num
                // arguments for that type.
                showNopayDialog(1, "", 0);
            }
        });
        //部分退餐
        tv_cancle_part.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isHaveRefunding()) {
                    mToast.showMessage("退款申请中");
                    return;
                }
                // ifAllRefund decides which partial-refund screen opens. For 0 it is
                // PartRefundActivity with month, refund hours, order code and identity. Otherwise
                // it is NewPartRefundActivity, which also gets the start and end time. Both return
                // under REQUEST_CODE_PART_REFUND, so both results refetch the order.
                if (orderDetailModel.getIfAllRefund() == 0) {
                    Intent intent = new Intent(mContext, PartRefundActivity.class);
                    intent.putExtra("refundMonth", orderDetailModel.getMonth());
                    intent.putExtra("refundHour", orderDetailModel.getRefundTime());
                    intent.putExtra("orderCode", orderDetailModel.getOrderCode());
                    intent.putExtra("userName", orderDetailModel.getIdentity());
                    startActivityForResult(intent, REQUEST_CODE_PART_REFUND);
                } else {
                    Intent intent = new Intent(mContext, NewPartRefundActivity.class);
                    intent.putExtra("refundMonth", orderDetailModel.getMonth());
                    intent.putExtra("startTime", orderDetailModel.getStartTime());
                    intent.putExtra("endTime", orderDetailModel.getEndTime());
                    intent.putExtra("refundHour", orderDetailModel.getRefundTime());
                    intent.putExtra("orderCode", orderDetailModel.getOrderCode());
                    intent.putExtra("userName", orderDetailModel.getIdentity());
                    startActivityForResult(intent, REQUEST_CODE_PART_REFUND);
                }

            }
        });
        //去支付
        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Passes the order code, price and month to the payment screen under
                // REQUEST_CODE_TO_PAY. onActivityResult then posts refresh events and refetches.
                ContinuePayActivity.actionStart(MyOrderDetailActivity.this, REQUEST_CODE_TO_PAY,
                        orderDetailModel.getOrderCode(), orderDetailModel.getPrice(),
                        null, orderDetailModel.getMonth(), false,
                        0, 0);
            }
        });
    }

    /**
     * Counts the refund entries whose state is 1 and reports whether there is at least one, so an
     * empty list gives false.
     */
    private boolean isHaveRefunding() {
        int num = 0;
        for (int i = 0; i < orderDetailModel.getOrderRefundVOList().size(); i++) {
            if (orderDetailModel.getOrderRefundVOList().get(i).getState() == 1) {
                num++;
            }
        }
        return num > 0;
    }

    /**
     * The countdown calls this with 1 once the buy end time has passed. On success it refetches
     * the order, and bindView then shows whatever state the server now reports. On failure the
     * server message is shown and the screen is not refreshed.
     */
    private void delectOrder(int orderType) {
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteOrder(mContext, orderDetailModel.getOrderCode(), orderType,
                new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("", errorMsg);
                    }

                    @Override
                    public void onSuccess(String objectData) {
                        mDialog.closeDialog();
                        setData();
                    }
                });
    }

    /**
     * Sends the refund request for the whole order, with the comment and content supplied by the
     * dialog. On success it refetches so the new state and refund entries appear.
     */
    private void cancleOrder(int orderType, String comment, String content) {
        mDialog.showLoadingDialog();
        ApiPackagePay.packageOrderRefundNew(mContext, orderDetailModel.getOrderCode(), orderType, comment,
                content, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("", errorMsg);
                    }

                    @Override
                    public void onSuccess(String objectData) {
                        mDialog.closeDialog();
                        setData();
                    }
                });
    }

    /**
     * Codes 111 and 110 are posted in that order before finish().
     */
    @Override
    public void onBackPressed() {
        // When opened from the success flow, only EVENTCODE_BACK_TO_MAIN is posted and finish() is
        // not called here.
        if (fromSuccess) {
            EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        } else {
            EventBus.getDefault().post(new EventCenter<>(111));
            EventBus.getDefault().post(new EventCenter<>(110));
            finish();
        }

    }

    /**
     * Entry point of the load chain. The loading dialog is closed as soon as the order arrives,
     * before the menu request in getMenuFirst, and only that second request leads to bindView. If
     * this fetch fails, orderDetailModel keeps its previous value and nothing is redrawn.
     */
    private void setData() {
        mDialog.showLoadingDialog();
        ApiPackagePay.menuOrderInfo(mContext, orderId, new ApiBase.ResponseMoldel<OrderDetailModel>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", errorMsg);
            }

            @Override
            public void onSuccess(OrderDetailModel objectData) {
                mDialog.closeDialog();
                orderDetailModel = objectData;
                getMenuFirst();
            }
        });
    }

    /**
     * firstDay is set only when the first menu entry has at least one info item. Otherwise it
     * keeps its earlier value, which is null on the first load. bindView runs on both success and
     * failure, so the order still shows when the menu request fails.
     */
    private void getMenuFirst() {
        ApiFoodMenu.getFoodMenuList(mContext, orderDetailModel.getMonth(), new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                mDialog.showMsgDialog("", errorMsg);
                bindView(orderDetailModel);
            }

            @Override
            public void onSuccess(List<FoodMenuModel> objectData) {
                if (objectData.size() > 0) {
                    if (objectData.get(0).getMenuInfoVOList().size() > 0) {
                        firstDay = objectData.get(0).getMenuInfoVOList().get(0).getTime();
                    }
                }
                bindView(orderDetailModel);
            }
        });
    }

    /**
     * Works in two passes. The switch on order state sets the title and the base button
     * visibility. The block after it overrides the cancel buttons and the help link for paid
     * orders, according to the refund deadline and the first menu day.
     */
    private void bindView(OrderDetailModel model) {
        if (model == null) return;
        if (model.getOrderRefundVOList() != null && model.getOrderRefundVOList().size() > 0) {
            if (cancleOrderAdapter != null) {
                cancleOrderAdapter.setPackageList(model.getOrderRefundVOList());
            }
        }
        // State 1 is unpaid. The countdown runnable replaces the state text with the remaining buy
        // time, and only the pay button is shown.
        if (model.getOrderState() == 1) {
            tv_title.setText("待支付");
            // Each call posts the countdown again. The runnable is removed in state 2, in the
            // cancelled branch and when the screen is destroyed.
            handler.post(runnable);
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.VISIBLE);

        } else if (model.getOrderState() == 2) {
            //支付成功,可退款
            tv_title.setText("支付成功");
            tv_order_state.setText("下单成功");
            tv_to_pay.setVisibility(View.GONE);
            tv_cancle_all.setVisibility(View.VISIBLE);
            tv_cancle_part.setVisibility(View.VISIBLE);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }

        } else if (model.getOrderState() == 3) {
            //全部退款
            tv_title.setText("已退款");
            tv_order_state.setText("订单已全部退款");
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);

        } else if (model.getOrderState() == 4) {
            //订单已完成,可退款
            tv_title.setText("已完成");
            tv_order_state.setText("订单已完成");
            tv_to_pay.setVisibility(View.GONE);
            tv_cancle_all.setVisibility(View.GONE);
            // In the completed state only partial cancellation can be offered, and only when
            // ifAllRefund is nonzero.
            if (model.getIfAllRefund() == 0) {
                tv_cancle_part.setVisibility(View.GONE);
            } else {
                tv_cancle_part.setVisibility(View.VISIBLE);
            }
        } else {
            tv_title.setText("已取消");
            tv_order_state.setText("订单已取消");
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }

        // The deadline is now plus getRefundTime hours, formatted by getEndTimes at minute
        // precision. A result of 3 from getTimeCompareSizes means firstDay is later than that
        // deadline, so full cancellation is still allowed. For example, with refundTime 24 and the
        // first menu day two days away, the deadline is one day away and the result is 3. A
        // firstDay that does not parse as "yyyy-MM-dd HH:mm" gives 0 and hides the button.
        if (orderDetailModel.getIfAllRefund() == 0) {
            if (model.getOrderState() == 2) {
                // With the whole price covered by the hudou amount, only full cancellation is
                // possible. When that button is hidden, the tv_about_us link is shown instead.
                if (model.getHudouPrice() > 0 && model.getPrice() == 0) {
                    //全部用呼兜抵扣，不能部分退款
                    tv_cancle_part.setVisibility(View.GONE);
                    if (!StringUtils.isBlank(firstDay)) {
                        if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()),
                                firstDay) == 3) {
                            tv_cancle_all.setVisibility(View.VISIBLE);
                            tv_about_us.setVisibility(View.GONE);
                        } else {
                            tv_cancle_all.setVisibility(View.GONE);
                            tv_about_us.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_cancle_all.setVisibility(View.GONE);
                        tv_about_us.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!StringUtils.isBlank(firstDay)) {
                        if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()),
                                firstDay) == 3) {
                            tv_cancle_all.setVisibility(View.VISIBLE);
                        } else {
                            tv_cancle_all.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a known first menu day neither cancellation is offered, and the
                        // help link is shown instead.
                        tv_cancle_all.setVisibility(View.GONE);
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_about_us.setVisibility(View.VISIBLE);
                    }
                }
                // Any refund entry in state 2 sets isHaveRefund, which hides full cancellation
                // even when the deadline would allow it.
                for (int i = 0; i < model.getOrderRefundVOList().size(); i++) {
                    if (model.getOrderRefundVOList().get(i).getState() == 2) {
                        isHaveRefund = true;
                    }
                }
                if (isHaveRefund) {
                    tv_cancle_all.setVisibility(View.GONE);
                }
            }
        } else {
            // Same deadline rules as the branch above, applied to states 2 and 4 when ifAllRefund
            // is nonzero.
            if (model.getOrderState() == 2 || model.getOrderState() == 4) {
                if (model.getHudouPrice() > 0 && model.getPrice() == 0) {
                    //全部用呼兜抵扣，不能部分退款
                    tv_cancle_part.setVisibility(View.GONE);
                    if (!StringUtils.isBlank(firstDay)) {
                        if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()),
                                firstDay) == 3) {
                            tv_cancle_all.setVisibility(View.VISIBLE);
                            tv_about_us.setVisibility(View.GONE);
                        } else {
                            tv_cancle_all.setVisibility(View.GONE);
                            tv_about_us.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_cancle_all.setVisibility(View.GONE);
                        tv_about_us.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!StringUtils.isBlank(firstDay)) {
                        if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()),
                                firstDay) == 3) {
                            tv_cancle_all.setVisibility(View.VISIBLE);
                        } else {
                            tv_cancle_all.setVisibility(View.GONE);
                        }
                    } else {
                        tv_cancle_all.setVisibility(View.GONE);
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_about_us.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 0; i < model.getOrderRefundVOList().size(); i++) {
                    if (model.getOrderRefundVOList().get(i).getState() == 2) {
                        isHaveRefund = true;
                    }
                }
                if (isHaveRefund) {
                    tv_cancle_all.setVisibility(View.GONE);
                }
            }
        }

        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), im_order, null);
        tv_order_name.setText(model.getName());
        tv_order_content.setText("套餐包含：" + model.getPackageTypes());
        String pay = model.getMonth();
        // The month is expected as "yyyy-MM". Date.getMonth is zero-based, so a month part of "03"
        // parses to 2 and is shown as 3.
        SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM");
        Date datea = null;
        try {
            datea = sdfa.parse(pay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_pay_month.setText("餐品类别：" + (datea.getMonth() + 1) + "月营养餐");
        tv_order_people.setText("用餐身份：" + model.getIdentity());
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
        // 12.0 shows as "12". The same format is reused for the hudou discount.
        DecimalFormat df2 = new DecimalFormat("#.##");
        String s = df2.format(model.getPrice());
        tv_price.setText(s);
        tv_finish_price.setText("¥" + s);
        tv_order_num.setText(model.getOrderCode());
        tv_order_time.setText(model.getPayDate());
        // The hudou discount row is shown for any nonzero amount and hidden only at exactly 0.
        if (model.getHudouPrice() == 0) {
            rl_hudou_price.setVisibility(View.GONE);
        } else {
            rl_hudou_price.setVisibility(View.VISIBLE);
            tv_hudou_price.setText("-¥" + df2.format(model.getHudouPrice()));
        }

        // The special-name row appears only when the name is not blank.
        if (StringUtils.isBlank(model.getSpecialName())) {
            rl_specail.setVisibility(View.GONE);
        } else {
            rl_specail.setVisibility(View.VISIBLE);
            tv_specail.setText(model.getSpecialName());
        }

    }

    /**
     * Returns 1 when endTime is before startTime, 2 when they are equal and 3 when it is after. It
     * returns 0 if either string fails to parse. DateFormat.parse(String) ignores trailing text,
     * so the countdown's "HH:mm:ss" strings are compared at minute precision: seconds are dropped
     * from both sides.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        //设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            //将字符串转为date类型，便于比较，判断
            Date date1 = sdf.parse(startTime);//开始时间
            Date date2 = sdf.parse(endTime);//结束时间
            //如果开始时间大于结束时间
            if (date2.getTime() < date1.getTime()) {
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                //时间相同
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                //如果结束时间大于开始时间
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Same comparison codes as getTimeCompareSize. This variant serves the refund-deadline checks
     * in bindView, comparing the getEndTimes deadline with firstDay.
     */
    private int getTimeCompareSizes(String startTime, String endTime) {
        int i = 0;
        //设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            //将字符串转为date类型，便于比较，判断
            Date date1 = sdf.parse(startTime);//开始时间
            Date date2 = sdf.parse(endTime);//结束时间
            //如果开始时间大于结束时间
            if (date2.getTime() < date1.getTime()) {
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                //时间相同
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                //如果结束时间大于开始时间，即在此天前
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * Takes the millisecond difference, splits it into whole hours and leftover minutes, and
     * zero-pads each part to two digits, dropping the seconds. For example, 1 h 30 min 45 s gives
     * "01:30". Hours of 100 or more print with all their digits.
     */
    private String getRemainTime(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        String hou;
        String min;
        try {
            d1 = simpleDateFormat.parse(startTime);
            d2 = simpleDateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
        long hours = diff / (1000 * 60 * 60);
        long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);

        if (hours < 10) {
            hou = "0" + hours;
        } else {
            hou = hours + "";
        }
        if (minutes < 10) {
            min = "0" + minutes;
        } else {
            min = minutes + "";
        }

        return hou + ":" + min;
    }

    /**
     * 倒计时
     */
    Handler handler = new Handler();
    /**
     * Each run compares the current time with getBuyEndTime. If the end time has passed, the run
     * calls delectOrder once and does not reschedule. Otherwise it shows the remaining hours and
     * minutes and runs again a minute later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            String beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // A result of 1 means the buy end time is earlier than now.
            if (getTimeCompareSize(beginTime, orderDetailModel.getBuyEndTime()) == 1) {
                //表示开始时间大于结束时间，进行删除订单
                delectOrder(1);
            } else {
                String remainTime = getRemainTime(beginTime, orderDetailModel.getBuyEndTime());
                tv_order_state.setText("剩余时间：" + remainTime);
                handler.postDelayed(this, 1000 * 60);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Builds a fresh refund confirmation dialog on each call, stored in notificationDialog so the
     * button handlers can close it. Tapping outside does not dismiss it. Its text names the
     * order's identity and the one-based month of the order.
     */
    private void showNopayDialog(int type, String name, int num) {
        View refundDialogView = View.inflate(mContext, R.layout.dialog_isrefund, null);
        notificationDialog = new AlertDialog.Builder(mContext)
                .setView(refundDialogView)
                .create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tv_content = refundDialogView.findViewById(R.id.tv_content);
        TextView tv_cancel = refundDialogView.findViewById(R.id.tv_cancel);
        TextView tv_yes = refundDialogView.findViewById(R.id.tv_yes);
        EditText et_reason = refundDialogView.findViewById(R.id.et_reason);
        // The reason field gets the character filter and 50-character limit from
        // setEditTextInputSpeChat.
        setEditTextInputSpeChat(et_reason);
        String pay = orderDetailModel.getMonth();
        SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM");
        Date datea = null;
        try {
            datea = sdfa.parse(pay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            tv_content.setText("退餐将影响" + orderDetailModel.getIdentity() + (datea.getMonth() + 1)
                    + "月份用餐，是否确定退餐？");
        } else {
            tv_content.setText("退餐将影响" + orderDetailModel.getIdentity() + (datea.getMonth() + 1)
                    + "月份共计" + num + "天用餐，是否确定退餐？");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank reason keeps the dialog open and only shows a toast.
                if (StringUtils.isBlank(et_reason.getText().toString())) {
                    mToast.showMessage("请填写退款原因");
                    return;
                }
                // For type 1 the reason goes in as the content argument with an empty comment, and
                // cancleOrder then refetches on success.
                if (type == 1) {
                    cancleOrder(type, "", et_reason.getText().toString());
                }
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * The returned filter rejects a whole inserted chunk by returning an empty string. That
     * happens when the chunk contains any character from the emoji ranges or the punctuation set,
     * or when it is compared equal to a single space or newline. Returning null keeps the input as
     * typed. Only a chunk that is just a space or just a newline is caught by those last two
     * checks, so spaces inside a longer paste pass.
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        // 过滤表情、特殊字符、空格和换行
        InputFilter filter = new InputFilter() {


            // Matches three ranges: two of supplementary code points written as surrogate pairs,
            // and one block of symbols in the basic plane.
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Covers both ASCII and full-width punctuation. It is compiled again on every
                // filter call.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find() || matcher.find() || source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        // Inserted text goes through the character filter first, and the length cap of 50 applies
        // after that.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(50)});
    }

    private String arrToString(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            //非首个元素前先追加逗号
            if (sb.length() > 0) {
                sb.append(",");
            }
            //不论是不是最后的元素都要追加内容
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        if (refundDate.size() > 0) {
            boolean isHave = false;
            for (int i = 0; i < refundDate.size(); i++) {
                if (refundDate.get(i).compareTo(calendar) == 0) {
                    refundDate.remove(i);
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                refundDate.add(calendar);
            }
        } else {
            refundDate.add(calendar);
        }

    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    /**
     * Returns true to block a day. Days without a scheme are always blocked. When the order month
     * matches the current month, built as "yyyy-MM" with a zero-padded month, days up to the
     * day-of-month reached after getRefundTime hours are also blocked.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        java.util.Calendar calendar1 = java.util.Calendar.getInstance(); //获取当前日期
        if (orderDetailModel.getMonth().equals(calendar1.get(java.util.Calendar.YEAR)
                + "-" + (calendar1.get(java.util.Calendar.MONTH) + 1 < 10 ? "0" + (calendar1.get
                (java.util.Calendar.MONTH) + 1) : (calendar1.get(java.util.Calendar.MONTH) +
                1)))) {
            return !calendar.hasScheme() || calendar.getDay() <= getEndTime
                    (orderDetailModel.getRefundTime());
        } else {
            return !calendar.hasScheme();
        }
    }

    /**
     * Adds refundTime hours to now and returns only the day of month. For example, refundTime 24
     * gives tomorrow's day number.
     */
    private int getEndTime(int refundTime) {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        Date nowDate = new Date();
        Date afterDate = new Date(nowDate.getTime() + refundTime * 60 * 60 * 1000);
        return Integer.parseInt(format.format(afterDate));
    }

    /**
     * Same offset as getEndTime, but formatted at minute precision so getTimeCompareSizes can
     * compare it with firstDay.
     */
    private String getEndTimes(int refundTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = new Date();
        Date afterDate = new Date(nowDate.getTime() + refundTime * 60 * 60 * 1000);
        return format.format(afterDate);
    }

    /**
     * Runs when a blocked day is tapped, and only shows a toast saying no meals are served that
     * day.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    /**
     * The pay code is public and is passed into ContinuePayActivity.actionStart. The two refund
     * codes are used only by this screen's own launches.
     */
    public final static int REQUEST_CODE_TO_PAY = 100;
    //退款
    private static final int REQUEST_CODE_REFUND = 22;
    private static final int REQUEST_CODE_PART_REFUND = 23;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and in that case the order is not refetched.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // After payment, events 110 and 109 are posted and the order is refetched. bindView
            // then removes the countdown once the server reports state 2.
            case REQUEST_CODE_TO_PAY:
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                //更新列表
                EventBus.getDefault().post(new EventCenter<>(110));
                EventBus.getDefault().post(new EventCenter<>(109));
                setData();

                break;
            case REQUEST_CODE_REFUND:
                //退餐,更新列表
                setData();
                break;
            case REQUEST_CODE_PART_REFUND:
                //部分退餐,更新列表
                setData();
                break;
            default:
                break;
        }
    }
}
