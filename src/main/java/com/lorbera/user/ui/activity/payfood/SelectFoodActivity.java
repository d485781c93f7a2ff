/*
 * Lists the meal types of a monthly meal package, lets the user tick meal types to build a price
 * total, and starts the payment screen with the selection. initViewsAndEvents loads the stored
 * user and role, binds the views and listeners, then setView fills the header and sends two
 * requests: one for the meal list and one for the text template. Each request's callback runs on
 * its own. The integer state taken from the extras picks the mode: 4 is view-only, with refund or
 * contact options chosen by comparing endTime with today; 1 and 3 make the pay button show a
 * notice; other values allow paying. endPrice is a running total that the item click handler keeps
 * in step with the adapter's checked flags, and teachers must also confirm a contract and have
 * their yiBi balance fetched before payment.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.adapter.SelectMealAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择包餐的时候的餐型页面
 */
public class SelectFoodActivity extends BaseActivityPayRelated {

    /**
     * Request code passed to PayModeActivity.actionStart, so the result of that launch can be
     * matched to it.
     */
    public static final int REQUEST_CODE_TO_PAY = 100;
    private StudentModel currentStudent;
    private ImageView im_back;
    private TextView tv_student_name;
    private TextView tv_school_name;
    private TextView tv_to_food_time;
    private TextView tv_to_pay;
    private TextView tv_price;
    private TextView tv_select_text;
    private LinearLayout ll_student;
    private LinearLayout ll_bottom;
    private RecyclerView ry_meal;

    private SelectMealAdapter selectMealAdapter;
    private MultiStateView multiStateView;
    /**
     * Running total of the checked meal prices. bindView adds or subtracts one item's price per
     * toggle, so it stays right only while every toggle outside state 4 goes through bindView.
     */
    private double endPrice = 0;
    private String month;
    private int packageId;
    private UserModel userInfo;
    protected DecimalFormat mDecimalFormat;
    private String packageName;
    /**
     * Screen mode from the extras. 4 hides the pay bar and toggles leave the total alone; 1 and 3
     * make the pay button show a notice instead of paying.
     */
    private int state;
    private LinearLayout ll_to_pay;
    /**
     * Reused on every pay click: cleared, then filled with the foodId of each checked meal.
     */
    private ArrayList<String> mealList;
    /**
     * Filled in step with mealList, holding one label per checked meal, built as name + days +
     * "餐".
     */
    private ArrayList<String> mealNameList;
    /**
     * Notice text shown by showBeforeMessage(1) and by showAfterMessage.
     */
    private String problemText;
    private AlertDialog beforeDialog;
    private AlertDialog afterDialog;
    /**
     * Date string in "yyyy-MM-dd" form, compared with today in loadInfo when state is 4.
     */
    private String endTime;
    private TextView tv_to_talk_us;
    private TextView tv_to_refund;
    private TextView tv_purchaseInformation;
    private String foodId;
    /**
     * Parsed from foodId in loadInfo and handed to the adapter together with the read-only flag.
     */
    private ArrayList<String> foodIdList;
    private RolesBean currentRole;
    private AlertDialog rulesDialog;
    /**
     * yiBi value fetched for teachers just before payment starts, then passed to PayModeActivity.
     */
    private int hubi;
    /**
     * Passed through unchanged to PayModeActivity on both payment paths.
     */
    private int ifSpecial;

    /**
     * Reads every extra through a cast. packageId, state and ifSpecial must be present, because
     * unboxing a null Object into int throws NullPointerException.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        packageId = (int) extras.get("packageId");
        month = (String) extras.get("month");
        packageName = (String) extras.get("packageName");
        state = (int) extras.get("state");
        problemText = (String) extras.get("problemText");
        endTime = (String) extras.get("endTime");
        foodId = (String) extras.get("foodId");
        ifSpecial = (int) extras.get("ifSpecial");
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_food;
    }

    @Override
    protected void initViewsAndEvents() {
        // "#.##" prints at most two decimals and drops trailing zeros. For example, 20.50 shows as
        // "20.5" and 20.0 as "20".
        mDecimalFormat = new DecimalFormat("#.##");
        currentStudent = UserPreferences.getCurrentStudent();
        userInfo = UserPreferences.getUserInfo();
        currentRole = UserPreferences.getCurrentRole();
        // The order matters: initView creates the adapter and lists that initEvent attaches
        // listeners to, and setView fills those same views.
        initView();
        initEvent();
        setView();
    }

    private void initView() {
        //初始话view
        ll_to_pay = $(R.id.ll_to_pay);
        tv_purchaseInformation = $(R.id.tv_purchaseInformation);
        tv_to_refund = $(R.id.tv_to_refund);
        tv_to_talk_us = $(R.id.tv_to_talk_us);
        ll_student = $(R.id.ll_student);
        tv_select_text = $(R.id.tv_select_text);
        ll_bottom = $(R.id.ll_bottom);
        multiStateView = $(R.id.multiStateView);
        im_back = $(R.id.im_back);
        tv_student_name = $(R.id.tv_student_name);
        tv_school_name = $(R.id.tv_school_name);
        tv_to_food_time = $(R.id.tv_to_food_time);
        tv_price = $(R.id.tv_price);
        tv_to_pay = $(R.id.tv_to_pay);
        ry_meal = $(R.id.ry_meal);
        //设置Recycler的Adapter
        selectMealAdapter = new SelectMealAdapter(mContext);
        ry_meal.setLayoutManager(new LinearLayoutManager(mContext));
        ry_meal.setAdapter(selectMealAdapter);
        // A 16dp gap between meal items, converted to pixels for the screen density.
        ry_meal.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        mealList = new ArrayList<>();
        mealNameList = new ArrayList<>();
    }

    /**
     * Also the retry target after a failed meal load. A retry therefore repeats loadInfo, which in
     * state 4 shows the notice dialog again, and requests the template again.
     */
    private void setView() {
        //显示用户和学校信息
        loadInfo();
        //加载页面
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        //加载数据
        loadFood();
        // Purchase information is always set. The ordering notice or the contract check is only
        // used outside state 4.
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel response) {
                tv_purchaseInformation.setText(StringUtils.isBlank(response.getPurchaseInformation()) ? "" : response.getPurchaseInformation());
                if (state != 4) {
                    // Teachers get the contract check instead of the ordering notice, so they
                    // never see the rules dialog here.
                    if (currentRole.getRoleCode().equals("ROLE_TEACHER")) {
                        isAgree();
                        return;
                    }
                    String noticeForOrdering = response.getNoticeForOrdering();
                    String text = "";
                    if (noticeForOrdering != null) {
                        // The server text may hold a backslash followed by n as two plain
                        // characters; each such pair becomes a real line break.
                        text = noticeForOrdering.contains("\\n") ? noticeForOrdering.replace("\\n", "\n") : noticeForOrdering;
                    }
                    // The rules dialog appears only while this stored flag is true; its confirm
                    // button clears the flag.
                    if (OtherPreferences.getPayShow()) {
                        showPayRules(text);
                    }
                }
            }
        });
    }

    /**
     * Kept as a field so agreeSure can close it once the server confirms.
     */
    private AlertDialog roleAgreeDialog;

    private void isAgree() {
        // Asks whether the contract is already confirmed. Only a non-null response with state 0
        // opens the dialog; a failure shows nothing.
        ApiUser.checkContractConfirmation(mContext, new ApiBase.ResponseMoldel<RoleAgreeModel>() {
            @Override
            public void onSuccess(RoleAgreeModel response) {
                if (response == null) {
                    return;
                }
                if (response.getState() == 0) {
                    showAgreeDialog(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    private void showAgreeDialog(RoleAgreeModel response) {
        View v = View.inflate(mContext, R.layout.dialog_role_agree, null);
        roleAgreeDialog = new AlertDialog.Builder(mContext).setView(v).create();
        roleAgreeDialog.show();
        // Touching outside does not close it, but the back key still can, because setCancelable is
        // left at its default.
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        // The window is adjusted after show(). A transparent background and zero padding let the
        // inflated layout alone define how the dialog looks.
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_yes = v.findViewById(R.id.tv_yes);
        tv_content.setText(response.getText());
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeSure();
            }
        });
    }

    private void agreeSure() {
        // The loading dialog is closed in both callbacks.
        mDialog.showLoadingDialog();
        ApiUser.contractConfirmation(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(String response) {
                mDialog.closeDialog();
                // Posts event code 111 on the default EventBus. The contract dialog closes only on
                // success, so after a failure the user can tap again.
                EventBus.getDefault().post(new EventCenter<>(111));
                roleAgreeDialog.cancel();
            }
        });
    }

    private void loadFood() {
        // Fetches the meals for the chosen month and package.
        ApiPackagePay.getPackageFoodList(mContext, month, packageId, new ApiBase.ResponseMoldel<List<MealModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // Retry reruns the whole setView, not only this request.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setView();
                    }
                });
                // On failure the header and the bottom bar are hidden together with the list.
                ll_bottom.setVisibility(View.GONE);
                ll_student.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<MealModel> response) {
                // An empty list shows the empty state but keeps the student header visible, while
                // the bottom bar stays hidden.
                int size = response.size();
                //有数据
                if (size > 0) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_student.setVisibility(View.VISIBLE);
                    // foodIdList was set by loadInfo before this request went out, so it is ready
                    // here. state == 4 tells the adapter the list is read-only.
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    //数据绑定
                    selectMealAdapter.setMealModels(response, state == 4, foodIdList);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    ll_student.setVisibility(View.VISIBLE);
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    private void loadInfo() {
        tv_student_name.setText(userInfo.getNickName());
        tv_school_name.setText(currentRole.getOrgName());
        tv_select_text.setText("请选择用餐顿数");
        // Today is formatted with the same pattern as endTime, so the comparison works on whole
        // days only.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date());
        if (state == 4) {
            ll_to_pay.setVisibility(View.GONE);
            // Returns 3 only when today is after endTime. The same day gives 2, an earlier today
            // gives 1 and an unparsable string gives 0, and all three take the refund branch. For
            // example, an endTime of yesterday gives 3, which shows the contact option.
            int i = getTimeCompareSize(endTime, format);
            if (i == 3) {
                tv_to_talk_us.setVisibility(View.VISIBLE);
                tv_to_refund.setVisibility(View.GONE);
                showBeforeMessage(3);
            } else {
                tv_to_refund.setVisibility(View.VISIBLE);
                tv_to_talk_us.setVisibility(View.GONE);
                showBeforeMessage(2);
            }
        } else {
            ll_to_pay.setVisibility(View.VISIBLE);
            tv_to_talk_us.setVisibility(View.GONE);
            tv_to_refund.setVisibility(View.GONE);
        }
        // This must be set before loadFood's callback reads foodIdList; setView calls loadInfo
        // first for that reason.
        foodIdList = StringUtils.stringToArrayList(foodId);
    }

    private void showPayRules(String noticeForOrdering) {
        View v = View.inflate(mContext, R.layout.dialog_pay_rules, null);
        rulesDialog = new AlertDialog.Builder(mContext).setView(v).create();
        rulesDialog.show();
        rulesDialog.setCanceledOnTouchOutside(false);
        // Unlike the other dialogs, the back key is blocked as well, so only tv_yes closes this
        // one.
        rulesDialog.setCancelable(false);
        rulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rulesDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = v.findViewById(R.id.tv_yes);
        TextView tv_content = v.findViewById(R.id.tv_content);
        tv_content.setText(noticeForOrdering);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag that setView checks before showing this dialog.
                OtherPreferences.setPayShow(false);
                rulesDialog.cancel();
            }
        });
    }

    /**
     * Compares two "yyyy-MM-dd" strings. It returns 1 if the second is earlier, 2 for the same day
     * and 3 if the second is later. If either string fails to parse, it prints the stack trace and
     * returns 0.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date1 = myFormatter.parse(startTime);
            Date date2 = myFormatter.parse(endTime);
            if (date2.getTime() < date1.getTime()) {
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    private void initEvent() {
        tv_to_refund.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                // orderType 2 is the value MyOrderListActivity receives when opened from the
                // refund link.
                intent.putExtra("orderType", 2);
                startActivity(intent);
            }
        });
        tv_to_talk_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, InformationActivity.class);
                startActivity(intent);
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the current month so the date screen shows the same period.
                Intent intent = new Intent(mContext, FoodDateActivity.class);
                intent.putExtra("month", month);
                startActivity(intent);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: state 1 and state 3 each show their notice and stop,
                // then an empty total stops, and only then is the selection collected.
                if (state == 1) {
                    showBeforeMessage(1);
                    return;
                }
                if (state == 3) {
                    showAfterMessage();
                    return;
                }
                // Compares the displayed text rather than endPrice. Floating leftovers after
                // adding and removing prices, such as 5.5E-17, format to "0" and still count as
                // zero here.
                if (Double.valueOf(tv_price.getText().toString().trim()) == 0) {
                    mToast.showMessage("请先勾选餐型哦");
                    return;
                }
                List<MealModel> mealModelList = selectMealAdapter.getMealModels();
                if (mealList != null && mealNameList != null) {
                    mealList.clear();
                    mealNameList.clear();
                }
                // Collects the checked meals in adapter order, so ids and labels stay aligned
                // index by index.
                for (int i = 0; i < mealModelList.size(); i++) {
                    if (mealModelList.get(i).isChecked()) {
                        mealList.add(mealModelList.get(i).getFoodId());
                        // For example, a name "A" with 20 days gives the label "A20餐".
                        mealNameList.add(mealModelList.get(i).getName() + mealModelList.get(i).getDays() + "餐");
                    }
                }
                int size = mealList.size();
                String[] arrayList = mealList.toArray(new String[size]);
                // Joins the ids with commas, for example ids 12 and 15 give "12,15"; s1 joins the
                // labels the same way.
                String s = arrToString(arrayList);
                int size1 = mealNameList.size();
                String[] mealName = mealNameList.toArray(new String[size1]);
                String s1 = arrToString(mealName);
                //判断是否老师下单
                if (currentRole.getRoleCode().equals("ROLE_TEACHER")) {
                    // For teachers, payment starts only after the balance request succeeds. A
                    // failure shows the message, and no payment screen opens.
                    ApiUser.getTeacherPrice(mContext,new ApiBase.ResponseMoldel<AllBalanceModel>() {
                        @Override
                        public void onFailure(int code, String message) {
                            mDialog.showMsgDialog("", message);
                        }

                        @Override
                        public void onSuccess(AllBalanceModel response) {
                            // Stores the yiBi balance that is passed to PayModeActivity just
                            // below.
                            hubi= response.getYiBi();
                            // Teachers pay with type 1 and pass the fetched hubi, where other
                            // roles pass 0 for both.
                            PayModeActivity.actionStart((Activity) mContext, REQUEST_CODE_TO_PAY,
                                    packageId,
                                    s, null, Double.valueOf(tv_price.getText().toString().trim()),
                                    month, packageName, s1, currentRole.getRoleName(), false,1,hubi,ifSpecial);
                        }
                    });
                } else {
                    // Other roles pay without beans (type 0).
                    PayModeActivity.actionStart((Activity) mContext, REQUEST_CODE_TO_PAY,
                            packageId,
                            s, null, Double.valueOf(tv_price.getText().toString().trim()),
                            month, packageName, s1, currentRole.getRoleName(), false,0,0,ifSpecial);
                }
            }
        });
        selectMealAdapter.setOnItemClickListener(new SelectMealAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Flips the item's checked flag. notifyItemChanged with payload 1 lets the adapter
                // rebind only that row.
                MealModel mealModel = selectMealAdapter.getMealModels().get(position);
                mealModel.setChecked(!mealModel.isChecked());
                selectMealAdapter.notifyItemChanged(position, 1);
                // In state 4 the check mark changes, but the total and tv_price stay untouched.
                if (state == 4) {
                    return;
                }
                bindView(position);
            }
        });

    }

    /**
     * Shown when paying in state 3. Its confirm button opens InformationActivity, and cancel only
     * closes the dialog.
     */
    private void showAfterMessage() {
        View v = View.inflate(mContext, R.layout.dialog_select_food_after, null);
        afterDialog = new AlertDialog.Builder(mContext).setView(v).create();
        afterDialog.show();
        afterDialog.setCanceledOnTouchOutside(false);
        afterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        afterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_yes = v.findViewById(R.id.tv_yes);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_content.setText(problemText);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InformationActivity.class);
                startActivity(intent);
                afterDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterDialog.cancel();
            }
        });
    }


    /**
     * The parameter hides the state field. The pay click passes 1, and loadInfo passes 2 or 3 from
     * the date comparison.
     */
    private void showBeforeMessage(int state) {
        View v = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        beforeDialog = new AlertDialog.Builder(mContext).setView(v).create();
        beforeDialog.show();
        beforeDialog.setCanceledOnTouchOutside(false);
        beforeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        beforeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = v.findViewById(R.id.tv_yes);
        TextView tv_content = v.findViewById(R.id.tv_content);
        // Any value other than 1, 2 or 3 leaves the text that the layout defines.
        if (state == 1) {
            tv_content.setText(problemText);
        } else if (state == 2) {
            tv_content.setText("缴费时间内如果想换套餐或者增减类型,请去“我的订单”进行退款然后重新购买");
        } else if (state == 3) {
            tv_content.setText("当前超过缴费时间如果想换套餐或者增减类型，请直接联系客服");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeDialog.cancel();
            }
        });
    }


    /**
     * Joins with commas, adding one only when the builder already holds text. So ["a","b"] gives
     * "a,b", an empty array gives "" and ["","b"] gives "b".
     */
    private String arrToString(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Called right after a toggle, so the checked flag already holds its new value. For example,
     * checking 12.5 and then 8 shows "20.5", and unchecking 8 brings it back to "12.5".
     */
    private void bindView(int position) {
        if (selectMealAdapter.getMealModels().get(position).isChecked()) {
            endPrice = endPrice + selectMealAdapter.getMealModels().get(position).getPrice();
        } else {
            endPrice = endPrice - selectMealAdapter.getMealModels().get(position).getPrice();
        }
        tv_price.setText(mDecimalFormat.format(endPrice));
    }


}
