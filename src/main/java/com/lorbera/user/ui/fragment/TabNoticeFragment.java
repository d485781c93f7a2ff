/*
 * Lists notices in a paged RecyclerView with swipeable rows and pull-to-refresh, loaded through
 * ApiMessage.getNoticeList234 by way of PullRefreshAndLoadMoreHelper. Tapping a notice opens
 * NoticeDetailActivity. For an unread notice, the tap also marks it read in memory and through
 * MessageHelper, then posts event 105. The adapter is built with the fragment itself, and
 * deleteMessage, refreshList and setAllNoticeReaded are public for outside callers. onEventComming
 * reloads page 1 on a push whose count is zero or on event 106.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.ui.activity.message.NoticeDetailActivity;
import com.lorbera.user.ui.adapter.NoticeAdapter;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TabNoticeFragment extends BaseLazyFragment {

    private  int PAGE_SIZE = 10;
    /**
     * Type sent with every deletion; it stays 0, as do the type passed to the list request and to
     * setMessageReaded.
     */
    private int msgType = 0;

    private PullRefreshAndLoadMoreHelper<NoticeAdapter> mPLHelper;
    private NoticeAdapter mAdapter;


    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_notice;
    }

    @Override
    protected void initViewsAndEvents() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Lets rows be swiped open, for instance to reach deleteMessage through the adapter.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        ptrFrame.addUseLazyPapingTouchSlopView(recyclerView);
        mAdapter = new NoticeAdapter(this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mPLHelper = new PullRefreshAndLoadMoreHelper<NoticeAdapter>(mContext, recyclerView, mAdapter, new
                PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

                    @Override
                    public void loadListData(int pageIndex) {
                        loadData(pageIndex);
                        TLog.i(TAG_LOG,"initViewsAndEvents -- loadListData ..." );
                    }


                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }
                });
        mPLHelper.addPullToRefrensh(ptrFrame);
        // 空数据状态的布局
        multiStateView.setViewForState(R.layout.layout_view_empty, MultiStateView.VIEW_STATE_EMPTY);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }





    private void loadData(int page){
        TLog.i(TAG_LOG,"loadData ... page :"+page);
        // Requests one page with type 0 and a null second argument; the items and the total go to
        // the helper with PAGE_SIZE, and failures go to loadingFail.
        ApiMessage.getNoticeList234(mContext, 0,null , page, PAGE_SIZE, new ApiBase.ResponseMoldel<NoticeAndMsgResultModel>() {
            @Override
            public void onSuccess(NoticeAndMsgResultModel model) {
                mPLHelper.loadingSuccessByTotalCount(model.getDatas(),model.getTotal(),PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    /**
     * The detail screen starts first, with the model as an extra. Only an unread notice (if_read
     * 0) is changed: it is set to 1, only its row is redrawn, the read state is recorded through
     * MessageHelper, and event 105 is posted. An already-read notice changes nothing.
     */
    private NoticeAdapter.OnItemClickListener onItemClickListener = new NoticeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            NoticeAndMsgModel noticeModel = mAdapter.getList().get(position);
            Intent intent = new Intent(mContext,NoticeDetailActivity.class);
            intent.putExtra("noticeModel",noticeModel);
            startActivity(intent);
            if(noticeModel.getIf_read() == 0){
                noticeModel.setIf_read(1);
                mAdapter.dataSetChangeItemChanged(position);
                MessageHelper.setMessageReaded(noticeModel.getId(),0);
                EventBus.getDefault().post(new EventCenter<>(105));

            }

        }

    };




    /**
     * The model is captured before the request, so the unread check still sees the removed item.
     * Removal takes that model out of the list as it is when the reply comes (a reload in between
     * may have moved or dropped it). Event 105 is posted only when an unread notice was deleted.
     */
    public void deleteMessage(final int position){
        final NoticeAndMsgModel noticeModel = mAdapter.getList().get(position);
        mDialog.showLoadingDialog();
        ApiMessage.deleteMessage(mContext,noticeModel.getId(), msgType, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object model) {
                mDialog.closeDialog();
                mAdapter.getList().remove(noticeModel);
                mAdapter.dataSetChange();
                if (noticeModel.getIf_read() == 0){
                    EventBus.getDefault().post(new EventCenter<>(105));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                // On failure the list is left unchanged and only a toast shows the server's
                // message.
                mToast.showMessage(msg);
            }
        });
    }




    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()){
            // Only a count of 0 reloads from page 1; any other count leaves the list as it is.
            // getData must hold an Integer here, because a null makes the unboxing cast throw.
            case BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH:
                int noticeCount = (int) eventCenter.getData();
                if(noticeCount == 0){
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
            // Event 106 reloads in the same way through refreshList.
            case 106:
                refreshList();
                break;
        }
    }

    /**
     * Clears the helper's view state and requests page 1 again.
     */
    public void refreshList(){
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    /**
     * Marks every loaded notice read in memory and redraws the whole list, sending nothing to the
     * server. It returns early when initViewsAndEvents has not yet created the adapter or when the
     * list is null or empty.
     */
    public void setAllNoticeReaded() {
        if(mAdapter == null){
            return;
        }
        List<NoticeAndMsgModel> myList = mAdapter.getList();
        if(myList == null || myList.size() == 0){
            return;
        }
        for (NoticeAndMsgModel model : myList){
            if(model.getIf_read()!=1){
                model.setIf_read(1);
            }
        }
        mAdapter.dataSetChange();
    }
}
