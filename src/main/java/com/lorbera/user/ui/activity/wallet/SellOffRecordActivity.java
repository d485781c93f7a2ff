/*
 * Displays the withdrawal history in a RecyclerView with pull-to-refresh and load-more, driven by
 * PullRefreshAndLoadMoreHelper. initViewsAndEvents first sets up the title bar and finds the list,
 * state and refresh views. It then calls initRecy, which hands those views to the helper and
 * starts loading from page 1.
 */
package com.lorbera.user.ui.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.RecordAdapter;

public class SellOffRecordActivity extends BaseActivity {

    private RecordAdapter recordAdapter;
    private RecyclerView ry_record;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private PullRefreshAndLoadMoreHelper<RecordAdapter> mPLHelper;
    final int PAGE_SIZE = 15;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sell_off_record;
    }


    @Override
    protected void initViewsAndEvents() {
        initView();
        initRecy();
    }

    /**
     * Relies on initView having run, because ptrFrame, multiStateView and ry_record are handed to
     * the helper here. loadingStart(1) begins at the first page.
     */
    private void initRecy() {
        recordAdapter = new RecordAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_record, recordAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed in any state.
                return true;
            }

            @Override
            public void loadListData(int page) {
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }

    private void initView() {
        initTitleBar("提现记录", true);
        // Hides the divider line under the title bar.
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ry_record = $(R.id.ry_record);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
    }
}
