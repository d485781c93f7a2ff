/*
 * Drives the checkout screen for a monthly meal package. It reads the order details from the
 * launching Intent and lets the user spend 虎豆 beans as a discount and pick an allergen. It then
 * creates the order on the server and hands payment to WXManager, ZfbManager or UnipayManager. The
 * confirm button runs a fixed chain: allergen check, checkUser, getPackageOrder, then either the
 * success screen when the final price is zero or pay(); every payment callback ends in checkOrder,
 * which navigates by the server's order state. Bean state lives in shared fields that the bottom
 * popup changes and the order request reads, and both popups dim and restore the window through
 * the shared lp field.
 */
package com.lorbera.paylib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.adapter.SpecailAdapter;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

// 支付方式
public class PayModeActivity extends BaseActivity {
    /**
     * Payment codes switched on in pay(); getPackageOrder maps whichever radio button is checked
     * to one of them.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;

    /**
     * EXTRA_ORDER_PRICE is read again when the user confirms the no-beans option, so the
     * undiscounted price is restored from the Intent rather than from the field.
     */
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";
    RadioButton rb_pay_mode_wx;
    RadioButton rb_pay_mode_ali;
    RadioButton rb_pay_mode_union;
    TextView tv_pay_money;
    ProgressDialog dialog;
    double orderPrice;//订单总金额
    /**
     * orderNo and orderId are filled only after getPackageOrder succeeds; the payment managers and
     * checkOrder use orderNo, while the follow-up screens receive orderId.
     */
    String orderNo;//订单号
    String orderId;

    private TextView tv_to_food_time, tv_contract, tvSpecailName, tvHuNumber, tvHuChange;
    private ImageView im_back;
    private LinearLayout llHu, ll_specail, llCustomHu;
    private RelativeLayout rlNo, rlAll, rlLow, rlCustom;
    private CheckBox cbNo, cbAll, cbLow, cbCustom;
    private TextView tvAll, tvLow;
    private String month, packageName, packageContent, name, studentId, mealId;
    private TextView tv_month, tv_name, tv_package_name, tv_package_content;
    /**
     * Last bean option chosen in the popup: 0 none, 1 all usable beans, 2 the fixed 30-bean
     * option, 3 a custom count. showHuPop reads it to reopen in the same state.
     */
    private int localHuChange = 0;
    /**
     * localEditHu keeps the last number typed into the custom field so it reappears on reopening;
     * ifSpecial equal to 1 shows the allergen row and makes choosing an allergen mandatory before
     * paying.
     */
    private int localEditHu = 0, ifSpecial;
    /**
     * Defaults to true, so the third payment radio button stays visible when the caller leaves the
     * extra out.
     */
    private boolean canUnionpay = true;
    private SpecailAdapter specailAdapter;
    /**
     * Allergen list cached after the first successful fetch, so later openings of the popup skip
     * the network call.
     */
    private List<SpecialtModel> localSpecial;
    private AlertDialog notificationDialog;
    private int packageId;
    /**
     * finPrice is the amount charged and sent with the order; discounts is the largest bean
     * discount allowed, worked out by setDiscounts.
     */
    private double finPrice, discounts;
    /**
     * Window attributes captured by setWindowBlack and written back by setWindowReview, so a
     * restore assumes a dim has already run.
     */
    private WindowManager.LayoutParams lp;
    /**
     * type arrives as 1 when beans may be used, is reset to 0 in initData, and becomes 1 again
     * only when a bean option is confirmed in the popup.
     */
    private int usableKMoney, type = 0, kNumber = 0;//可用K豆,抵扣方式，剩余K豆
    /**
     * Stays -1 until an allergen is confirmed in its popup; the confirm button tests it against 0
     * and the order request sends it unchanged.
     */
    private int specialId = -1;//过敏源Id
    /**
     * Both current values are rewritten by every option click and every edit of the custom field,
     * then read when the popup is confirmed and when the order is created.
     */
    private double currentDiscounts;//当前K豆抵扣金额
    private int currentUsableKMoney;//当前使用K豆数量
    /**
     * Formats with at most two decimals and no trailing zeros, e.g. 12.5 prints as 12.5 and 9.0 as
     * 9; the same string is sent as the order price.
     */
    private DecimalFormat mDecimalFormat;//保留两位小数

    /**
     * Starts the screen for a result with every value it needs as extras. kNumber is only read
     * back when type is 1, so callers must pass type 1 for the bean discount to be offered.
     */
    public static void actionStart(Activity activity, int requestCode, int packageId, String mealId, String studentId, double orderPrice,
                                   String monthStr, String packageName, String packageContent, String name, boolean canUnionpay,
                                   int type, int kNumber, int ifSpecial) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra("packageId", packageId);
        intent.putExtra("mealId", mealId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", monthStr);
        intent.putExtra("packageName", packageName);//课包名称
        intent.putExtra("packageContent", packageContent);//课包内容
        intent.putExtra("name", name);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", kNumber);//剩余K豆数量
        intent.putExtra("ifSpecial", ifSpecial);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the launch extras into fields before the views are built. kNumber stays 0 unless type
     * is 1, and initData then hides the bean row because 0 is below the 30-bean minimum.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        packageId = extras.getInt("packageId");
        type = extras.getInt("type", 0);
        if (type == 1) {
            kNumber = extras.getInt("kNumber", 0);
        }
        mealId = extras.getString("mealId");
        studentId = extras.getString("studentId");
        month = extras.getString("month");
        packageName = extras.getString("packageName");
        packageContent = extras.getString("packageContent");
        name = extras.getString("name");
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, true);
        ifSpecial = extras.getInt("ifSpecial", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_mode;
    }

    /**
     * Order matters: initView finds the views, initEvent wires listeners, and initData fills texts
     * and visibility from the extras and creates mDecimalFormat, which the listeners and order
     * request use later.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tvHuChange = $(R.id.tvHuChange);
        ll_specail = $(R.id.ll_specail);
        tvSpecailName = $(R.id.tvSpecailName);
        llHu = $(R.id.llHu);
        tvHuNumber = $(R.id.tvHuNumber);
        tv_contract = $(R.id.tv_contract);
        im_back = $(R.id.im_back);
        tv_to_food_time = $(R.id.tv_to_food_time);
        tv_pay_money = $(R.id.tv_pay_money);
        tv_month = $(R.id.tv_month);
        tv_name = $(R.id.tv_name);
        tv_package_name = $(R.id.tv_package_name);
        tv_package_content = $(R.id.tv_package_content);
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        // Hides the third payment option when the caller disallows it, so it cannot be checked and
        // getPackageOrder never dispatches PAYMENT_UNIPAY.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Both rows dim the window first; the popups restore it on dismiss, and getSpecial
        // restores it itself when its fetch fails and no popup opens.
        llHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWindowBlack();
                showHuPop();
            }
        });
        ll_specail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                getSpecial();
            }
        });
        //课包内容单行时右对齐，多行时左对齐
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first makes this run once, at the first draw, when the
                        // line count is already known.
                        tv_package_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lines = tv_package_content.getLineCount();
                        if (lines > 1) {
                            tv_package_content.setGravity(Gravity.LEFT);
                        } else {
                            tv_package_content.setGravity(Gravity.RIGHT);
                        }
                        // Returning false cancels this draw so the view is drawn again with the
                        // new gravity.
                        return false;
                    }
                });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Picks the contract screen by the exact identity string: the two teacher strings
                // open the teacher contract, any other name opens the general one, and nothing
                // opens when name is null.
                if (name != null) {
                    if (name.equals("教师") || name.equals("教师(校长)")) {
                        Intent intent = new Intent(mContext, TeacherPayContractActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PayContractActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the meal date screen through an implicit action string, passing the month
                // shown on this page.
                Intent intent = new Intent();
                intent.setAction("com.lorbera.user.FoodDateActivity");
                intent.putExtra("month", month);
                startActivity(intent);
            }
        });
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When ifSpecial is 1, paying needs a chosen allergen (specialId starts at -1),
                // otherwise a notice dialog appears. Either way the chain continues through
                // checkUser, getPackageOrder and then payment.
                if (ifSpecial == 1) {
                    if (specialId < 0) {
                        //展示提示对话框
                        showMessage();
                    } else {
                        Log.d("虎豆", "onNoDoubleClick: 是否使用虎豆" + type + "当前数量：" + currentUsableKMoney);
                        checkUser();
                    }
                } else {
                    checkUser();
                }
            }
        });
    }

    //虎豆弹框
    private void showHuPop() {
        // Builds a fresh bottom popup on every opening and reassigns the shared row and checkbox
        // fields, which setAllFalse and the confirm handler rely on.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_hudou_layout, null);
        rlNo = view.findViewById(R.id.rlNo);
        rlAll = view.findViewById(R.id.rlAll);
        rlLow = view.findViewById(R.id.rlLow);
        rlCustom = view.findViewById(R.id.rlCustom);
        tvAll = view.findViewById(R.id.tvAll);
        tvLow = view.findViewById(R.id.tvLow);
        cbNo = view.findViewById(R.id.cbNo);
        cbAll = view.findViewById(R.id.cbAll);
        cbLow = view.findViewById(R.id.cbLow);
        cbCustom = view.findViewById(R.id.cbCustom);
        TextView tvClose = view.findViewById(R.id.tvClose);
        TextView tvRule = view.findViewById(R.id.tvRule);
        TextView tvBalance = view.findViewById(R.id.tvBalance);
        TextView tvHint = view.findViewById(R.id.tvHint);
        TextView tvDiscounts = view.findViewById(R.id.tvDiscounts);
        EditText edCustomHu = view.findViewById(R.id.edCustomHu);
        llCustomHu = view.findViewById(R.id.llCustomHu);
        ImageView imClose = view.findViewById(R.id.imClose);
        // With exactly 30 beans setDiscounts also makes usableKMoney 30, so the all and custom
        // options would equal the fixed 30-bean one and are hidden.
        if (kNumber == 30) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }
        // Every 10 beans count as one unit of discount, e.g. a saved custom count of 45 shows 4.5.
        edCustomHu.setText("" + localEditHu);
        // This local shadows the field of the same name; the field is reached through
        // this.discounts further down.
        double discounts = localEditHu;
        tvDiscounts.setText("" + discounts / 10);
        //初始化，保持上次选取无改动
        if (localHuChange == 0) {
            // Each branch mirrors the matching row click handler below, so the popup reopens with
            // the last chosen option and recomputes its current values from it.
            setAllFalse();
            cbNo.setChecked(true);
            localHuChange = 0;
            currentDiscounts = 0;
            currentUsableKMoney = 0;
        } else if (localHuChange == 1) {
            setAllFalse();
            cbAll.setChecked(true);
            localHuChange = 1;
            currentDiscounts = this.discounts;
            currentUsableKMoney = usableKMoney;
        } else if (localHuChange == 2) {
            setAllFalse();
            cbLow.setChecked(true);
            localHuChange = 2;
            // Fixed option: 30 beans always give a discount of 3.
            currentDiscounts = 3;
            currentUsableKMoney = 30;
        } else if (localHuChange == 3) {
            setAllFalse();
            llCustomHu.setVisibility(View.VISIBLE);
            cbCustom.setChecked(true);
            localHuChange = 3;
            currentDiscounts = localEditHu / 10.0;
            currentUsableKMoney = localEditHu;
        }
        tvBalance.setText("(剩余：" + kNumber + ")");
        // Hint range runs from the 30-bean minimum to usableKMoney, the cap set by setDiscounts.
        tvHint.setText("本单您可使用30-" + usableKMoney + "个虎豆哦");
        SpannableString spannableStringLow = new SpannableString("抵扣¥3.00使用30虎豆");
        // Span 2 to 7 styles only the ¥3.00 part of the label.
        spannableStringLow.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(spannableStringLow, TextView.BufferType.SPANNABLE);
        SpannableString spannableStringAll = new SpannableString("抵扣¥" + this.discounts + "使用" + usableKMoney + "虎豆");
        // Span end is the length of the discount text plus 3, covering ¥ and the amount; e.g.
        // discounts 8.0 gives end 6, over ¥8.0.
        spannableStringAll.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, (String.valueOf(this.discounts).length()) + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(spannableStringAll, TextView.BufferType.SPANNABLE);
        // Full width and sized to its content; it is focusable and has a background drawable, so
        // it takes input and can be dismissed from outside, which fires the restore listener.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRule();
            }
        });
        edCustomHu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses each edit as a whole bean count, shows count / 10 as the discount and
                // records both as current values. A blank field shows 0.0 but leaves the last
                // recorded values in place.
                if (!StringUtils.isBlank(s.toString())) {
                    int customHu = Integer.valueOf(s.toString());
                    localEditHu = customHu;
                    double d = localEditHu;
                    double discounts = d / 10;
                    tvDiscounts.setText("" + discounts);
                    //记录当前抵扣金额
                    currentDiscounts = discounts;
                    currentUsableKMoney = customHu;
                } else {
                    tvDiscounts.setText("0.0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Row clicks only change the selection and current values; type and the shown price change
        // only when tvClose confirms.
        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                cbNo.setChecked(true);
                localHuChange = 0;
                currentDiscounts = 0;
                currentUsableKMoney = 0;
            }
        });
        // All option uses the cap from setDiscounts, e.g. 80 beans giving 8.0 off.
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                cbAll.setChecked(true);
                localHuChange = 1;
                currentDiscounts = PayModeActivity.this.discounts;
                currentUsableKMoney = usableKMoney;
            }
        });
        rlLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                cbLow.setChecked(true);
                localHuChange = 2;
                currentDiscounts = 3;
                currentUsableKMoney = 30;
            }
        });
        // Custom option reveals the input and starts from the last typed count.
        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
                localHuChange = 3;
                currentDiscounts = localEditHu / 10.0;
                currentUsableKMoney = localEditHu;
            }
        });
        // Closing with the icon applies nothing to the price, but selection fields already changed
        // by row clicks keep their values for the next opening.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm applies the checked option. No beans sets type 0 and restores the price
                // from the Intent; the other options set type 1 and derive finPrice from
                // orderPrice and currentDiscounts through DoubleUtil.sub.
                if (cbNo.isChecked()) {
                    type = 0;
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));
                } else if (cbAll.isChecked()) {
                    type = 1;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                } else if (cbLow.isChecked()) {
                    type = 1;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                } else if (cbCustom.isChecked()) {
                    // Custom counts must lie from 30 to usableKMoney; e.g. with a cap of 80, 50
                    // passes and gives 5.0 off, while 20 or 90 show a toast and keep the popup
                    // open.
                    if (StringUtils.isBlank(edCustomHu.getText().toString()) || Integer.valueOf(edCustomHu.getText().toString()) < 30 || Integer.valueOf(edCustomHu.getText().toString()) > usableKMoney) {
                        mToast.showMessage("请输入范围内的虎豆数量");
                        return;
                    }
                    type = 1;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                }
                // The summary shows the confirmed discount, or a prompt to choose when it is zero.
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : "-¥" + currentDiscounts);
                popupWindow.dismiss();
            }
        });
    }

    //查看规则接口
    private void getRule() {
        // Fetches the text templates; the rules dialog opens only when the rules text is present
        // and not blank, and a failure shows the server message instead.
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                if (appTextTemplateModel != null) {
                    if (!StringUtils.isBlank(appTextTemplateModel.getHudouRules())) {
                        showHuHintDetail(appTextTemplateModel);
                    }
                }
            }
        });
    }

    //展示提示对话框
    private void showHuHintDetail(AppTextTemplateModel appTextTemplateModel) {
        // Modal rules dialog on a transparent window; touching outside does not close it, only its
        // confirm text does.
        View view = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvDialog = view.findViewById(R.id.tvDialog);
        tvDialog.setText(appTextTemplateModel.getHudouRules());
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    //全部选项设置未选中
    public void setAllFalse() {
        // Clears all four options and hides the custom input. It touches the popup's views, so it
        // must only run after showHuPop has assigned them.
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    /**
     * Allergen popup backed by SpecailAdapter; the choice is single and reaches specialId only
     * when confirmed with tvClose.
     */
    private void showSpecailPop(List<SpecialtModel> specialtModels) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_specail_layout, null);
        RecyclerView ry_specail = view.findViewById(R.id.ry_specail);
        TextView tv_help = view.findViewById(R.id.tv_help);
        TextView tvClose = view.findViewById(R.id.tvClose);
        ImageView imClose = view.findViewById(R.id.imClose);
        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(specialtModels);
        ry_specail.setLayoutManager(new LinearLayoutManager(mContext));
        ry_specail.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                SpecialtModel specialt = specialtModels.get(position);
                // Clearing every item before toggling means the tapped item always ends up
                // checked, so tapping it again does not uncheck it.
                for (int i = 0; i < specialtModels.size(); i++) {
                    specialtModels.get(i).setChecked(false);
                }
                specialt.setChecked(!specialt.isChecked());
                specailAdapter.notifyDataSetChanged();
            }
        });
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });
        tv_help.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the help screen through an implicit action string.
                Intent intent = new Intent();
                intent.setAction("activity.InformationActivity");
                startActivity(intent);
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                boolean checked = false;
                // Records the checked item's id and text; with single selection at most one item
                // matches. Without a checked item a toast appears and the popup stays open.
                for (int i = 0; i < specialtModels.size(); i++) {
                    if (specialtModels.get(i).isChecked()) {
                        specialId = specialtModels.get(i).getId();
                        tvSpecailName.setText(specialtModels.get(i).getContent());
                        checked = true;
                    }
                }
                if (!checked) {
                    mToast.showMessage("请选择过敏源");
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }

    //设置背景变暗
    private void setWindowBlack() {
        // Saves the window attributes into lp and dims the screen behind the popup to 30% opacity.
        lp = this.getWindow().getAttributes();
        lp.alpha = 0.3f;
        this.getWindow().setAttributes(lp);
    }

    //设置恢复背景
    private void setWindowReview() {
        // Resets alpha on the lp saved by setWindowBlack and applies it again.
        lp.alpha = 1f;
        this.getWindow().setAttributes(lp);
    }

    //展示提示对话框
    private void showMessage() {
        // Notice shown when paying without a required allergen; only its confirm text closes it.
        View view = View.inflate(mContext, R.layout.dialog_no_specail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tvYes = view.findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    //检查用户是否重复提交
    private void checkUser() {
        // Asks the server whether this purchase for the month may go ahead, sending an empty
        // string for a null student id; only success continues to getPackageOrder. Error code 1403
        // shows the message, then opens the order list with fromPay set and closes this screen;
        // other errors only show the message.
        ApiPackagePay.checkUserBuy(mContext, studentId == null ? "" : studentId, month, "", new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (errorCode == 1403) {
                    mDialog.showMsgDialog(null, msg, new Runnable() {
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
                } else {
                    mDialog.showMsgDialog(null, msg);
                }
            }

            @Override
            public void onSuccess(String s) {
                getPackageOrder();
            }
        });
    }

    private void getPackageOrder() {
        // Creates the order with the formatted finPrice, the bean flag and count (both 0 unless
        // type is 1) and specialId, which stays -1 when no allergen was required.
        ApiPackagePay.appPackageMenuOrder(mContext, String.valueOf(packageId), mealId, mDecimalFormat.format(finPrice), studentId == null ? "" : studentId, month,
                type == 1 ? 1 : 0, type == 1 ? currentUsableKMoney : 0L, specialId, new ApiBase.ResponseMoldel<PackOrderModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(PackOrderModel packOrderModel) {
                orderNo = packOrderModel.getOrderCode();
                orderId = packOrderModel.getId();
                // A zero final price skips the payment managers, e.g. a 12.5 order fully covered
                // by 125 beans goes straight to the success screen after the refresh event.
                if (finPrice == 0) {
                    //通知前页刷新数据
                    EventBus.getDefault().post(new EventCenter<>(111));
                    toPaySuccessActivity();
                } else {
                    // If none of the radio buttons is checked, nothing further happens after the
                    // order is created.
                    if (rb_pay_mode_wx.isChecked()) {
                        pay(PAYMENT_WEIXIN);
                    } else if (rb_pay_mode_ali.isChecked()) {
                        pay(PAYMENT_ZHIFUBAO);
                    } else if (rb_pay_mode_union.isChecked()) {
                        pay(PAYMENT_UNIPAY);
                    }
                }
            }
        });

    }

    private void initData() {
        // Created here because the bean popup and the order request both format prices with it.
        mDecimalFormat = new DecimalFormat("#.##");
        tv_month.setText(month + "月营养餐");//营养餐月份
        tv_name.setText(name);//用户身份
        if (name != null) {
            if (name.equals("教师") || name.equals("教师(校长)")) {
                tv_contract.setText("《误餐协议》");
            } else {
                tv_contract.setText("《供餐契约条款》");
            }
        }
        tv_package_name.setText(packageName);//课包名称
        tv_package_content.setText(packageContent);//课包内容
        // The bean row shows only when the caller passed type 1, at least 30 beans remain and the
        // price is at least 3; type is reset to 0 so no discount applies until the popup confirms
        // one.
        if (type == 1) {
            type = 0;
            if (kNumber < 30) {
                llHu.setVisibility(View.GONE);
            } else {
                if (orderPrice < 3) {
                    llHu.setVisibility(View.GONE);
                } else {
                    setDiscounts();
                    llHu.setVisibility(View.VISIBLE);
                }
            }
        } else {
            llHu.setVisibility(View.GONE);
        }
        finPrice = orderPrice;//支付价格和订单价格一样
        tv_pay_money.setText(mDecimalFormat.format(finPrice));//支付金额
        if (ifSpecial == 1) {
            ll_specail.setVisibility(View.VISIBLE);
        } else {
            ll_specail.setVisibility(View.GONE);
        }
    }

    private void setDiscounts() {
        // Caps the discount by both beans and price: price 12.5 with 200 beans gives 125 usable
        // beans and 12.5 off, while 80 beans give 80 usable and 8.0 off.
        if (orderPrice * 10 > kNumber) {
            double dNumber = kNumber;
            discounts = dNumber / 10;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = (int) (orderPrice * 10);
        }
        tvHuNumber.setText("虎豆共" + kNumber + "个");
    }

    /**
     * 选择支付方式
     *
     * @param payment 支付方式
     */
    public void pay(int payment) {

        // Shows a progress dialog, dispatches to the chosen manager and dismisses the dialog as
        // soon as that call returns; the outcome arrives later through onPayListener, and the
        // ZfbManager path waits for permissions first.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (payment) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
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

    //获取过敏源
    private void getSpecial() {
        // Fetches the allergen list once and reuses localSpecial on every later opening.
        if (localSpecial == null) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ApiBase.ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    // No popup opens, so the dimmed window is restored here.
                    setWindowReview();
                    mDialog.showMsgDialog(null, msg);
                }

                @Override
                public void onSuccess(List<SpecialtModel> specialtModels) {
                    localSpecial = specialtModels;
                    showSpecailPop(specialtModels);
                }
            });
        } else {
            showSpecailPop(localSpecial);
        }
    }

    /**
     * Every outcome, failure included, ends in checkOrder, so navigation follows the server's
     * order state rather than the payment result.
     */
    OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            checkOrder();
        }

        @Override
        public void onFail(String errMsg) {
            checkOrder();
        }

        @Override
        public void onConfirmedIn() {
            checkOrder();
        }
    };

    /**
     * Shows a loading dialog while querying the state of orderNo, and on success posts EventCenter
     * 111 so earlier screens refresh. State 1 opens the order detail with orderId, state 2 opens
     * the success screen, and any other state leaves the user here.
     */
    private void checkOrder() {
        mDialog.showLoadingDialog();
        ApiPackagePay.checkPackageMenuOrder(mContext, orderNo, new ApiBase.ResponseMoldel<OrderStateModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(OrderStateModel orderStateModel) {
                mDialog.closeDialog();
                //通知前页刷新数据
                EventBus.getDefault().post(new EventCenter<>(111));
                if (orderStateModel.getOrderState() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.hk.syrovel.MyOrderDetailActivity");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("fromSuccess", true);
                    startActivity(intent);
                    finish();
                } else if (orderStateModel.getOrderState() == 2) {
                    toPaySuccessActivity();
                }
            }
        });
    }

    /**
     * Opens the success screen through an implicit action with the package name, month, identity
     * and orderId, then closes this screen.
     */
    private void toPaySuccessActivity() {
        Intent intent = new Intent();
        intent.setAction("com.hk.syrovel.PaySucessActivity");
        intent.putExtra("packageName", packageName);//课包名称
        intent.putExtra("month", month);//营养餐月份
        intent.putExtra("name", name);
        intent.putExtra("orderId", orderId);//订单ID
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so UnipayManager can read the outcome of the activity it started.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the two permissions through PermissionsManager and starts ZfbManager.pay only when
     * they are granted; a denial shows a toast, and no order check runs.
     */
    private void requestPermissionAlipay() {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                ZfbManager.pay(PayModeActivity.this, orderNo, finPrice, mHandler, onPayListener);
            }

            @Override
            public void onDenied(String permission) {
                mToast.showMessage(R.string.alipay_permission_rejected);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionsManager, which then calls the
        // PermissionsResultAction registered in requestPermissionAlipay.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
