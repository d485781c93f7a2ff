/*
 * Lists the cameras that offer playback for the current student's class, grouped under section
 * titles, and opens a playback screen for a tapped camera. The server returns groups, each with a
 * title and a camera list. These are flattened into one list, where a title item of type 1 comes
 * before its group's cameras of type 2. When nothing is left to show, a placeholder layout
 * replaces the RecyclerView. The adapter is created only after data arrives, and clicks look up
 * the flattened list by position.
 */
package com.hk.syrovel.ui.activity.lookme;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.LookmeListModel230;
import com.hk.syrovel.model.LookmeVideoModel;
import com.hk.syrovel.ui.activity.lookme.past.NormalPastActivity;
import com.hk.syrovel.ui.adapter.LookmeListAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频回看Activity
 */
public class PastListActivity extends BaseActivity {


    private boolean mHasShowDownloadActive = false;

    private LookmeListAdapter mAdapter;

    private FrameLayout mBannerContainer;
    protected RelativeLayout rl_pickup_empty;//空布局
    private RecyclerView mRecyclerview;


    /**
     * Handed to the adapter and indexed by click position, so it has to match what the adapter
     * shows. It is cleared before each refill.
     */
    private List<LookmeVideoModel> listCamaraVideo = new ArrayList<>();

    @Override
    protected void initViewsAndEvents() {
        initView();
        getCamaraVideoList();
    }

    private void initView() {
        initTitleBar("回看", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        mBannerContainer = $(R.id.banner_container);
        rl_pickup_empty = $(R.id.rl_pickup_empty);
        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * 获取所有摄像头信息
     */
    private void getCamaraVideoList() {
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        // Without a current student there is no class id to query. The case is reported, tokenOut
        // is called on the framework listener, and no request is made.
        if (currentStudent == null) {
            CrashReportUtil.postCatchedException("(LookmeListActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }
        mDialog.showLoadingDialog();
        ApiLookme.appGetCameraPlatformListByReturn(mContext, currentStudent.getClazzId(), new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onSuccess(List<LookmeListModel230> data) {
                mDialog.closeDialog();
                // A response that ArrayUtil.isEmpty treats as empty shows the placeholder, and the
                // previous list is left untouched.
                if (ArrayUtil.isEmpty(data)) {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                } else {
                    listCamaraVideo.clear();
                    for (LookmeListModel230 lookmeListModel : data) {
                        List<LookmeVideoModel> classCameraPlatfromList = lookmeListModel.getClassCameraPlatfromList();
                        // Groups without cameras are skipped, so a title is never shown with
                        // nothing under it.
                        if (ArrayUtil.isEmpty(classCameraPlatfromList)) continue;
                        String title = lookmeListModel.getTitle();
                        // Example: group A with 2 cameras, group B with none and group C with 1
                        // give [title A, cam, cam, title C, cam], with types 1, 2, 2, 1, 2.
                        LookmeVideoModel titleModel = new LookmeVideoModel();
                        titleModel.set_titleName(title);
                        // 1 = 标题项，2 = 视频项
                        titleModel.set_itemType(1);
                        listCamaraVideo.add(titleModel);

                        for (LookmeVideoModel lookmeVideoModel : classCameraPlatfromList) {
                            // The server's model objects are tagged in place and added to the list
                            // as they are.
                            lookmeVideoModel.set_itemType(2);
                        }
                        listCamaraVideo.addAll(classCameraPlatfromList);
                    }
                    // Every group may have been skipped even when the response was not empty, so
                    // the flattened list is checked again.
                    if (ArrayUtil.isEmpty(listCamaraVideo)) {
                        rl_pickup_empty.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                        return;
                    }
                    rl_pickup_empty.setVisibility(View.GONE);
                    mRecyclerview.setVisibility(View.VISIBLE);
                    setAdapter();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setAdapter() {
        // Each successful load builds a new adapter and listener around the same listCamaraVideo
        // instance.
        mAdapter = new LookmeListAdapter(mContext);

        mAdapter.setList(listCamaraVideo);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LookmeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes listCamaraVideo directly, which is correct only because the
                // adapter was given this same list.
                LookmeVideoModel lookmeVideoModel = listCamaraVideo.get(position);
                handleVideoItemClick(lookmeVideoModel);
            }
        });
    }

    /**
     * 跳转到回看播放页
     */
    private void handleVideoItemClick(LookmeVideoModel lookmeVideoModel) {
        Intent intent = new Intent(mContext, NormalPastActivity.class);
        // The model travels as an Intent extra, so LookmeVideoModel has to be Parcelable or
        // Serializable.
        intent.putExtra(LOOKME_MODEL, lookmeVideoModel);
        startActivity(intent);
    }


    /**
     * Extra key under which the tapped camera model is passed to NormalPastActivity.
     */
    public static final String LOOKME_MODEL = "lookme_model";
    public static final String LOOKME_ISPAST = "lookme_model";


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_past_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Every item gets a bottom gap equal to space. The first item also gets space on the top and
     * left and half of space on the right, and every other item gets space on the left and right.
     * With space at 45 px, the first item has top 45, left 45, right 22 (integer division) and
     * bottom 45.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = space;


            //第一行则顶部设置为space，其他行为0
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;  // item top
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.right = outRect.left = space;
            }


        }
    }

}
