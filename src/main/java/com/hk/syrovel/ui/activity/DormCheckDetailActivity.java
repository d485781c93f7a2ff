/*
 * Shows dormitory entry and exit records in one of two modes picked by the "function" extra. In
 * mode 0 it loads a building's records grouped by the server into tabs, lists the selected group's
 * students and offers a rules dialog; tapping a student opens this same activity in mode 1 for
 * that student. In mode 1 it shows the student's header and a paged record list, with "this month"
 * and "last month" tabs and pull-to-refresh or load-more driving the page number. getData serves
 * both modes and shares the page counter, both adapters and the tab layout between calls. A Timer
 * refreshes the on-screen clock once a minute until onDestroy cancels it.
 */
package com.hk.syrovel.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hk.syrovel.R;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.TeacherCheckDormDetailModel;
import com.lorbera.framework.model.TeacherCheckDormStudentModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.BuildingRuleVOModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DormCheckDetailActivity extends BaseActivity {
    private long schoolId;
    private long periodId;
    private long stageId;
    private long clazzId;
    /**
     * Filled from getInt, so it is never null after getBundleExtras; a missing extra gives 0.
     */
    private Integer buildingId;
    private String titleName;
    /**
     * Tabs hold server groups in mode 0 and the two month tabs in mode 1.
     */
    TabLayout mTabLayout = null;
    RecyclerView rvContent = null;
    /**
     * Used only in mode 0; studentAdapter below is used only in mode 1.
     */
    DormInOutRecordAdapter adapter = null;
    DormInOutStudentAdapter studentAdapter = null;

    /**
     * Passed unchanged to the building detail request and forwarded when opening a student.
     */
    private int type = 0;
    /**
     * 0 selects building mode; any other value selects student mode.
     */
    private int functionType = 0;
    /**
     * Stays null until the rules request succeeds; showRoomRuleDialog does nothing while it is
     * null.
     */
    private BuildingRuleVOModel ruleVOModel;
    private String studentId;
    /**
     * One-based page for the student request; any call with page 1 empties both adapters first.
     */
    private int page = 1;
    private SmartRefreshLayout mRefresher;
    /**
     * Shown in the header as the total head count; it is taken from the extras, not computed from
     * the loaded data.
     */
    private Integer totalcount;
    private AlertDialog notificationDialog;
    /**
     * Created with the activity, cancelled and nulled in onDestroy.
     */
    private Timer tclock = new Timer();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getLong and getInt return 0 when a key is absent, so missing ids are sent as "0".
        schoolId = extras.getLong("schoolId");
        titleName = extras.getString("titleName");
        periodId = extras.getLong("periodId");
        stageId = extras.getLong("stageId");
        clazzId = extras.getLong("clazzId");
        buildingId = extras.getInt("buildingId");
        type = extras.getInt("type", 0);
        functionType = extras.getInt("function", 0);
        studentId = extras.getString("studentId");
        // Defaults to 0 when absent, which is the case when a student row opens mode 1.
        totalcount = extras.getInt("count", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dorm_check_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView title = $(R.id.titlebar);
        // Mode 1 later replaces this title with the student's name once the data arrives.
        title.setTitleText(titleName+"出入寝记录");
        title.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //规则说明
        if (functionType == 0) {
            // Only mode 0 fetches rules, so the button is offered only there.
            title.setRightText("规则说明", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomRuleDialog();
                }
            });
        }

        mTabLayout = $(R.id.tab_law);
        rvContent = $(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        mRefresher = $(R.id.mRefresher);
        // Both gestures start disabled; mode 1 enables them inside getData, so mode 0 loads
        // exactly once.
        mRefresher.setEnableRefresh(false);
        mRefresher.setEnableLoadMore(false);

        // Loads the list first, then starts the clock that fills the time labels of both layouts.
        getData();
        getDate();
    }

    //显示房间规则
    private void showRoomRuleDialog() {
        // The rules are not there before their request returns, or after it failed.
        if (ruleVOModel == null)
            return;
        // Builds a fresh dialog from dialog_room_rule on every tap; notificationDialog only keeps
        // the latest one for the close button.
        View view = View.inflate(mContext, R.layout.dialog_room_rule, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        // Touches outside the dialog no longer close it, leaving the button or back key.
        notificationDialog.setCanceledOnTouchOutside(false);
        // A transparent window with no decor padding lets the inflated layout's own background and
        // edges show.
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_room_rule_detail = view.findViewById(R.id.tv_room_rule_detail);
        // The rule text is parsed as HTML; every image tag, whatever its source, is drawn as the
        // launcher icon at its intrinsic size.
        tv_room_rule_detail.setText(Html.fromHtml(ruleVOModel.getRuleIntroduce(), new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);  //设置资源地址
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));

        TextView btn_know = view.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Dispatches on functionType; on page 1 it first empties whichever adapters exist, so a
     * refresh or tab change never shows stale rows under the new data.
     */
    private void getData() {
        if (page == 1) {
            if (studentAdapter != null) {
                studentAdapter.clearList();
                studentAdapter.notifyDataSetChanged();
            }
            if (adapter != null) {
                adapter.clearList();
                adapter.notifyDataSetChanged();
            }
        }

        if (functionType == 0) {
            // The rules are fetched again on each mode-0 load; success only stores them, failure
            // shows the message in a dialog.
            ApiUser.getBuildingRule(mContext, new ApiBase.ResponseMoldel<BuildingRuleVOModel>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    mDialog.showMsgDialog(null, msg);
                }

                @Override
                public void onSuccess(BuildingRuleVOModel data) {
                    ruleVOModel = data;
                }
            });

            // Closed again in both callbacks of the detail request.
            mDialog.showLoadingDialog();
            // Ids become strings by concatenation, so a 0 from a missing extra is sent as "0".
            ApiUser.getCheckBuildingDetail(mContext, type, schoolId + "", stageId + "", periodId + "", clazzId + "", buildingId + "",new ApiBase.ResponseMoldel<List<TeacherCheckDormDetailModel>>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                    // Both finish calls are made whichever gesture started the load.
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }

                @Override
                public void onSuccess(final List<TeacherCheckDormDetailModel> data) {
                    mDialog.closeDialog();
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                    TextView tv = $(R.id.tv_building_name);
                    tv.setText("总人数:" + String.valueOf(totalcount) + "人");
                    // One tab per group in list order, so a tab's position is also the index of
                    // its group in data, which onTabSelected relies on.
                    for (TeacherCheckDormDetailModel status : data) {
                        // The "全部" (all) group gets no count; for example a group named "晚归" with
                        // 3 students gives "晚归(3人)".
                        String tabText = status.getTableName() + (status.getTableName().equals("全部") ? ("") : ("(" + status.getBuildingStudentInfoVOList().size() + "人)"));
                        SpannableString tabTitle = new SpannableString(tabText);
                        if (!tabText.equals("全部")) {
                            // The span covers only the count suffix: for "晚归(3人)" the name has
                            // length 2 and the text length 6, so characters 2 to 6 are drawn at 27
                            // pixels.
                            tabTitle.setSpan(new AbsoluteSizeSpan(27), status.getTableName().length(), tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // Only the two long-duration groups, "长时未出" and "长时未归", get a colored
                            // suffix, one color each.
                            if (tabText.startsWith("长时未出") || tabText.startsWith("长时未归")) {
                                tabTitle.setSpan(new ForegroundColorSpan(Color.parseColor(tabText.startsWith("长时未出") ? "#7CB876" : "#F37B38")), status.getTableName().length(), tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle));
                    }
                    // Resizes the new tabs to their text once they are laid out.
                    reflex(mTabLayout);
                    // Tabs exist at this point, but the list and the tab listener are wired only
                    // when at least one group came back.
                    if (null != data && data.size() > 0) {
                        List<TeacherCheckDormDetailModel.StudentInfoVOList> list = data.get(0).getBuildingStudentInfoVOList();
                        // The adapter starts with group 0, so the list is right even if the select
                        // call below does not reach onTabSelected.
                        if (adapter == null) {
                            adapter = new DormInOutRecordAdapter(DormCheckDetailActivity.this);
                            adapter.setList(list);
                            rvContent.setAdapter(adapter);
                        }
                        // The listener captures this response's data and indexes it by tab
                        // position.
                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                List<TeacherCheckDormDetailModel.StudentInfoVOList> list = data.get(tab.getPosition()).getBuildingStudentInfoVOList();
                                if (adapter == null) {
                                    adapter = new DormInOutRecordAdapter(DormCheckDetailActivity.this);
                                    adapter.setList(list);
                                    rvContent.setAdapter(adapter);
                                } else {
                                    // Swaps the existing adapter to the selected group's student
                                    // list.
                                    adapter.setList(list);
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                        mTabLayout.getTabAt(0).select();
                    }
                }
            });
        } else {
            //统计
            $(R.id.layout_building_info).setVisibility(View.GONE);
            // The header switches from the building summary to the student's details.
            $(R.id.layout_user_info).setVisibility(View.VISIBLE);

            // The listener is registered again on every mode-1 load, replacing the previous one.
            mRefresher.setEnableRefresh(true);
            mRefresher.setEnableLoadMore(true);
            mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more asks for the next page; refresh resets to page 1, which empties
                    // the adapter at the top of getData.
                    page++;
                    getData();
                }

                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 1;
                    getData();
                }
            });
            // No tab is selected on the first call, giving "1"; afterwards tab position 0 sends
            // "1" and position 1 sends "2".
            String dateType = mTabLayout.getSelectedTabPosition() == -1 ? "1" : (mTabLayout.getSelectedTabPosition() + 1) + "";
            mDialog.showLoadingDialog();
            ApiUser.getCheckStudentDetail(mContext, studentId + "", page + "", dateType, new ApiBase.ResponseMoldel<TeacherCheckDormStudentModel>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                    // A failed load-more asks for the same page next time.
                    if (page > 1)
                        page--;
                    // Stops whichever gesture indicator is running.
                    mRefresher.finishLoadMore();
                    mRefresher.finishRefresh();
                }

                @Override
                public void onSuccess(TeacherCheckDormStudentModel data) {
                    mDialog.closeDialog();
                    mRefresher.finishLoadMore();
                    mRefresher.finishRefresh();
                    // Loads the avatar with the default head image shown until it arrives.
                    Glide.with(mContext).load(data.getStudentImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.default_user_head)).into((RoundedImageView) $(R.id.iv_user_head));
                    TitleBarView title = $(R.id.titlebar);
                    title.setTitleText(data.getStudentName() + "出入寝记录");

                    TextView tv_user_name = $(R.id.tv_user_name);
                    tv_user_name.setText(data.getStudentName());
                    TextView tv_user_dorm_state = $(R.id.tv_user_dorm_state);
                    // State 1 reads "在寝" (in dorm), 2 "出寝" (out), any other value "未监测到" (not
                    // detected).
                    tv_user_dorm_state.setText(getStateString(data.getState()));
                    // State 1 gets one badge background, every other state the second one.
                    tv_user_dorm_state.setBackgroundResource(data.getState() == 1 ? R.drawable.bg_user_dorm_status : R.drawable.bg_user_dorm_status_2);
                    TextView tv_user_account = $(R.id.tv_user_account);
                    tv_user_account.setText(data.getPhone());
                    TextView tv_user_dorm_statistics = $(R.id.tv_user_dorm_statistics);
                    tv_user_dorm_statistics.setText(data.getTag());
                    // tab
                    String[] monArray = {"本月", "上月"};
                    // The month tabs are added only on the first success, when the count is still
                    // 0; they are added before the listener below exists, so adding them does not
                    // start another load.
                    if (mTabLayout.getTabCount() <= 1) {
                        for (String mon : monArray) {
                            mTabLayout.addTab(mTabLayout.newTab().setText(mon));
                        }
                        reflex(mTabLayout);
                    }
                    List<TeacherCheckDormStudentModel.StudentDormVO> datas = data.getDatas();
                    // The first response creates the adapter; later pages are appended, and after
                    // a refresh page 1 is appended to the list that was just emptied.
                    if (studentAdapter == null) {
                        studentAdapter = new DormInOutStudentAdapter(DormCheckDetailActivity.this);
                        studentAdapter.setList(datas);
                        rvContent.setAdapter(studentAdapter);
                    } else {
                        studentAdapter.addList(datas);
                    }
                    // Replaced on every success; a tab change resets to page 1 and getData reads
                    // the new position into dateType.
                    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            page = 1;
                            getData();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                }
            });
        }
    }


    /**
     * Writes the current HH:mm into both time labels, one per mode layout, then polls every second
     * from a Timer thread.
     */
    private void getDate() {
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        final Date date = new Date();
        TextView tv = $(R.id.tv_building_time);
        tv.setText("当前时间" + formatter.format(date));
        TextView tv1 = $(R.id.tv_user_time);
        tv1.setText("当前时间" + formatter.format(date));
        tclock.schedule(new TimerTask() {
            @Override
            public void run() {
                Date date = new Date();
                // Updates only on a tick whose second is 0, so the labels change once a minute;
                // opened at 10:15:42 the screen shows 10:15 until the tick at 10:16:00.
                if (date.getSeconds() == 0) {
                    // Views may only be changed on the UI thread, so the update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = $(R.id.tv_building_time);
                            tv.setText("当前时间" + formatter.format(date));
                            TextView tv1 = $(R.id.tv_user_time);
                            tv1.setText("当前时间" + formatter.format(date));
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread so its task no longer touches this activity's views
        // after it is gone.
        if (tclock != null) {
            tclock.cancel();
            tclock = null;
        }
    }

    /**
     * Shrinks every tab to the width of its text with 10dp margins on each side, so tabs sit close
     * together instead of being stretched.
     */
    private void reflex(final TabLayout tabLayout) {
        // Posted so it runs after layout, when the tab text views have real widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //拿到tabLayout的mTabStrip属性
                try {
                    // Takes TabLayout's first child to be the strip holding the tab views.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度，使tab宽度与文字宽度一致
                        int width = mTextView.getWidth();
                        // A text view not laid out yet reports 0, so it is measured with an
                        // unspecified spec to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab becomes exactly as wide as its text, and the margins add dp10 on
                        // each side, as converted by DensityUtil.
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
     * Used for the mode-1 header, the mode-0 rows and mode-0 titles: 1 is "在寝" (in dorm), 2 "出寝"
     * (out), else "未监测到" (not detected).
     */
    private String getStateString(int state) {
        switch (state) {
            case 1:
                return "在寝";
            case 2:
                return "出寝";
            default:
                return "未监测到";
        }
    }

    /**
     * Event wording for mode-1 rows: 1 is "入寝" (entered), 2 "出寝" (left), else "未监测到" (not
     * detected).
     */
    private String getTimeStateString(int state) {
        switch (state) {
            case 1:
                return "入寝";
            case 2:
                return "出寝";
            default:
                return "未监测到";
        }
    }

    /**
     * Type 3 is "长时未出" (long time not out), 2 "晚归" (late return), 1 "长时未归" (long time not back),
     * any other "正常" (normal); both adapters blank the text in that last case.
     */
    private String getTypeString(int type) {
        switch (type) {
            case 3:
                return "长时未出";
            case 2:
                return "晚归";
            case 1:
                return "长时未归";
            default:
                return "正常";
        }
    }

    /**
     * Rows of one student's records in mode 1; it shares the row layout with the building adapter
     * but hides the time and state block.
     */
    class DormInOutStudentAdapter extends BaseAdapter<TeacherCheckDormStudentModel.StudentDormVO, DormInOutStudentAdapter.DormIOHolder> {
        public DormInOutStudentAdapter(Context context) {
            super(context);
        }

        @Override
        public DormIOHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dorm_check_detail, viewGroup, false);
            return new DormIOHolder(view);
        }

        @Override
        public void onBindViewHolder(final DormIOHolder holder, final int position) {
            final TeacherCheckDormStudentModel.StudentDormVO record = getList().get(position);
            // Time and state are cleared and their container hidden, because in this mode the time
            // is part of the title.
            holder.tv_time.setText("");
            holder.tv_state.setText("");
            holder.relativeLayout.setVisibility(View.GONE);
            // Title is the record time followed by the state word, using the mode-1 wording
            // whenever functionType is not 0; a time T with state 1 reads T then "入寝".
            holder.tv_title.setText(record.getTime() + (functionType == 0 ? getStateString(record.getState()) : getTimeStateString(record.getState())));
            holder.tv_type.setText(getTypeString(record.getType()));
            // Types 1 to 3 get white text on their own colored badge; any other type clears the
            // text and background set just above.
            switch (record.getType()) {
                case 3:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_green);
                    break;
                case 2:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_purple);
                    break;
                case 1:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_orange);
                    break;
                default:
                    holder.tv_type.setText("");
                    holder.tv_type.setBackground(null);
                    break;
            }
            // Opens the preview with the record's image, this page's title and the same title line
            // as caption.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DormCheckDetailActivity.this.startActivity(new Intent(mContext, StudentPreviewActivity.class).putExtra("url", getList().get(position).getImageUrl())
                            .putExtra("title", titleName + "出入寝记录")
                            .putExtra("bottomInfo", record.getTime() + (functionType == 0 ? getStateString(record.getState()) : getTimeStateString(record.getState()))));
                }
            });
        }

        @Override
        public int getItemCount() {
            return getList().size();
        }

        /**
         * Caches the row's views once per inflated item so binding does not search the view tree
         * again.
         */
        class DormIOHolder extends RecyclerView.ViewHolder {
            TextView tv_time;
            TextView tv_state;
            TextView tv_title;
            TextView tv_type;
            RelativeLayout relativeLayout;

            public DormIOHolder(View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_type = itemView.findViewById(R.id.tv_type);
                relativeLayout = itemView.findViewById(R.id.relativeLayout);
            }
        }
    }

    /**
     * Rows of the selected group's students in mode 0, one per student, showing time, state, name
     * and type badge.
     */
    class DormInOutRecordAdapter extends BaseAdapter<TeacherCheckDormDetailModel.StudentInfoVOList, DormInOutRecordAdapter.DormIOHolder> {
        public DormInOutRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public DormIOHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dorm_check_detail, viewGroup, false);
            return new DormIOHolder(view);
        }

        @Override
        public void onBindViewHolder(final DormIOHolder holder, final int position) {
            final TeacherCheckDormDetailModel.StudentInfoVOList record = getList().get(position);
            // Visible here because this mode shows the time and state block that the student
            // adapter hides.
            holder.relativeLayout.setVisibility(View.VISIBLE);
            // A null or empty time is shown as an empty label.
            holder.tv_time.setText(TextUtils.isEmpty(record.getTime()) ? "" : record.getTime());
            holder.tv_state.setText(getStateString(record.getState()));
            holder.tv_title.setText(record.getStudentName());
            holder.tv_type.setText(getTypeString(record.getType()));
            // State 1 uses one text color and every other state a second color.
            if (record.getState() == 1) {
                holder.tv_state.setTextColor(Color.parseColor("#ff63b5fd"));
            } else {
                holder.tv_state.setTextColor(Color.parseColor("#ffff8a4a"));
            }
            // Same badge rule as the student adapter: types 1 to 3 colored, others blank.
            switch (record.getType()) {
                case 3:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_green);
                    break;
                case 2:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_purple);
                    break;
                case 1:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_orange);
                    break;
                default:
                    holder.tv_type.setText("");
                    holder.tv_type.setBackground(null);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new instance of this activity in mode 1 for the tapped student,
                    // forwarding the ids and type and using the student's name as title; no count
                    // is passed, so that screen's total stays 0.
                    startActivity(new Intent(DormCheckDetailActivity.this, DormCheckDetailActivity.class)
                            .putExtra("schoolId", schoolId).putExtra("titleName", record.getStudentName())
                            .putExtra("periodId", periodId).putExtra("stageId", stageId)
                            .putExtra("clazzId", clazzId).putExtra("buildingId", buildingId)
                            .putExtra("type", type).putExtra("function", 1).putExtra("studentId", record.getStudentId()));
                }
            });
        }

        /**
         * Same cached views as the student adapter's holder, kept separate so each adapter has its
         * own holder type.
         */
        class DormIOHolder extends RecyclerView.ViewHolder {
            TextView tv_time;
            TextView tv_state;
            TextView tv_title;
            TextView tv_type;
            RelativeLayout relativeLayout;

            public DormIOHolder(View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_type = itemView.findViewById(R.id.tv_type);
                relativeLayout = itemView.findViewById(R.id.relativeLayout);
            }
        }
    }
}
