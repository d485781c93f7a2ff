/*
 * Shows one student's dorm in/out records for the month chosen by a tab, under a header with the
 * student's photo, state and tag. getBundleExtras reads the launch extras. initViewsAndEvents
 * wires the title bar and pull-to-refresh, then calls getData, which fetches one page through
 * ApiUser.getCheckStudentDetail using the shared page counter and the selected tab. Each success
 * fills the header, adds the two month tabs once, and either creates the adapter or appends to it.
 * A refresh or a tab change resets page to 1, which makes getData clear the list first; the inner
 * adapter binds each record and opens a preview of its image on tap.
 */
package com.hk.syrovel.ui.activity;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hk.syrovel.R;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.TeacherCheckDormStudentModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.api.ApiUser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

public class DormStudentCheckDetailActivity extends BaseActivity {

    private Timer tclock = new Timer();
    private long schoolId;
    private String titleName;
    private Integer periodId;
    private long stageId;
    private Integer clazzId;
    private Integer buildingId;
    TabLayout mTabLayout =null;
    RecyclerView rvContent=null;
    DormInOutStudentAdapter adapter=null;
    private int type=0;
    private int functionType=0;
    private String studentId;
    private Integer totalcount;
    /**
     * Page numbers start at 1. A refresh or a tab change resets this to 1, a load-more increments
     * it before requesting, and a failed load-more steps it back.
     */
    private int page=1;
    private SmartRefreshLayout mRefresher;
    private AlertDialog notificationDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        schoolId = extras.getLong("schoolId");
        titleName = extras.getString("titleName");
        periodId = extras.getInt("periodId");
        stageId = extras.getLong("stageId");
        clazzId = extras.getInt("clazzId");
        buildingId = extras.getInt("buildingId");
        type=extras.getInt("type",0);
        functionType=extras.getInt("function",0);
        studentId=extras.getString("studentId");
        totalcount=extras.getInt("count",0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dorm_student_check_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titleBarView = $(R.id.titlebar);
        titleBarView.setTitleText(titleName+"出入寝记录");
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setRightIcon(R.drawable.btn_modify_dormitory, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ModifyDormitoryActivity.class));
            }
        });
        mTabLayout =$(R.id.tab_law);
        rvContent=$(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        mRefresher =  $(R.id.mRefresher);
        // Both gestures reuse getData, and the page value alone decides whether the results
        // replace the list or extend it.
        mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
            }
        });
        getData();
    }
    private void getData(){
        // Clearing happens before the request, so a refresh shows an empty list until the response
        // arrives. On the very first call the adapter is still null, so nothing is cleared.
        if(page==1&&adapter!=null){
            adapter.clearList();
        }
        // Tab positions are zero-based, so the first tab sends "1" and the second sends "2". If no
        // tab is selected, getSelectedTabPosition returns -1 and "0" is sent.
        ApiUser.getCheckStudentDetail(mContext, ""+studentId, ""+page, "" + (mTabLayout.getSelectedTabPosition() + 1 )+"", new ApiBase.ResponseMoldel<TeacherCheckDormStudentModel>() {
            @Override
            public void onFailure(int code, String msg) {
                // Both finish calls run because either a refresh or a load-more may have started
                // this request. A failed load-more asks for the same page next time.
                mDialog.showMsgDialog(null, msg);
                if (page > 1)
                    page--;
                mRefresher.finishLoadMore();
                mRefresher.finishRefresh();
            }

            @Override
            public void onSuccess(TeacherCheckDormStudentModel model) {
                mRefresher.finishLoadMore();
                mRefresher.finishRefresh();

                Glide.with(mContext).load(model.getStudentImageUrl())
                        .apply(new RequestOptions().placeholderOf(R.drawable.default_user_head))
                        .into((RoundedImageView) $(R.id.iv_user_head));
                // The title set in initViewsAndEvents from the titleName extra is replaced here
                // with the student name from the response.
                TitleBarView titleBarView = $(R.id.titlebar);
                titleBarView.setTitleText(model.getStudentName()+"出入寝记录");
                TextView tvState=$(R.id.tv_user_dorm_state);
                tvState.setText(getStateString(model.getState()));
                // The text is set only when both the time and the building name are non-empty;
                // otherwise the view keeps whatever text it already had.
                if (!TextUtils.isEmpty(model.getBuildingTime()) && !TextUtils.isEmpty(model.getBuildingName())) {
                    TextView tv = $(R.id.studentKnowing);
                    tv.setText("自" + model.getBuildingTime() + "之后住" + model.getBuildingName());
                }
                TextView state=$(R.id.tv_user_dorm_state);
                // State 1 gets the first background, and any other value, including unknown codes,
                // gets the second.
                state.setBackgroundResource(model.getState()==1?R.drawable.bg_user_dorm_status:R.drawable.bg_user_dorm_status_2);
                TextView tvStudent=$(R.id.tv_user_dorm_statistics);
                tvStudent.setText(model.getTag());
                String[] lawGroup = {"本月", "上月"};
                // The count check adds the two tabs only on a success that finds at most one tab,
                // so later pages and refreshes skip it. reflex runs right after, once the tabs
                // exist.
                if (mTabLayout.getTabCount() <= 1) {
                    for (String str : lawGroup) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(str));
                    }
                    reflex(mTabLayout);
                }
                List<TeacherCheckDormStudentModel.StudentDormVO> records=model.getDatas();
                // The first success creates and attaches the adapter, and later ones append.
                // Because getData already cleared the list for page 1, appending after a refresh
                // or a tab change acts as a replace.
                if(adapter==null){
                    adapter=new DormInOutStudentAdapter(DormStudentCheckDetailActivity.this);
                    adapter.setList(records);
                    rvContent.setAdapter(adapter);
                }else{

                    adapter.addList(records);
                }
                // The listener is set again on every success. Selecting a tab resets to page 1 and
                // refetches, so the list shows only that tab's records.
                mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        page=1;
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
    class DormInOutStudentAdapter extends BaseAdapter<TeacherCheckDormStudentModel.StudentDormVO, DormInOutStudentAdapter.DormIOHolder> {

        public DormInOutStudentAdapter(Context context) {
            super(context);
        }

        @Override
        public DormIOHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(mContext).inflate(R.layout.item_dorm_check_detail,parent,false);
            return new DormIOHolder(view);
        }

        @Override
        public void onBindViewHolder(DormIOHolder holder, final int position) {
            final TeacherCheckDormStudentModel.StudentDormVO record=getList().get(position);
            // Holders are recycled, so the time and state texts are cleared and the extra layout
            // is hidden on every bind; without this, a reused row could show another record's
            // values.
            holder.tv_time.setText("");
            holder.tv_state.setText("");
            holder.relativeLayout.setVisibility(View.GONE);
            // The title joins the record time with the state label from getStateString.
            holder.tv_title.setText(record.getTime()+getStateString(record.getState()));
            holder.tv_type.setText(getTypeString(record.getType()));
            // Types 1 to 3 get white text on a colour-coded background; for example, type 2 shows
            // the label getTypeString gives for 2 on the purple background. Any other type clears
            // the label set just above and removes the background, so those rows show no tag.
            switch (record.getType()){
                case 1:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_orange);
                    break;
                case 2:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_purple);
                    break;
                case 3:
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_type.setBackgroundResource(R.drawable.bg_dorm_student_type_green);
                    break;
                default:
                    holder.tv_type.setText("");
                    holder.tv_type.setBackground(null);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets this record's image URL, the activity title and the same
                    // time-plus-state text shown in the row.
                    startActivity(new Intent(mContext, StudentPreviewActivity.class).putExtra("url",getList().get(position).getImageUrl()).putExtra("title",titleName+"出入寝记录").putExtra("bottomInfo",record.getTime()+getStateString(record.getState())));
                }
            });

        }
        /**
         * Looks up the row views once for each inflated item view, so binding does not search the
         * view tree again.
         */
        class DormIOHolder extends RecyclerView.ViewHolder {
            RelativeLayout relativeLayout;
            TextView tv_time;
            TextView tv_state;
            TextView tv_title;
            TextView tv_type;

            public DormIOHolder(View itemView) {
                super(itemView);
                tv_time=itemView.findViewById(R.id.tv_time);
                tv_state=itemView.findViewById(R.id.tv_state);
                tv_title=itemView.findViewById(R.id.tv_title);
                tv_type=itemView.findViewById(R.id.tv_type);
                relativeLayout=itemView.findViewById(R.id.relativeLayout);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards any scheduled tasks and lets the timer thread end; nulling the field
        // makes a second call skip the cancel.
        if (tclock != null) {
            tclock.cancel();
            tclock = null;
        }
    }

    /**
     * Makes each tab exactly as wide as its text, with 10dp on each side. The work is posted to
     * the tab layout so that it runs after the newly added tab views are attached.
     */
    private void reflex(final TabLayout tabLayout) {
        //每个tab的宽度设为文字宽度，并设置左右间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int margin = DensityUtil.dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is removed so that the width assigned below equals the text
                        // width.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Before the first layout pass the width is 0. measure(0, 0) uses
                        // unspecified specs on both axes, which gives the text's natural width
                        // instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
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
     * State codes 1 and 2 each get their own label; every other value, including 0, gets the
     * fallback label.
     */
    private String getStateString(int state){
        switch (state){
            case 1:
                return "在寝";
            case 2:
                return "出寝";
            default:
                return "未监测到";
        }
    }
    private String getTimeStateString(int state){
        switch (state){
            case 1:
                return "入寝";
            default:
                return "出寝";
        }
    }
    /**
     * Codes 1 to 3 each have their own label, and every other code gets a default label, which the
     * adapter's default case then blanks.
     */
    private String getTypeString(int type){
        switch (type){
            case 1:
                return "长时未归";
            case 2:
                return "晚归";
            case 3:
                return "长时未出";
            default:
                return "正常";
        }
    }
}
