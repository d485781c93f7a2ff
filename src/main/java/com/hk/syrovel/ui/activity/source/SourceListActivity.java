/*
 * Lists food-sourcing records page by page, with a start date and end date filter chosen through
 * date picker dialogs. PullRefreshAndLoadMoreHelper drives paging: each page request calls
 * loadData, which asks ApiFoodSource for PAGE_SIZE records between startTime and endTime and
 * reports the result back to the helper. The date pickers share startTime and endTime with
 * loadData, and their bounds keep the start date no later than today. They also keep the end date
 * between the start date and the earlier of today and nineteen days after the start. Choosing an
 * end date restarts loading from page 1 when a start date exists; choosing a start date only
 * clears an end date that no longer fits. Tapping a row opens SourceDetailActivity with that
 * record's id.
 */
package com.hk.syrovel.ui.activity.source;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.FoodSourceMoudel;
import com.hk.syrovel.model.FoodSourceResultModel;
import com.hk.syrovel.ui.adapter.SourceAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.api.ApiFoodSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SourceListActivity extends BaseActivity {
    private RecyclerView ry_food_source;
    private SourceAdapter sourceAdapter;
    private PullRefreshAndLoadMoreHelper<SourceAdapter> mPLHelper;
    /**
     * Sent as the page size on every request and passed to the helper together with the server
     * total.
     */
    final int PAGE_SIZE = 15;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private TextView tv_start_time;
    private TextView tv_end_time;
    /**
     * Both dates are "yyyy-MM-dd" strings. They stay null until picked and are sent as the range
     * filter on every page request.
     */
    private String startTime;
    private String endTime;
    /**
     * 1000 × 60 × 60 × 24 × 19 = 1,641,600,000 ms, which still fits in an int, whose maximum is
     * 2,147,483,647. The same expression for 25 days would overflow.
     */
    int TIME_MILLIS_NINETEEN_DAYS = 1000 * 60 * 60 * 24 * 19;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("食材溯源", true);

        tv_start_time = $(R.id.tv_start_time);
        tv_end_time = $(R.id.tv_end_time);
        ry_food_source = $(R.id.ry_food_source);
        ry_food_source.setLayoutManager(new LinearLayoutManager(mContext));

        // The pattern matches the padded string built in the picker callback, so stored dates
        // parse back cleanly.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
    }

    private void initEvent() {
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置开始时间
                getPickupTime(tv_start_time, tv_end_time, true);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置结束时间
                getPickupTime(tv_start_time, tv_end_time, false);
            }
        });
    }

    /**
     * The dialog opens on the stored date for the chosen side, or on today when none is stored.
     * Its min and max limits are set below before it is shown, and the listener writes back into
     * both the label and the matching field.
     */
    private void getPickupTime(final TextView tv_start_time, final TextView tv_end_time, final boolean isStratTime) {
        Calendar calendar = getCalendar(isStratTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from zero, so 1 is added before formatting.
                monthOfYear = monthOfYear + 1;

                // Months and days below 10 are zero-padded, so month 3 and day 7 become "-03-07"
                // and fit the "yyyy-MM-dd" pattern.
                String time = year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

                if (isStratTime) {
                    tv_start_time.setText(time);
                } else {
                    tv_end_time.setText(time);
                }

                // Picking a start date never starts a request; the list reloads only when an end
                // date is picked.
                if (isStratTime) {
                    startTime = time;

                    try {
                        if (!TextUtils.isEmpty(endTime)) {
                            Date endTimeDate = simpleDateFormat.parse(endTime);
                            long endTimeMillis = endTimeDate.getTime();

                            Date startTimeDate = simpleDateFormat.parse(startTime);
                            long startTimeMillis = startTimeDate.getTime();

                            // If the stored end date now falls before the new start, it is cleared
                            // from both the field and the label.
                            if (endTimeMillis < startTimeMillis) {
                                endTime = null;

                                tv_end_time.setText("");
                            }

                            // An end date more than TIME_MILLIS_NINETEEN_DAYS after the new start is
                            // also cleared. When the end precedes the start, the difference is
                            // negative and this check does not fire.
                            long gap = endTimeMillis - startTimeMillis;
                            if (gap > TIME_MILLIS_NINETEEN_DAYS) {
                                endTime = null;

                                tv_end_time.setText("");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The list restarts at page 1 only when both dates are set. resetView runs
                    // first, and the next request sends the new range.
                    endTime = time;

                    if (!TextUtils.isEmpty(startTime)) {
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                    }
                }
            }
        }, year, month, day);


        DatePicker datePicker = datePickerDialog.getDatePicker();


        // A start date can never be later than today.
        if (isStratTime) {
            datePicker.setMaxDate(System.currentTimeMillis());
        } else {
            // If no start date is set yet, the end picker is limited only by today.
            if (TextUtils.isEmpty(startTime)) {
                datePicker.setMaxDate(System.currentTimeMillis());
            } else {
                try {
                    Date startTimeDate = simpleDateFormat.parse(startTime);
                    long startTimeMillis = startTimeDate.getTime();

                    // Suppose the start parses to midnight of some day. The end picker's maximum
                    // is then nineteen days after that midnight, or the current time if that is
                    // earlier.
                    long endTimeMillis = startTimeMillis + TIME_MILLIS_NINETEEN_DAYS;

                    // Setting the minimum to the start keeps a newly picked end date from falling
                    // before the start.
                    datePicker.setMinDate(startTimeMillis);

                    datePicker.setMaxDate(Math.min(endTimeMillis, System.currentTimeMillis()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


        datePickerDialog.show();
    }

    /**
     * Returns the current date and time unless the field for the chosen side holds a parsable
     * date. A parse failure is printed and leaves the calendar at now.
     */
    private Calendar getCalendar(boolean isStratTime) {
        Calendar calendar = Calendar.getInstance();

        if (isStratTime) {
            if (!TextUtils.isEmpty(startTime)) {
                try {
                    Date parse = simpleDateFormat.parse(startTime);
                    calendar.setTime(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(endTime)) {
                try {
                    Date parse = simpleDateFormat.parse(endTime);

                    calendar.setTime(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return calendar;
    }

    public void initData() {
        // The adapter is created here, after initView, because the helper below needs both the
        // RecyclerView and this adapter.
        sourceAdapter = new SourceAdapter(mContext);

        sourceAdapter.setOnItemClickListener(new SourceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, SourceDetailActivity.class);
                // The extra key must match the one SourceDetailActivity reads.
                FoodSourceMoudel foodSourceMoudel = sourceAdapter.getList().get(position);
                intent.putExtra("sourceId", foodSourceMoudel.getId());
                startActivity(intent);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_food_source, sourceAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returning true lets a pull-to-refresh start at any time.
                return true;
            }

        });

        mPLHelper.addPullToRefrensh(ptrFrame);

        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        mPLHelper.addLoadMoreView();

        // The first load requests page 1 with startTime and endTime still null, since no dates
        // have been picked yet.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        // Each callback closes this dialog before it reports to the helper.
        mDialog.showLoadingDialog();
        ApiFoodSource.pageFoodSource(mContext, startTime, endTime, page, PAGE_SIZE, new ApiBase.ResponseMoldel<FoodSourceResultModel>() {
            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.closeDialog();
                // The server's error message goes to the helper, which handles the failed-load
                // display.
                mPLHelper.loadingFail(errmsg);
            }

            @Override
            public void onSuccess(FoodSourceResultModel response) {
                mDialog.closeDialog();
                // The page's records are passed with the server total and PAGE_SIZE, and the
                // helper uses them to decide whether more pages can load.
                mPLHelper.loadingSuccessByTotalCount(response.getDatas(), response.getTotal(), PAGE_SIZE);
            }
        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_source_list;
    }
}
