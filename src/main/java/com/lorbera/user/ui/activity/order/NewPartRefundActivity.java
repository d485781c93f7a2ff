/*
 * Lets a user pick days of one month on a calendar, then pick dishes on those days, and submits a
 * partial refund for the checked dishes. setView limits the calendar to refundMonth and fetches
 * that month's menus. Each calendar pick or unpick adds or removes that day's FoodMenuModel in
 * foodMenuList, which feeds the per-day list. A horizontal row of column toggles (foodList) and a
 * select-all icon are kept in step with the per-day dish checks, by column index or by dish name.
 * Confirming builds a JSON payload of checked dish ids per day, asks for a reason and posts the
 * refund, finishing with RESULT_OK on success.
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
import android.util.Log;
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
import com.lorbera.user.ui.adapter.NewPartRefundAdapter;
import com.lorbera.user.ui.adapter.RefundAllFoodAdapter;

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
 * 部分退款
 */
public class NewPartRefundActivity extends BaseActivity implements
        CalendarView.OnCalendarInterceptListener,
        //单击如果拦截 就不会响应 Click
        CalendarView.OnCalendarMultiSelectListener //日历执行多选 选与不选都会执行

{

    /**
     * Parsed as yyyy-MM, both for the calendar range and for the month number in the confirm
     * dialog.
     */
    private String refundMonth;
    private ImageView im_back;
    private TextView tv_cancel;
    private TextView tv_sure;
    private CalendarView calendarView;
    private TextView tv_date;
    private RecyclerView ry_cancel_order;
    /**
     * Sent unchanged with the refund request.
     */
    private String orderCode;
    private NewPartRefundAdapter refundAdapter;
    /**
     * Days currently picked on the calendar, with the newest pick first. This is the list
     * refundAdapter shows and the source of every count and of the refund payload.
     */
    private List<FoodMenuModel> foodMenuList;
    /**
     * Every day returned for the month. It stays null until the menu request succeeds, and the
     * calendar listeners are attached only after it is set.
     */
    private List<FoodMenuModel> foodMenuModelList;
    private AlertDialog notificationDialog;
    /**
     * Scheme marks keyed by each Calendar's toString, so a repeated day keeps a single entry.
     */
    private Map<String, Calendar> map;
    /**
     * Parsed as yyyy-MM-dd, like endTime. Only their day of month is used, to bound which calendar
     * days can be clicked.
     */
    private String startTime;
    private String endTime;
    /**
     * Scratch list that getRefundFood rebuilds for each day.
     */
    private List<String> strings;
    /**
     * Number of picked days seen at the last multi-select callback. A new count is compared with
     * it to tell a pick from an unpick.
     */
    private int selectSize=0;
    private ImageView im_select_all;
    private LinearLayout ll_select_all;
    private RecyclerView ry_select_allfood;
    private LinearLayout ll_select_all_btn;

    /**
     * One toggle per dish column, built from the day with the most dishes. Column j lines up with
     * dish position j on each picked day, and names match dishes across days.
     */
    private List<AllFoodSelectModel> foodList;
    private RefundAllFoodAdapter refundAllFoodAdapter;
    private String userName;

    /**
     * Reads every launch extra. setView and the day helpers parse refundMonth, startTime and
     * endTime, so these extras must be in the expected date formats.
     */
    @Override
    protected void getBundleExtras( Bundle extras ) {
        refundMonth = extras.getString("refundMonth");
        orderCode = extras.getString("orderCode");
        userName = extras.getString("userName");
        startTime = extras.getString("startTime");
        endTime = extras.getString("endTime");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_part_refund;
    }

    /**
     * Order matters: initView creates the adapters that initEvent attaches listeners to. setView
     * then creates foodMenuList, foodList and map before any menu data arrives.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        setView();
    }

    private void initView() {
        ll_select_all_btn = $( R.id.ll_select_all_btn );
        ry_select_allfood = $( R.id.ry_select_allfood );
        im_select_all = $( R.id.im_select_all );
        ll_select_all = $( R.id.ll_select_all );
        im_back = $( R.id.im_back );
        tv_cancel = $( R.id.tv_cancel );
        tv_sure = $( R.id.tv_sure );
        tv_date = $( R.id.tv_date );
        calendarView = $( R.id.calendarView );
        ry_cancel_order = $( R.id.ry_cancel_order );

        // Per-day list of picked dates with their dishes, spaced 16dp apart.
        refundAdapter = new NewPartRefundAdapter( mContext );
        ry_cancel_order.setAdapter( refundAdapter );
        ry_cancel_order.setLayoutManager( new LinearLayoutManager( mContext ) );
        ry_cancel_order.addItemDecoration( new SpaceItemDecoration( DensityUtil.dip2px( mContext, 16 ) ) );

        // Column toggles scroll horizontally under the select-all row.
        refundAllFoodAdapter = new RefundAllFoodAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManager( mContext );
        manager.setOrientation( LinearLayoutManager.HORIZONTAL );
        ry_select_allfood.setLayoutManager(  manager );
        ry_select_allfood.setAdapter( refundAllFoodAdapter );
    }

    private void initEvent() {
        //全选
        ll_select_all_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Checks or unchecks every column and every dish together, depending on the
                // current select-all state.
                changeAllChildFood();
            }
        } );
        im_back.setOnClickListener( new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick( View v ) {
                finish();
            }
        } );
        tv_cancel.setOnClickListener( new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick( View v ) {
                finish();
            }
        } );
        tv_sure.setOnClickListener( new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick( View v ) {
                // With no picked day there is nothing to refund, and the tap is ignored silently.
                if (foodMenuList.size()<=0){
                    return;
                }
                // Counts checked dishes over all picked days. A count of zero stops here with a
                // toast.
                int selectFoodSize = 0;
                for (int i = 0; i < foodMenuList.size(); i++) {
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        if (foodMenuModel.getMenuInfoVOList().get(j).isCheckedDish()){
                            selectFoodSize++;
                        }
                    }
                }

                if (selectFoodSize<=0){
                    mToast.showMessage("请选择退款菜品");
                    return;
                }

                String refundDateID = getRefundFood();
                Log.d("退款日期",  "onNoDoubleClick: "+refundDateID );
                // Count the days that have at least one checked dish. The confirm dialog shows
                // this number as the day total.
                int refundNum = 0;
                for (int i = 0; i < foodMenuList.size(); i++) {
                    FoodMenuModel foodMenuModel = foodMenuList.get( i );
                    int selectChildSize = 0;
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        if (foodMenuModel.getMenuInfoVOList().get(j).isCheckedDish()){
                            selectChildSize++;
                        }
                    }
                    if (selectChildSize>0){
                        refundNum++ ;
                    }
                }
                // Type 2 shows the day-count wording. The payload is only sent after a reason is
                // entered in the dialog.
                showNopayDialog( 2,refundDateID, refundNum );
            }
        } );
        //全选 单个选择 全选
        refundAllFoodAdapter.setFoodSelectAllClick( new RefundAllFoodAdapter.FoodSelectAllClick() {
            @Override
            public void allClickListener( int position, boolean isCheck ) {
                // A column toggle checks or unchecks that dish name on every picked day, then
                // refreshes the select-all icon.
                AllFoodSelectModel model = foodList.get( position );
                model.setCheck( isCheck );
                refundAllFoodAdapter.notifyDataSetChanged();
                changeChildFood (model);
                changeAllSelect(isCheck);
            }
        } );

        //单选 全不选
        refundAdapter.setOurSingleFoodClickListener( new NewPartRefundAdapter.OurSingleFoodClickListener() {
            @Override
            public void singleFoodClick( boolean isCheck, int foodPosition, int datePosition ) {
                // A single dish change updates its column toggle and the select-all icon.
                cancelAllCheck( isCheck, foodPosition, datePosition );
            }
        } );
    }

    /**
     * Produce a JSON array with one object per day that has at least one checked item, for example
     * [{"time":"…","foodIds":"id1,id2"}]. Days with nothing checked are left out; placeholder
     * beans (isAdd) are no dishes and are neither counted nor sent. If nothing is checked at all,
     * the result is "[]".
     */
    private String getRefundFood(){
        JSONArray foodJSONArray = new JSONArray();
        for (int i = 0; i < foodMenuList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuList.get(i);
            int selectFoodSize = 0;
            // A JSONException from put is only logged. Only that day is lost, and the remaining
            // days are still added.
            try {
                for (int j = 0; j <foodMenuModel.getMenuInfoVOList().size(); j++) {
                    if (foodMenuModel.getMenuInfoVOList().get(j).isCheckedDish()){
                        selectFoodSize++;
                    }
                }
                if (selectFoodSize>0){
                    JSONObject itemFoodObject = new JSONObject();
                    itemFoodObject.put( "time", foodMenuModel.getDateTime() );
                    strings = new ArrayList<>();
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        FoodMenuModel.MenuInfoVOListBean listBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (listBean.isCheckedDish()){
                            strings.add( listBean.getFoodId() );
                        }
                    }
                    // The checked ids of one day are comma-joined, e.g. ids 7 and 9 become "7,9".
                    itemFoodObject.put( "foodIds", arrToString(strings.toArray( new String[strings.size()] )) );
                    foodJSONArray.put( itemFoodObject );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return foodJSONArray.toString();
    }


    /**
     * Joins with commas and no trailing separator. An empty array gives an empty string, and a
     * single element is returned as it is.
     */
    private String arrToString(String[] arr) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (res.length() > 0) {
                res.append(",");
            }
            res.append(arr[i]);
        }
        return res.toString();
    }


    //退款弹窗
    private void showNopayDialog( int type, String date ,int size) {
        View view = View.inflate( this.mContext, R.layout.dialog_isrefund, null );
        notificationDialog = new AlertDialog.Builder( mContext ).setView( view ).create();
        notificationDialog.show();
        // Tapping outside does not close the dialog; the buttons close it.
        notificationDialog.setCanceledOnTouchOutside( false );
        notificationDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
        notificationDialog.getWindow().getDecorView().setPadding( 0, 0, 0, 0 );
        TextView tv_content = view.findViewById( R.id.tv_content );
        TextView tv_cancel = view.findViewById( R.id.tv_cancel );
        TextView tv_yes = view.findViewById( R.id.tv_yes );
        EditText et_reason = view.findViewById( R.id.et_reason );
        // The reason box drops symbols, spaces and line breaks and caps input at 50 characters.
        setEditTextInputSpeChat( et_reason );
        // refundMonth is parsed again only for its month number. For March, getMonth returns 2 and
        // the text shows 3.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date refundDate=null;
        try {
            refundDate = simpleDateFormat.parse( refundMonth );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Type 1 wording covers the whole month; other types add the count of days passed in as
        // size.
        if (type == 1) {
            tv_content.setText( "退餐将影响" +userName + (refundDate.getMonth()+1)+ "月份用餐，" + "是否确定退餐？" );
        } else {
            tv_content.setText( "退餐将影响" +userName + (refundDate.getMonth()+1)+ "月份共计"+size+"天用餐，" + "是否确定退餐？" );
        }

        tv_yes.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // A blank reason keeps the dialog open and shows a toast. Otherwise type 1 sends
                // an empty date string, other types send the payload, and the dialog closes
                // without waiting for the reply.
                if (StringUtils.isBlank( et_reason.getText().toString() )) {
                    mToast.showMessage( "请填写退款原因" );
                } else {
                    //退款ID
                    Log.d("退款id",  "onClick: "+date );
                    if (type==1){
                        cancleOrder( type,"",et_reason.getText().toString());
                    }else {
                        cancleOrder( type,date,et_reason.getText().toString());
                    }
                    notificationDialog.cancel();
                }
            }
        } );
        tv_cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                notificationDialog.cancel();
            }
        } );
    }

    //退款申请
    private void cancleOrder(int type,String refundDateId,String reasonStr) {
        // The loading dialog is closed in both callbacks. On success the caller gets RESULT_OK
        // with an empty Intent and this screen finishes. On failure the server message is shown
        // and the screen stays open.
        mDialog.showLoadingDialog();
        ApiPackagePay.packageOrderRefundNew( mContext,
                orderCode,
                type,
                refundDateId ,
                reasonStr ,
                new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure( int statusCode, String error_msg ) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog( "",error_msg );
                    }

                    @Override
                    public void onSuccess( String s ) {
                        mDialog.closeDialog();
                        Intent intent = new Intent();
                        NewPartRefundActivity.this.setResult( RESULT_OK, intent );
                        finish();
                    }
                } );
    }

    /**
     * A check turns the select-all icon on only when every column is checked. An uncheck always
     * turns it off. A check that leaves some column unchecked leaves the icon as it was.
     */
    private void changeAllSelect(boolean isSelect) {
       if (isSelect){
           int isSelectCount = 0;
           for (int i = 0; i < foodList.size(); i++) {
               if (foodList.get( i ).isCheck()){
                   isSelectCount++;
               }
           }
           if (isSelectCount==foodList.size()){
               im_select_all.setSelected( true );
           }
       }else{
           im_select_all.setSelected(false);
       }
    }

    /**
     * On check, the dish is marked, and column foodPosition stays checked only if the entry at
     * that index is checked on every picked day, ignoring placeholder beans. The icon then follows
     * all columns. E.g. with two days where column 1 is checked on only one, column 1 goes off. On
     * uncheck, the dish bean is not touched. Every column with its name is cleared, and select-all
     * turns off.
     */
    private void cancelAllCheck(boolean isCheck,int foodPosition,int datePosition) {
        if (isCheck){
            FoodMenuModel.MenuInfoVOListBean singleFoodModel = foodMenuList.get( datePosition).getMenuInfoVOList().get( foodPosition );
            singleFoodModel.setCheck(true);
            boolean isAllSelect = true;
            for (int i = 0; i < foodMenuList.size(); i++) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuList.get( i ).getMenuInfoVOList();
                for (int j = 0; j < menuInfoVOList.size(); j++) {
                    FoodMenuModel.MenuInfoVOListBean foodModel = menuInfoVOList.get( j );
                    // Only the entry at the same index on each day is compared. This is why days
                    // are padded with placeholders to the column layout.
                    if (j==foodPosition){
                        if (!foodModel.isAdd() ){
                            if (!foodModel.isCheck()){
                                isAllSelect = false;
                            }
                        }
                    }
                    }
            }

            foodList.get( foodPosition ).setCheck( isAllSelect );

            boolean isSelectAll = true;
            for (int k = 0; k < foodList.size(); k++) {
                if (!foodList.get( k ).isCheck()){
                    isSelectAll = false;
                }
            }
            im_select_all.setSelected( isSelectAll );

            refundAllFoodAdapter.notifyDataSetChanged();
        }else{
            im_select_all.setSelected(false);
            //全选下单个退款
            String foodName = foodMenuList.get(datePosition).getMenuInfoVOList().get(foodPosition).getName();
            for (int k = 0; k < foodList.size(); k++) {
               if ( foodList.get(k).getName().equals( foodName )){
                   foodList.get( k ).setCheck( false );
               }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * If select-all was on, every column and every dish on every picked day is unchecked;
     * otherwise all of them are checked, placeholders included. Both lists then redraw.
     */
    private void changeAllChildFood(){
        if (im_select_all.isSelected()){
            im_select_all.setSelected( false );
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get( i ).setCheck( false );
            }
            for (int i = 0; i < foodMenuList.size(); i++) {
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                    foodMenuList.get( i ).getMenuInfoVOList().get( j ).setCheck( false );
                }
            }
        }else{
            im_select_all.setSelected( true );
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get( i ).setCheck( true );
            }
            for (int i = 0; i < foodMenuList.size(); i++) {
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                    foodMenuList.get( i ).getMenuInfoVOList().get( j ).setCheck( true );
                }
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * Copies a column's state to every dish with the same name on all picked days. Name equality,
     * not position, decides which dishes follow.
     */
    private void changeChildFood(AllFoodSelectModel model) {
        for (int j = 0; j < foodMenuList.size(); j++) {
            FoodMenuModel foodMenuModel = foodMenuList.get(j);
            for (int i = 0; i < foodMenuModel.getMenuInfoVOList().size(); i++) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                if (menuInfoVOList.get( i ).getName().equals(model.getName())){
                    menuInfoVOList.get( i ).setCheck( model.isCheck() );
                }
            }
        }
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * The lists are created first, so map and foodList exist before the menu reply. The calendar
     * is then limited to the first through last day of refundMonth, e.g. days 1 to 30 for a 30-day
     * month.
     */
    private void setView() {
        initList();
        //日历布局
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date refundDate = null;
        try {
            refundDate = simpleDateFormat.parse( refundMonth );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime( refundDate );

        int year = calendar.get( java.util.Calendar.YEAR ); //年
        int month = calendar.get( java.util.Calendar.MONTH ); //月

        //获得当月最大天数
        calendar.set( java.util.Calendar.DATE, calendar.getActualMaximum( java.util.Calendar.DATE ) );//把日期设置为当月最大天数

        int month1 = month + 1;
        int day = calendar.get( java.util.Calendar.DATE );
        calendarView.setRange( year, month1, 1, year, month1, day );

        tv_date.setText( year + "年" + month1 + "月" );

        // Listeners are attached only on success, so no day can be picked before foodMenuModelList
        // exists.
        mDialog.showLoadingDialog();
        //获取用餐日期有无饭
        ApiFoodMenu.getFoodMenuList( mContext, refundMonth, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure( int i, String s ) {
                mDialog.closeDialog();
                mDialog.showMsgDialog( null, s );
            }

            @Override
            public void onSuccess( List<FoodMenuModel> foodMenuModels ) {
                mDialog.closeDialog();
                // A null list leaves the calendar unmarked and with no listeners attached.
                if (foodMenuModels == null) {
                    return;
                }
                foodMenuModelList = foodMenuModels;
                calendarView.setOnCalendarMultiSelectListener( NewPartRefundActivity.this );
                calendarView.setOnCalendarInterceptListener( NewPartRefundActivity.this );
                // Columns must exist before any day is picked, because the padding in
                // onCalendarMultiSelect compares against foodList.
                setAllFoodSelectView();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
                java.util.Calendar calendarText = java.util.Calendar.getInstance();
                Date date = null;
                for (int i = 0; i < foodMenuModels.size(); i++) {
                    // Days with ifBuy 0, or with ifNormal 0 or 2, get no mark, so
                    // onCalendarIntercept blocks them. Every other day is marked with the fixed
                    // scheme color and its number followed by a meal label.
                    if (foodMenuModels.get( i ).getIfBuy() == 0 || foodMenuModels.get( i ).getIfNormal() == 0 || foodMenuModels.get(i).getIfNormal() == 2) {
                        //没有饭 不显示
                    } else {
                        try {
                            date = simpleDateFormat.parse( foodMenuModels.get( i ).getDateTime() );
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendarText.setTime( date );
                        int year = calendarText.get( java.util.Calendar.YEAR ); //年
                        int month = calendarText.get( java.util.Calendar.MONTH ) + 1; //月
                        int day = calendarText.get( java.util.Calendar.DAY_OF_MONTH ); //日

                        // Two equal Calendar objects are built: one for its string key and one as
                        // the value.
                        map.put( getSchemeCalendar( year, month, day, 0xFF00A95F, foodMenuModels.get( i ).getNumber() + "餐" ).toString(),
                                getSchemeCalendar( year, month, day, 0xFF00A95F, foodMenuModels.get( i ).getNumber() + "餐" ) );
                    }
                }
                calendarView.setSchemeDate( map );
            }
        } );
    }

    /**
     * Must run before the menu reply, since that reply fills map and foodList.
     */
    private void initList(){
        foodMenuList = new ArrayList<>();
        foodList = new ArrayList<>();
        map = new HashMap<>(  );
    }

    //初始化所有套餐
    private void setAllFoodSelectView(){
        // Only a strictly larger dish count replaces the columns, so on a tie the first such day
        // wins. For counts 2, 4, 3 the columns come from the second day. Beans of each day that
        // sets a new maximum are marked as real, not placeholders.
        int maxCount = 0;
        for (int i = 0; i < foodMenuModelList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuModelList.get( i );
            if (foodMenuModel.getMenuInfoVOList().size()>maxCount){
                List<FoodMenuModel.MenuInfoVOListBean>  foodMenuModelMenuInfoVOList = foodMenuModel.getMenuInfoVOList();
                maxCount = foodMenuModelMenuInfoVOList.size();
                // The widest day so far gives the columns; an earlier, narrower day's go.
                foodList.clear();
                for (int j = 0; j < foodMenuModelMenuInfoVOList.size(); j++) {
                    foodMenuModelMenuInfoVOList.get( j ).setAdd( false );

                    AllFoodSelectModel item = new AllFoodSelectModel();
                    item.setName( foodMenuModelList.get( i ).getMenuInfoVOList().get( j ).getName() );
                    foodList.add( item );
                }
            }
        }
        refundAllFoodAdapter.setFoodMenuList( foodList );
    }

    /**
     * Callers pass a month already converted to 1-based, along with the mark color and text.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear( year );
        calendar.setMonth( month );
        calendar.setDay( day );
        calendar.setSchemeColor( color );//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme( text );
        return calendar;
    }

    /**
     * Returning true blocks selection and sends the tap to onCalendarInterceptClick. Only the day
     * of month is compared, so a start on the 5th and an end on the 20th allow days 5 to 20 of the
     * shown month, and only the marked ones.
     */
    @Override
    public boolean onCalendarIntercept( Calendar calendar ) {
        //日期范围外禁用
        if (calendar.getDay() < getStartTimeDay() || calendar.getDay() > getEndTimeDay()) {
            return true;
        } else {
            //无标记的日期禁用单击
            return !calendar.hasScheme();
        }
    }

    /**
     * Parses startTime as yyyy-MM-dd and reformats it as dd, so a value ending in -07 gives 7.
     * This runs on every intercept check.
     */
    private int getStartTimeDay() {
        SimpleDateFormat sdf = new SimpleDateFormat( "dd" );
        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd" );
        Date startDateTime = null;
        try {
            startDateTime = sdf1.parse(  startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Integer.parseInt( sdf.format( startDateTime.getTime() ) );
    }

    /**
     * Same steps as getStartTimeDay, applied to endTime.
     */
    private int getEndTimeDay() {
        SimpleDateFormat sdf = new SimpleDateFormat( "dd" );
        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd" );
        Date endDateTime = null;
        try {
            endDateTime = sdf1.parse( endTime );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt( sdf.format( endDateTime.getTime() ) );
    }


    @Override
    public void onCalendarInterceptClick( Calendar calendar, boolean isClick ) {
        // The same message is shown for every blocked tap, including days outside the start-to-end
        // range.
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

    @Override
    public void onCalendarMultiSelectOutOfRange( Calendar calendar ) {

    }

    @Override
    public void onMultiSelectOutOfSize( Calendar calendar, int maxSize ) {

    }

    /**
     * curSize is compared with selectSize: smaller means this day was removed, larger means it was
     * added, and an equal count does nothing.
     */
    @Override
    public void onCalendarMultiSelect( Calendar calendar, int curSize, int maxSize ) {
        if (curSize!=selectSize){
            // Rebuilds a zero-padded yyyy-MM-dd string so it can equal getDateTime, e.g. month 3
            // and day 7 give -03-07.
            String date = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
          if (curSize<selectSize){
              for (int i = 0; i < foodMenuModelList.size(); i++) {
                  if (date.equals( foodMenuModelList.get( i ).getDateTime() )){
                      // Removal finds the same model object in foodMenuList. The column toggles
                      // are then replayed over the remaining days.
                      foodMenuList.remove( foodMenuModelList.get( i ) );
                      refundAdapter.setFoodMenuList( foodMenuList );
                      changeOtherState(false);
                  }
              }
          }else{
              for (int i = 0; i < foodMenuModelList.size(); i++) {
                  if (date.equals( foodMenuModelList.get( i ).getDateTime() )){
                      //饭的最大数不同时，将加入到新数据里
                      if (foodList.size()>foodMenuModelList.get( i ).getMenuInfoVOList().size()){
                          List<FoodMenuModel.MenuInfoVOListBean> foodInfoList = foodMenuModelList.get( i ).getMenuInfoVOList();
                          for (int j = 0; j < foodList.size(); j++) {
                              if (j >=foodInfoList.size() ){
                                  FoodMenuModel.MenuInfoVOListBean bean = new FoodMenuModel.MenuInfoVOListBean();
                                  bean.setName( foodList.get( j ).getName() );
                                  bean.setAdd( true );
                                  foodMenuModelList.get( i ).getMenuInfoVOList().add( bean );
                              }else{
                                  if (!foodInfoList.get( j ).getName().equals( foodList.get( j ).getName() )) {
                                      FoodMenuModel.MenuInfoVOListBean bean = new FoodMenuModel.MenuInfoVOListBean();
                                      bean.setName( foodList.get( j ).getName() );
                                      bean.setAdd( true );
                                      foodMenuModelList.get( i ).getMenuInfoVOList().add( j, bean );
                                  }
                              }
                          }
                      }

                      // The new day goes to the front, so changeOtherState(true) can read it at
                      // index 0.
                      foodMenuList.add( 0, foodMenuModelList.get( i ) );
                      refundAdapter.setFoodMenuList( foodMenuList );
                      changeOtherState(true);
                  }
              }
          }
          // The select-all row is shown only while at least one day is picked.
          selectSize = curSize;
          if (selectSize<=0){
              ll_select_all.setVisibility( View.GONE );
          }else{
              ll_select_all.setVisibility( View.VISIBLE );
          }
        }
    }

    /**
     * Replays cancelAllCheck for each dish so the column toggles and select-all icon match the
     * picked days. After an add, only the new front day is replayed; after a removal, every
     * remaining day is. With no days left, the removal branch does nothing.
     */
    private void changeOtherState(boolean isAdd) {
        if (isAdd){
                FoodMenuModel foodMenuModel = foodMenuList.get( 0 );
                for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                    boolean isSelect = foodMenuModel.getMenuInfoVOList().get( j ).isCheck();
                    cancelAllCheck( isSelect, j, 0 );
                }
        }else{
            for (int j = 0; j <foodMenuList.size() ; j++) {
                FoodMenuModel foodMenuModel = foodMenuList.get( j );
                for (int i = 0; i < foodMenuModel.getMenuInfoVOList().size(); i++) {
                    boolean isSelect = foodMenuModel.getMenuInfoVOList().get( i ).isCheck();
                    cancelAllCheck( isSelect, i, j );
                }
            }
        }
    }

    /**
     * Any inserted text is dropped whole if it holds a character from the first pattern's ranges
     * or from the listed ASCII and full-width punctuation, or if it is exactly a space or a
     * newline. Returning null keeps the text. Pasting text with a single symbol therefore discards
     * all of it. The 50-character LengthFilter applies alongside.
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter emoji = new InputFilter() {
            Pattern pattern =
                    Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher m = pattern.matcher(source.toString());
                if (matcher.find() || m.find() || source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }

                return null;
            }
        };

        editText.setFilters(new InputFilter[] { emoji, new InputFilter.LengthFilter(50) });
    }
}
