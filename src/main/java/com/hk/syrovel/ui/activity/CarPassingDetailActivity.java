/*
 * Shows one vehicle's paged passing records for the vehicle passed in under the "item" extra. Two
 * month tabs and the carPassTab/carEnterTab pair together choose the query. Every tab change,
 * pull-to-refresh and load-more goes through getData, which reads the shared page and state fields
 * and the selected month tab, clears the list when page is 1, and appends the returned rows. The
 * success callback also fills the header with the person's photo, name, state, phone and tag. A
 * Timer started in initViewsAndEvents keeps a clock label current until onDestroy cancels it, and
 * tapping a record opens VideoPreviewActivity.
 */
package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.model.CarPassingSearchModel;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarPassingDetailActivity extends BaseActivity {
    private TabLayout mTabLayout = null;
    private RecyclerView rvContent = null;
    private CarPassingRecordAdapter adapter;
    private SmartRefreshLayout mRefresher;
    /**
     * One-based page number sent to the server; every change of query resets it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    private TextView carPassTab, carEnterTab, tv_user_department;
    private LinearLayout carEvent;
    /**
     * The only timer behind the clock label; it is cancelled in onDestroy, after which it cannot
     * be scheduled again.
     */
    private Timer tclock = new Timer();
    /**
     * Query filter sent to the server: "1" when carPassTab is chosen (the default), "2" for
     * carEnterTab. It is kept in a field so refresh and load-more reuse the current choice.
     */
    private String state = "1";
    /**
     * The vehicle from the "item" extra; its plate number keys every request and titles the
     * screen, and its department name fills the header.
     */
    private CarPassingSearchModel.DatasDTO mItem;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dorm_check_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initViewsAndEvents and getData dereference mItem, so they rely on this having set it.
        mItem = (CarPassingSearchModel.DatasDTO) extras.getSerializable("item");
    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titleBarView = $(R.id.titlebar);
        titleBarView.setTitleText(mItem.getLicensePlateNumber() + "通行记录");
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        $(R.id.department_layout).setVisibility(View.VISIBLE);
        carEvent = $(R.id.car_event);
        carEvent.setVisibility(View.VISIBLE);
        carPassTab = $(R.id.carPassTab);
        carEnterTab = $(R.id.carEnterTab);

        tv_user_department = $(R.id.tv_user_department);

        mTabLayout = $(R.id.tab_law);
        rvContent = $(R.id.rv_content);

        // The tab index plus one becomes the month argument in getData: the first tab, "本月", sends
        // 1 and the second, "上月", sends 2.
        List<String> list = new ArrayList<>();
        list.add("本月");
        list.add("上月");
        for (String text : list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(text));
        }
        // Picking the other month restarts at page 1, so getData clears the old month's rows
        // before the new ones arrive; reselecting the current tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                page = 1;
                getData(state);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarPassingRecordAdapter(this);
        rvContent.setAdapter(adapter);

        mRefresher = $(R.id.mRefresher);
        // Refresh reloads page 1, which replaces the list, while load-more asks for the next page,
        // which getData appends.
        mRefresher.setEnableRefresh(true);
        mRefresher.setEnableLoadMore(true);

        $(R.id.layout_building_info).setVisibility(View.GONE);
        $(R.id.layout_user_info).setVisibility(View.VISIBLE);

        mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData(state);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getData(state);
            }
        });

        // The resize is posted to run after layout, once the two tabs added above exist as views.
        reflex(mTabLayout);
        // First load: page 1 with state "1". The tab listener was attached after the tabs were
        // added, so adding them did not already start a load.
        getData(state);

        getDate();

        // Each button sets state and page before changeCarTab and getData, so the highlight and
        // the request agree and the list starts again from page 1.
        carPassTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = "1";
                page = 1;
                changeCarTab(state);
                getData(state);
            }
        });

        carEnterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = "2";
                page = 1;
                changeCarTab(state);
                getData(state);
            }
        });

    }

    /**
     * The button matching state gets white text on bg_button_select and the other gets gray text
     * on bg_button_back; any value other than "1" or "2" changes neither button.
     */
    private void changeCarTab(String state) {
        if ("1".equals(state)) {
            carPassTab.setTextColor(Color.WHITE);
            carPassTab.setBackgroundResource(R.drawable.bg_button_select);

            carEnterTab.setTextColor(Color.parseColor("#666666"));
            carEnterTab.setBackgroundResource(R.drawable.bg_button_back);
        } else if ("2".equals(state)) {
            carPassTab.setTextColor(Color.parseColor("#666666"));
            carPassTab.setBackgroundResource(R.drawable.bg_button_back);

            carEnterTab.setTextColor(Color.WHITE);
            carEnterTab.setBackgroundResource(R.drawable.bg_button_select);
        }
    }

    /**
     * Sends the plate number, the month (selected tab index + 1), state and page, all as strings.
     * Example: second tab, carEnterTab, after one load-more sends month "2", state "2", page "2".
     * Clearing before the request on page 1 is what makes refreshes and filter changes replace
     * rows while later pages append.
     */
    private void getData(String state) {

        if (page == 1) {
            adapter.clearList();
        }

        mDialog.showLoadingDialog();
        ApiAttendance.getCarPassingDetail(this, mItem.getLicensePlateNumber(), (mTabLayout.getSelectedTabPosition() + 1) + "", state, page + "", new ApiBase.ResponseMoldel<CarPassingSearchDetailModel>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Either outcome closes the dialog and stops both refresher indicators, so neither
                // spinner is left running.
                mDialog.closeDialog();
                // A failed load-more asks for the same page next time.
                if (page > 1)
                    page--;
                mRefresher.finishLoadMore();
                mRefresher.finishRefresh();
            }

            @Override
            public void onSuccess(CarPassingSearchDetailModel result) {
                mDialog.closeDialog();
                mRefresher.finishLoadMore();
                mRefresher.finishRefresh();

                // The header is rewritten on every page's response, not only the first. State 1
                // gets bg_user_dorm_status, any other state the second background; an empty phone
                // shows "未知", and the department comes from mItem rather than the response.
                Glide.with(mContext).load(result.getStudentImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.default_user_head)).into((RoundedImageView) $(R.id.iv_user_head));
                ((TextView) $(R.id.tv_user_name)).setText(result.getStudentName());
                ((TextView) $(R.id.tv_user_dorm_state)).setText(getStateString(result.getState()));
                ((TextView) $(R.id.tv_user_dorm_state)).setBackgroundResource(result.getState() == 1 ? R.drawable.bg_user_dorm_status : R.drawable.bg_user_dorm_status_2);
                ((TextView) $(R.id.tv_user_account)).setText(TextUtils.isEmpty(result.getPhone()) ? "未知" : result.getPhone());
                tv_user_department.setText(!TextUtils.isEmpty(mItem.getDepartmentName()) ? mItem.getDepartmentName() : "未知");
                ((TextView) $(R.id.tv_user_dorm_statistics)).setText(result.getTag());
                // Rows are only appended here; the reset for page 1 happened before the request
                // was sent.
                adapter.addList(result.getDatas());
            }
        });


    }

    /**
     * Shrinks each tab to the width of its text, with 10 dp on each side, by reading the tab
     * view's private mTextView field through reflection. The field is looked up before any tab is
     * changed, so if it is not found the exception is printed and every tab keeps its default
     * size.
     */
    private void reflex(final TabLayout tabLayout) {
        //优化、精简TabLayout
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度，tab宽度与文字宽度一致
                        int width = mTextView.getWidth();
                        // Before layout the text reports width 0, so it is measured with
                        // unspecified size specs to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Padding was zeroed above, so the tab is exactly as wide as its text: a
                        // 60 px label where 10 dp is 30 px gives a 60 px tab with 30 px margins on
                        // both sides.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the current time as HH:mm right away, then checks every 1000 ms from no delay and
     * rewrites the label whenever the seconds field reads 0. The formatter is used only on the UI
     * thread, here and inside runOnUiThread.
     */
    private void getDate() {
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        final Date date = new Date();
        String dateString = formatter.format(date);
        ((TextView) $(R.id.tv_user_time)).setText("当前时间" + dateString);
        // 每秒检查一次，整分时刷新显示的时间
        tclock.schedule(new TimerTask() {
            @Override
            public void run() {
                final Date now = new Date();
                // TimerTask runs on the Timer's own thread, so the view is updated through
                // runOnUiThread. now is captured so the label shows the minute that was
                // checked.
                if (now.getSeconds() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) $(R.id.tv_user_time)).setText("当前时间" + formatter.format(now));
                        }
                    });
                }

            }
        }, 0, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock's thread ends with the screen.
        tclock.cancel();
    }

    /**
     * 1 maps to "在校"; every other value, including 0 and negatives, maps to "离校".
     */
    private String getStateString(int state) {
        switch (state) {
            case 1:
                return "在校";
            default:
                return "离校";
        }
    }

    /**
     * Rows live in BaseAdapter's list, filled through addList and emptied through clearList by
     * getData. Each row shows the record's content in tv_time and its time in tv_title.
     */
    class CarPassingRecordAdapter extends BaseAdapter<CarPassingSearchDetailModel.CarPassingSearchDetailItemModel, CarPassingRecordAdapter.CarPassingHolder> {
        public CarPassingRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public CarPassingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_log_detail, parent, false);
            return new CarPassingHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CarPassingHolder holder, int position) {
            final CarPassingSearchDetailModel.CarPassingSearchDetailItemModel record = getList().get(position);
            holder.tv_time.setText(record.getContent());
            // Only state 2 shows the label, as "超速"; for any other state the label is GONE, so its
            // "正常" text is not seen.
            holder.tv_type.setText(record.getState() == 2 ? "超速" : "正常");
            holder.tv_type.setVisibility(record.getState() == 2 ? View.VISIBLE : View.GONE);
            holder.tv_title.setText(record.getTime());
            // Opens the video with the record's file URL, the plate number as title, and the whole
            // record under "item".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CarPassingDetailActivity.this, VideoPreviewActivity.class)
                            .putExtra("url", record.getFileUrl())
                            .putExtra("title", mItem.getLicensePlateNumber())
                            .putExtra("item", record));
                }
            });
        }

        class CarPassingHolder extends RecyclerView.ViewHolder {
            TextView tv_time, tv_type, tv_title;

            public CarPassingHolder(View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_type = itemView.findViewById(R.id.tv_type);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
