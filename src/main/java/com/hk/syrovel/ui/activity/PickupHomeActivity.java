/*
 * Shows the current student's pick-up agent records as a paged, pull-to-refresh list, with a
 * title-bar action that opens the publish screen. PullRefreshAndLoadMoreHelper drives paging: it
 * calls loadListData with a page number, and loadData fetches that page and reports success or
 * failure back to the helper. confirm sends one record's confirmation and, on success, updates
 * only that row. A successful return from the publish screen resets the helper and reloads from
 * page 1.
 */
package com.hk.syrovel.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiPickup;
import com.hk.syrovel.model.PickupModel;
import com.hk.syrovel.model.PickupResultModel;
import com.hk.syrovel.ui.adapter.PickupRecordAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;

/**
 * 代接送的首页
 */
public class PickupHomeActivity extends BaseActivity {
    /**
     * The same value goes to the server request and to loadingSuccessByTotalCount, so both sides
     * count pages alike.
     */
    private int PAGE_SIZE = 10;
    private PullRefreshAndLoadMoreHelper<PickupRecordAdapter> mPLHelper;
    private PickupRecordAdapter mAdapter;
    private RecyclerView mRecyclerview;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_home;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("代接送", true);

        // Request code 100 must match the check in onActivityResult for the list to reload after
        // publishing.
        mTitleBarView.setRightText("申请", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PickupPublishActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        // Spacing is given in dp and converted to pixels for the decoration.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        mAdapter = new PickupRecordAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        // Starts the first load at page 1; later pages come through loadListData.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        ApiPickup.selectAgentRelayList(mContext, UserPreferences.getCurrentStudentId(), page, PAGE_SIZE, new ApiBase.ResponseMoldel<PickupResultModel>() {

            @Override
            public void onSuccess(PickupResultModel response) {
                // A null body is reported to the helper as a failure with an empty message.
                if (response != null) {
                    mPLHelper.loadingSuccessByTotalCount(response.getDatas(), response.getTotal(), PAGE_SIZE);
                } else
                    mPLHelper.loadingFail("");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mPLHelper.loadingFail(msg);
            }

        });
    }

    /**
     * position is captured when the call is made, so it must still index the same record when the
     * reply arrives.
     */
    public void confirm(String agentId, final int position) {
        mDialog.showLoadingDialog();
        ApiPickup.confirmAgentRelay(mContext, agentId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();
                // The state is changed locally instead of refetching, and only that row is
                // redrawn.
                mAdapter.getList().get(position).setApplyState(3);
                mAdapter.dataSetChangeItemChanged(position);
            }

            @Override
            public void onFailure(int errorCode, String msg) {//失败
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled returns or other request codes leave the list unchanged; resetView clears the
        // helper before paging restarts.
        if (resultCode == RESULT_OK && requestCode == 100) {
            //申请成功

            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
        }
    }

    /**
     * Puts space below every item and above only the first, so with 15dp each gap between items
     * and at the top is 15dp.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
