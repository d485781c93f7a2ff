/*
 * Lets the user pick days of a monthly meal order and dishes on those days, then submits a partial
 * refund for them. The month's day data is fetched once into foodMenuModelList. Calendar days with
 * bought meals get a scheme mark, and the intercept callback decides which days can be selected.
 * Each selected day is added to or removed from foodMenuList, which feeds the per-day dish list,
 * while foodList holds the dish-name columns of the header row. cancelAllCheck, changeChildFood
 * and changeAllSelect keep dish checks, column checks and the select-all icon in step. On confirm,
 * the checked dishes become a JSON array sent with a typed reason, and success returns RESULT_OK.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.ui.adapter.PartRefundAdapter;
import com.lorbera.user.ui.adapter.RefundAllFoodAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the calendar's intercept and multi-select listener, but only after the
 * month's menu has loaded.
 */
public class PartRefundActivity extends BaseActivity implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarMultiSelectListener {

    /**
     * ry_cancel_order lists the selected days with their dishes; ry_select_allfood is the
     * horizontal row of dish-name columns used for column-wide checks.
     */
    private RecyclerView ry_cancel_order, ry_select_allfood;

    private PartRefundAdapter refundAdapter;

    private RefundAllFoodAdapter refundAllFoodAdapter;

    private CalendarView calendarView;

    private TextView tv_sure,tv_cancel, tv_date;

    private ImageView im_back, im_select_all;

    private LinearLayout ll_select_all,ll_select_all_btn;

    /**
     * Scheme marks for the calendar, keyed by the string form of each marked day's Calendar.
     */
    private Map<String, Calendar> map;

    /**
     * refundMonth is parsed as yyyy-MM wherever it is read.
     */
    private String refundMonth, orderCode, userName;

    /**
     * foodMenuModelList holds every day returned for the month; foodMenuList holds only the
     * selected days, taken from the same model objects, with the newest selection first.
     */
    private List<FoodMenuModel> foodMenuList, foodMenuModelList;

    /**
     * Column headers, one per dish name of the widest day; a column's index must match the dish
     * index within each padded day.
     */
    private List<AllFoodSelectModel> foodList;

    /**
     * Scratch list refilled by getRefundFood for each day it encodes.
     */
    private List<String> strings;

    /**
     * selectSize keeps the calendar's selection count from the last callback, so a new count shows
     * whether a day was added or removed.
     */
    private int refundHour, selectSize = 0;

    private AlertDialog notificationDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {

        // A missing int extra reads as 0, in which case every cutoff built from refundHour uses
        // the current moment.
        refundMonth = extras.getString("refundMonth");
        refundHour = extras.getInt("refundHour");
        orderCode = extras.getString("orderCode");
        userName = extras.getString("userName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_part_refund;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views and adapters must exist before initEvent attaches listeners to them; setView then
        // loads the data those adapters show.
        initView();
        initEvent();
        setView();
    }

    private void initView() {

        ll_select_all_btn = $(R.id.ll_select_all_btn);
        ry_select_allfood = $(R.id.ry_select_allfood);
        im_select_all = $(R.id.im_select_all);
        ll_select_all = $(R.id.ll_select_all);
        im_back = $(R.id.im_back);
        tv_cancel = $(R.id.tv_cancel);
        tv_sure = $(R.id.tv_sure);
        tv_date = $(R.id.tv_date);
        calendarView = $(R.id.calendarView);
        ry_cancel_order = $(R.id.ry_cancel_order);
        refundAdapter = new PartRefundAdapter(mContext, refundHour);
        ry_cancel_order.setAdapter(refundAdapter);
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));

        refundAllFoodAdapter = new RefundAllFoodAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the dish-name columns sit in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_select_allfood.setLayoutManager(linearLayoutManager);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);
    }

    private void initEvent() {

        // Toggles every column and every dish of the selected days at once.
        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAllChildFood();
            }
        });
        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_sure.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // With no day selected, returns without any message.
                if (foodMenuList.size() <= 0){
                    return;
                }

                // Counts checked dishes across all selected days; zero shows a prompt to choose
                // dishes instead of the dialog.
                int allSize = 0;
                for (int k = 0; k < foodMenuList.size(); k++) {

                    FoodMenuModel menuModel = foodMenuList.get(k);

                    for (int j = 0; j < menuModel.getMenuInfoVOList().size(); j++) {
                        if (menuModel.getMenuInfoVOList().get(j).isCheckedDish()) {
                            allSize = allSize + 1;
                        }
                    }
                }
                if (allSize <= 0) {
                    mToast.showMessage("请选择退款菜品");
                    return;
                }

                String refundFood = getRefundFood();

                // Counts selected days that have at least one checked dish (padding entries are no
                // dishes). This is the day total shown in the confirm dialog; selected days with
                // nothing checked are not counted.
                int columnTime = 0;
                for (int k = 0; k < foodMenuList.size(); k++) {


                    int size = 0;
                    FoodMenuModel menuModel = foodMenuList.get(k);

                    for (int j = 0; j < menuModel.getMenuInfoVOList().size(); j++) {
                        if (menuModel.getMenuInfoVOList().get(j).isCheckedDish()) {
                            size = size + 1;
                        }
                    }

                    if (size > 0) {
                        columnTime = columnTime + 1;
                    }
                }


                // Type 2 carries the per-day JSON and the day count into the dialog.
                showNopayDialog(2, refundFood, columnTime);
            }
        });

        refundAllFoodAdapter.setFoodSelectAllClick(new RefundAllFoodAdapter.FoodSelectAllClick() {
            @Override
            public void allClickListener(int position, boolean check) {
                // position indexes foodList, the same list the header adapter shows. The column's
                // new state is applied to every same-named dish, then select-all is updated.
                AllFoodSelectModel selectModel = foodList.get(position);
                selectModel.setCheck(check);
                refundAllFoodAdapter.notifyDataSetChanged();
                changeChildFood(selectModel);
                changeAllSelect(check);
            }
        });

        // fPos is the dish index within its day and pPos is the day index in foodMenuList.
        refundAdapter.setOurSingleFoodClickListener(new PartRefundAdapter.OurSingleFoodClickListener() {
            @Override
            public void singleFoodClick(boolean check, int fPos, int pPos) {

                cancelAllCheck(check, fPos, pPos);
            }
        });

    }

    /**
     * Builds one JSON object per selected day that has a checked dish, as {"time": dateTime,
     * "foodIds": "id,id"}. Days with nothing checked are left out, padding entries (isAdd, no
     * food id) are not sent, and with no checks at all the result is "[]".
     */
    private String getRefundFood(){
        JSONArray mJSONArray = new JSONArray();

        for (int i = 0; i <foodMenuList.size() ; i++) {

            FoodMenuModel menuModel = foodMenuList.get(i);


            int size = 0;
            try {

                for (int j = 0; j < menuModel.getMenuInfoVOList().size(); j++) {
                    if (menuModel.getMenuInfoVOList().get(j).isCheckedDish()){
                        size = size +1;
                    }
                }


                if(size>0){
                    JSONObject refundFood = new JSONObject();

                    refundFood.put("time", menuModel.getDateTime());
                    // A fresh list per day, so ids never carry over from an earlier day.
                    strings = new ArrayList<>();

                    for (int childPos = 0; childPos <menuModel.getMenuInfoVOList().size(); childPos++) {
                        FoodMenuModel.MenuInfoVOListBean infoVOListBean = menuModel.getMenuInfoVOList().get(childPos);
                        if (infoVOListBean.isCheckedDish()){
                            strings.add(infoVOListBean.getFoodId());
                        }
                    }

                    // Example: checked ids 3 and 7 become the string "3,7".
                    refundFood.put("foodIds", arrToString(strings.toArray(new String[strings.size()])));

                    mJSONArray.put(refundFood);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJSONArray.toString();
    }

    /**
     * Joins values with commas and no spaces; an empty array gives an empty string.
     */
    private String arrToString( String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < values.length; j++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(values[j]);
        }
        return sb.toString();
    }

    /**
     * type selects the message and what is sent: 1 states only the month and sends an empty date,
     * any other value also states size days and sends date. The only call in this class passes 2.
     */
    private void showNopayDialog(final int type, final String date, final int size) {
        View view = View.inflate(mContext, R.layout.dialog_isrefund, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        // A tap outside does not close it, so the user answers through its buttons.
        notificationDialog.setCanceledOnTouchOutside(false);
        // A transparent window background and zero padding let the inflated layout draw its own
        // frame edge to edge.
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        final EditText et_reason  = view.findViewById(R.id.et_reason);

        // The reason input drops special characters and is capped at 50 characters.
        setEditTextInputSpeChat(et_reason);

        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM");
        Date refundStartTime = null;

        try {

            refundStartTime = sdf1.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(type == 1){
            // Date.getMonth is zero-based, hence the +1; refundMonth must parse as yyyy-MM for
            // either message to be built.
            tv_content.setText("退餐将影响" + userName + (refundStartTime.getMonth()+1) + "月份用餐，是否确定退餐？");
        }else{
            tv_content.setText("退餐将影响" + userName + (refundStartTime.getMonth()+1) + "月份共计"+size+"天用餐，是否确定退餐？");
        }

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank reason keeps the dialog open and shows a prompt.
                if (StringUtils.isBlank(et_reason.getText().toString())){
                    mToast.showMessage("请填写退款原因");
                    return;
                }
                if (type == 1){
                    cancleOrder(type, "", et_reason.getText().toString());
                }else{
                    cancleOrder(type, date, et_reason.getText().toString());
                }

                // The dialog closes as soon as the request starts; the outcome is reported by
                // cancleOrder's callbacks.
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
     * Shows a loading dialog during the request. On failure the server message is shown and the
     * screen stays open; on success RESULT_OK is set with an empty Intent and the activity
     * finishes.
     */
    private void cancleOrder(int type, String date, String reason) {

        mDialog.showLoadingDialog();
        ApiPackagePay.packageOrderRefundNew(mContext, orderCode, type, date, reason, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", errorMessage);
            }

            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    /**
     * Turns select-all on only when every column is checked, and off on any uncheck; a check that
     * still leaves some column unchecked keeps the icon as it was.
     */
    private void changeAllSelect(boolean select) {


        if(select){
            int allSize = 0;
            for (int i = 0; i < foodList.size(); i++) {
                AllFoodSelectModel selectModel = foodList.get(i);
                if (selectModel.isCheck()){
                    allSize = allSize + 1;
                }
            }

            if(allSize == foodList.size()){
                im_select_all.setSelected(true);
            }

        }else{
            im_select_all.setSelected(false);
        }
    }

    /**
     * Re-derives the column and select-all state after one dish changes. A check recomputes its
     * column from every selected day; an uncheck clears matching columns by name.
     */
    private void cancelAllCheck(boolean check, int fPos, int pPos) {

        if(check){
            FoodMenuModel.MenuInfoVOListBean infoVOListBean = foodMenuList.get(pPos).getMenuInfoVOList().get(fPos);
            infoVOListBean.setCheck(true);

            boolean allCheck = true;
            for (int i = 0; i <foodMenuList.size() ; i++) {
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                for (int j = 0; j <menuInfoVOList.size() ; j++) {
                    FoodMenuModel.MenuInfoVOListBean dish = menuInfoVOList.get(j);
                    // Only the dish at index fPos in each day matters; the column stays checked
                    // while each such dish is padding or checked.
                    if(j == fPos){
                        if(!dish.isAdd() && !dish.isCheck() ){
                            allCheck = false;
                        }
                    }
                }

            }
            // Example: with two selected days where the first day's dish 2 is checked and the
            // second day's dish 2 is padding, column 2 becomes checked.
            foodList.get(fPos).setCheck(allCheck);

            boolean childSelectAll = true;
            for (int i = 0; i <foodList.size(); i++) {
                if (!foodList.get(i).isCheck()){
                    childSelectAll = false;
                }
            }

            im_select_all.setSelected(childSelectAll);
            refundAllFoodAdapter.notifyDataSetChanged();
        }else{
            // Uncheck path: clears select-all and every column whose name matches the dish,
            // leaving the other columns alone.
            im_select_all.setSelected(false);

            for (int i = 0; i < foodList.size(); i++) {
                AllFoodSelectModel selectModel = foodList.get(i);

                if (selectModel.getName().equals(foodMenuList.get(pPos).getMenuInfoVOList().get(fPos).getName())){
                    foodList.get(i).setCheck(false);
                }

            }

            refundAllFoodAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The select-all icon's current state decides the direction, and padding entries are set along
     * with real dishes.
     */
    private void changeAllChildFood() {

        if(im_select_all.isSelected()){
            im_select_all.setSelected(false);

            for (int i = 0; i < foodList.size(); i++) {
                foodList.get(i).setCheck(false);
            }


            for (int i = 0; i <foodMenuList.size() ; i++) {
                for (int j = 0; j <foodMenuList.get(i).getMenuInfoVOList().size() ; j++) {
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(false);
                }
            }

        }else{

            im_select_all.setSelected(true);
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get(i).setCheck(true);
            }


            for (int i = 0; i <foodMenuList.size() ; i++) {
                for (int j = 0; j <foodMenuList.get(i).getMenuInfoVOList().size() ; j++) {
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(true);
                }
            }
        }

        refundAllFoodAdapter.notifyDataSetChanged();
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * Matches dishes by name, not by index, across every selected day.
     */
    private void changeChildFood(AllFoodSelectModel selectModel) {

        for (int i = 0; i < foodMenuList.size(); i++) {

            FoodMenuModel foodMenuModel = foodMenuList.get(i);

            for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();

                if(menuInfoVOList.get(j).getName().equals(selectModel.getName())){
                    menuInfoVOList.get(j).setCheck(selectModel.isCheck());
                }
            }

        }

        refundAdapter.notifyDataSetChanged();
    }

    private void setView() {

        initList();

        // The same yyyy-MM parse as the dialog; the month range and title are built from it.
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM");
        Date refundStartTime = null;

        try {

            refundStartTime = sdf1.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(refundStartTime);
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;

        // Moving to the last day gives the month length, for example 30 for a 30-day month, which
        // closes the selectable range.
        calendar.set(calendar.DATE, calendar.getActualMaximum(calendar.DATE));// 把日期设置为当月最后一天

        int maxDay = calendar.get(calendar.DATE);// 获取月的最后一天的数字

        // Days outside refundMonth fall outside the range.
        calendarView.setRange(year, month, 1, year, month, maxDay);

        tv_date.setText(year + "年" + month + "月");

        mDialog.showLoadingDialog();
        // Fetches every day of refundMonth; each path of the callback closes the loading dialog.
        ApiFoodMenu.getFoodMenuList(mContext, refundMonth, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMessage);
            }

            @Override
            public void onSuccess(List<FoodMenuModel> foodMenuModelList) {

                // Null data closes the dialog and leaves the calendar listeners unattached, so
                // selections never reach this screen.
                if (foodMenuModelList == null) {
                    mDialog.closeDialog();
                    return;
                }

                PartRefundActivity.this.foodMenuModelList = foodMenuModelList;

                // Columns are built before any day is selected, so padding can follow them.
                setAllFoodSelectView();

                Date date = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Calendar calendar = java.util.Calendar.getInstance();


                for (int i = 0; i < foodMenuModelList.size(); i++) {
                    // Days with ifBuy 0 or ifNormal 2 get no mark, and the intercept treats
                    // unmarked days as not selectable.
                    if (foodMenuModelList.get(i).getIfBuy() == 0 || foodMenuModelList.get(i).getIfNormal() == 2){
                        continue;
                    }

                    try {
                        date = sdf.parse(foodMenuModelList.get(i).getDateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.setTime(date);

                    int year = calendar.get(java.util.Calendar.YEAR);
                    int month = calendar.get(java.util.Calendar.MONTH) + 1;
                    int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

                    // Two equal Calendar objects are built: one gives the map key through
                    // toString, the other is the mark itself, showing getNumber followed by the
                    // meal suffix.
                    map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, foodMenuModelList.get(i).getNumber() + "餐").toString(),
                            getSchemeCalendar(year, month, day, 0xFF00A95F, foodMenuModelList.get(i).getNumber() + "餐"));

                }

                calendarView.setSchemeDate(map);

                // Listeners are attached only after foodMenuModelList is set, because both
                // callbacks read it.
                calendarView.setOnCalendarMultiSelectListener(PartRefundActivity.this);
                calendarView.setOnCalendarInterceptListener(PartRefundActivity.this);

                mDialog.closeDialog();
            }
        });

    }

    private void initList() {
        foodMenuList = new ArrayList<>();
        foodList = new ArrayList<>();
        map = new HashMap<>();
    }
    /**
     * A day whose dish count is higher than that of every earlier day clears isAdd on its dishes
     * and replaces foodList with their names, so the widest day gives the columns. foodList is then
     * handed to the column adapter.
     */
    private void setAllFoodSelectView() {

        int allFoodNum = 0;
        for (int i = 0; i < foodMenuModelList.size(); i++) {

            FoodMenuModel foodMenuModel = foodMenuModelList.get(i);
            if(foodMenuModel.getMenuInfoVOList().size() > allFoodNum){
                allFoodNum = foodMenuModel.getMenuInfoVOList().size();
                foodList.clear();

                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();

                for (int j = 0; j < menuInfoVOList.size(); j++) {
                    menuInfoVOList.get(j).setAdd(false);

                    AllFoodSelectModel selectModel = new AllFoodSelectModel();
                    selectModel.setName(foodMenuModelList.get(i).getMenuInfoVOList().get(j).getName());
                    foodList.add(selectModel);
                }


            }

        }
        refundAllFoodAdapter.setFoodMenuList(foodList);

    }
    /**
     * Builds a marked day; month is 1-based here, as callers pass MONTH + 1.
     */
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
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returns true to block the day.
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The current month is built as yyyy-MM with a zero-padded month so it can equal
        // refundMonth; month index 2 gives 03.
        boolean interceptFromNow = true;
        //退款月份为当月时，截止日之前或无餐品的日期不可点击
        if(refundMonth.equals((c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1  < 10? "0" + (c.get(java.util.Calendar.MONTH) + 1):c.get(java.util.Calendar.MONTH) + 1)).toString())){

            // In the current month a day is open only if it is marked and not before the finish
            // day. Example: with the 10th as finish day, a marked 9th is blocked and a marked 10th
            // is open.
            if(!isSmallFinishDay(calendar) && calendar.hasScheme()){
               interceptFromNow = false;
            }
        }else{

            //其他月份仅有餐品的日期可点击
            if(!calendar.hasScheme()){
                interceptFromNow = true;
            }else{
                interceptFromNow = false;
            }
        }

        return interceptFromNow;
    }

    private boolean isSmallFinishDay(Calendar calendar) {

        // Builds yyyy-MM-dd with zero padding; for example month 3, day 5 gives -03-05, so it
        // parses the same way as getFinishDay's output.
        String time = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-"
                + (calendar.getDay()  < 10 ? "0" + calendar.getDay() : calendar.getDay());

        int sizeDay = getViewTimeCompareSize(time, getFinishDay());

        // Flag 3 means the finish day is later than this day, so this day falls before the cutoff.
        if(sizeDay == 3){
           return true;
        }else{
            return false;
        }
    }

    /**
     * The finish day is the date of now plus refundHour hours. If that date has a menu and its
     * last real dish is not later than that moment, the finish day moves one day on.
     */
    private String getFinishDay() {

        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
        // refundHour is converted to milliseconds in int arithmetic, which holds its value only
        // for refundHour up to 596.
        String refundEndTime = getEndTimeHM(refundHour);
        String refundEndTime1 = getEndTime(refundHour);

        for (int i = 0; i <foodMenuModelList.size() ; i++) {

            FoodMenuModel foodMenuModel = foodMenuModelList.get(i);

            if(refundEndTime1.equals(foodMenuModel.getDateTime())){
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();

                // The last real dish's getTime() must parse as "yyyy-MM-dd HH:mm"; padding entries
                // (isAdd) have no time. A parse failure returns 0, which takes the next-day branch.
                int last = menuInfoVOList.size() - 1;
                while (last > 0 && menuInfoVOList.get(last).isAdd()) {
                    last--;
                }
                int sizeTime = getTimeCompareSize(refundEndTime, menuInfoVOList.get(last).getTime());

                if(sizeTime == 3){
                    // Example: with the end moment at 11:30 tomorrow and the last dish at 12:00
                    // tomorrow, flag 3 keeps tomorrow as the finish day; an end moment of 12:30
                    // would give the day after.
                    return sdf1.format(new Date().getTime() + refundHour * 60 * 60 * 1000);
                }else{
                    // 86400000 ms is one day.
                    return sdf1.format(new Date().getTime() + refundHour * 60 * 60 * 1000 + 86400000l);
                }
            }

        }

        // With no menu on the end date, the finish day is that date itself.
        return sdf1.format(new Date().getTime() + refundHour * 60 * 60 * 1000);

    }

    private String getEndTimeHM(int hour) {
        // The same moment as getEndTime, with hours and minutes, for comparing against dish times.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(new Date().getTime() + hour * 60 * 60 * 1000));
    }

    private String getEndTime(int hour) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(new Date().getTime() + hour * 60 * 60 * 1000));
    }

    /**
     * Returns 1 when endTime is earlier than startTime, 2 when they are equal, 3 when endTime is
     * later, and 0 when either fails to parse as yyyy-MM-dd HH:mm.
     */
    private int getTimeCompareSize(String startTime, String endTime) {

        int flag = 0;
        SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date now = myFmt2.parse(startTime);
            Date date=myFmt2.parse(endTime);
            if(date.getTime() < now.getTime()){
                flag = 1;
            }else if(date.getTime() == now.getTime()){
                flag = 2;
            }else if(date.getTime() > now.getTime()){
                flag = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The same flags as getTimeCompareSize at day precision, because the pattern stops at dd.
     */
    private int getViewTimeCompareSize(String startTime, String endTime) {
        int flag = 0;

        SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = myFmt2.parse(startTime);
            Date date=myFmt2.parse(endTime);
            if(date.getTime() < now.getTime()){
                flag = 1;
            }else if(date.getTime() == now.getTime()){
                flag = 2;
            }else if(date.getTime() > now.getTime()){
                flag = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;

    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // Shown for every day the intercept blocks.
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {

        // Same count as last time: no day was added or removed, so nothing changes.
        if(curSize == selectSize){
            return;
        }

        // Zero-padded to match the yyyy-MM-dd dateTime strings of the fetched days.
        String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
        String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";

        String date = calendar.getYear() + "-" + month + "-" + day;

        // A smaller count means a day was deselected; it is removed, and column checks are
        // recomputed from the days that remain.
        if(curSize < selectSize){
            for (int i = 0; i <foodMenuModelList.size() ; i++) {
                if(date.equals(foodMenuModelList.get(i).getDateTime())){
                    FoodMenuModel model = foodMenuModelList.get(i);
                    foodMenuList.remove(model);
                    refundAdapter.setFoodMenuList(foodMenuList);
                    changeOtherState(false);
                }
            }
        }else{

            for (int i = 0; i <foodMenuModelList.size() ; i++) {
                if(date.equals(foodMenuModelList.get(i).getDateTime())){
                    // Pads the day so its dish indexes line up with the columns. The padding is
                    // written into the fetched model, so reselecting the day finds it already
                    // aligned.
                    if(foodList.size() > foodMenuModelList.get(i).getMenuInfoVOList().size()){
                        List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModelList.get(i).getMenuInfoVOList();

                        for (int j = 0; j <foodList.size() ; j++) {
                            // Past the day's list a padding entry with the column's name is
                            // appended, and a name mismatch inserts one at j. Example: columns A,
                            // B, C and a day holding only A get B and C appended.
                            if(j >= menuInfoVOList.size()){

                                FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                menuInfoVOListBean.setName(foodList.get(j).getName());
                                menuInfoVOListBean.setAdd(true);
                                foodMenuModelList.get(i).getMenuInfoVOList().add(menuInfoVOListBean);

                            }else if(!menuInfoVOList.get(j).getName().equals(foodList.get(j).getName())){

                                FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                menuInfoVOListBean.setName(foodList.get(j).getName());
                                menuInfoVOListBean.setAdd(true);
                                foodMenuModelList.get(i).getMenuInfoVOList().add(j, menuInfoVOListBean);
                            }
                        }

                    }

                    // The newest selection goes to index 0, which changeOtherState(true) reads.
                    foodMenuList.add(0, foodMenuModelList.get(i));
                    refundAdapter.setFoodMenuList(foodMenuList);
                    changeOtherState(true);
                }
            }

        }

        // The select-all row is visible only while at least one day is selected.
        this.selectSize = curSize;

        if (selectSize <= 0){
            ll_select_all.setVisibility(View.GONE);
        }else{
            ll_select_all.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replays each dish's check state through cancelAllCheck: on add only the new day at index 0,
     * on removal every remaining day, so column and select-all checks match the current selection.
     */
    private void changeOtherState(boolean add) {
        if(add){
            FoodMenuModel foodMenuModel = foodMenuList.get(0);
            for (int i = 0; i <foodMenuModel.getMenuInfoVOList().size() ; i++) {
                FoodMenuModel.MenuInfoVOListBean childMenu = foodMenuModel.getMenuInfoVOList().get(i);
                cancelAllCheck(childMenu.isCheck(), i, 0);
            }
        }else{
            for (int i = 0; i <foodMenuList.size() ; i++) {
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j = 0; j <foodMenuModel.getMenuInfoVOList().size() ; j++) {
                    FoodMenuModel.MenuInfoVOListBean childMenu = foodMenuModel.getMenuInfoVOList().get(j);
                    cancelAllCheck(childMenu.isCheck(), j, i);

                }

            }

        }

    }

    /**
     * Required by the multi-select listener; out-of-range and over-size picks are ignored.
     */
    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    /**
     * 设置editext不能输入表情和特殊字符
     **/
    public static void setEditTextInputSpeChat(EditText editText) {
        // Rejects the whole inserted chunk when it holds a character from either pattern, is a
        // single space or is a newline; returning null keeps the input as typed.
        InputFilter emojiFilter=new InputFilter(){
            Pattern emoji = Pattern .compile ( "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                Matcher emojiMatcher= null;
                // The listed ASCII and full-width punctuation are refused.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher m = pattern.matcher(source.toString());

                emojiMatcher = emoji .matcher(source);
                // Because the check runs on the whole chunk, pasted text containing one such
                // character is dropped entirely.
                if (emojiMatcher .find ()||m.find() || source .equals(" ")||source .toString().contentEquals("\n")){
                    return "" ;
                }

                return null ;
            }

        };
        // The 50-character cap applies after the character filter.
        editText.setFilters(new InputFilter[] { emojiFilter,new InputFilter.LengthFilter(50) });
    }
}
