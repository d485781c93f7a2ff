/*
 * Shows one category of the user's meal orders as a paged, pull-to-refresh list and handles the
 * actions on each order. initViewsAndEvents reads the category from the arguments and binds the
 * views. initData then wires the OrderAdapter callbacks and a PullRefreshAndLoadMoreHelper, whose
 * page requests go through loadData to ApiPackagePay.pageOrder. A tap opens MyOrderDetailActivity,
 * and share opens a bottom popup that sends a web page link through ShareSDK to Wechat, Wechat
 * Moments or QQ. Delete and cancel go through a confirmation dialog to delectOrder, which posts
 * event 110 on success, and onEventComming answers that code by resetting the helper and reloading
 * page 1.
 */
package com.lorbera.user.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.FoodOrderDetailModel;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.adapter.OrderAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单 分类列表展示所有订单的Fragment
 */

public class OrderFragment extends BaseLazyFragment{

    /**
     * Rows per page; the same value goes to the request and to loadingSuccessByTotalCount, so the
     * two uses must stay equal.
     */
    final int PAGE_SIZE = 15;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private PullRefreshAndLoadMoreHelper<OrderAdapter> mPLHelper;
    private RecyclerView ry_order;
    private OrderAdapter orderAdapter;
    /**
     * Order category sent with every page request: the "order" argument, except that 3 is replaced
     * by 4 in initViewsAndEvents.
     */
    private int order;
    private static int CODE_ISREAD = 1006;
    private View rootView;
    /**
     * Base of every share link; each shareTo method appends the order's set menu id to it.
     */
    private String       shareAddress;
    /**
     * Holds the dialog shown by the latest showNopayDialog call, so its button listeners can close
     * it; each call replaces it.
     */
    private AlertDialog notificationDialog;

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            // delectOrder posts code 110 after a successful delete or cancel; the helper's view is
            // reset before page 1 is requested again, so the list is rebuilt from the server.
            case 110:
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initViewsAndEvents() {
        // Built once per view setup and ends in "&id=", so an id appended later becomes that query
        // value; for example, id 42 gives .../newShare_v_one/index.html?serverType=<type>&id=42.
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr()+"/newShare_v_one/index.html?serverType="+FrameworkLibManager.getLibListener().getServerType()+"&id=";
        // The fragment must be created with an arguments bundle; if the bundle lacks the "order"
        // key, getInt yields 0.
        order = getArguments().getInt("order");
        // Category 3 is requested as 4; every other value is sent unchanged.
        if(order == 3){
            order = 4;
        }
        // The views must be bound first, because initData hands ry_order, ptrFrame and
        // multiStateView to the helper, and share anchors its popup to rootView.
        initRecy();
        initData();
    }

    private void initRecy(){
        rootView = $(R.id.rootView);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        ry_order = $(R.id.ry_order);
        // Adds a 24dp gap between order items, converted to pixels for the screen density.
        ry_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,24)));
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Runs once from initViewsAndEvents after initRecy, creating the adapter and the helper and
     * then starting the first load.
     */
    public void initData() {
        orderAdapter = new OrderAdapter(mContext);
        orderAdapter.setOnItemClickListener(new OrderAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toOrderDetail(position);
            }

            @Override
            public void onShareClick(int position) {
                share(position);
            }

            @Override
            public void onDelectClick(int position) {
                // Delete and cancel share one dialog: type 2 is delete and 1 is cancel, and the
                // same number is later sent to deleteOrder.
                showNopayDialog(2,position);
            }

            @Override
            public void onCancleClick(int position) {
                showNopayDialog(1,position);
            }

            @Override
            public void onContinueClick(int position) {
                // Continue opens the same detail screen as a plain tap.
                toOrderDetail(position);
            }
        });

        // The helper calls loadListData with the page index to fetch, and loadData reports the
        // result back to the same helper.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_order, orderAdapter, new PullRefreshAndLoadMoreHelper
                .OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // This fragment never blocks a pull-to-refresh.
                return true;
            }

        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        // multiStateView shows the loading and failure states of the first load.
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }



    /**
     * Shows a full-screen popup at the bottom of rootView; each target button dismisses it and
     * then passes position to the matching share method, which reads the order only at that
     * moment.
     */
    private void share(final int position) {

        final View   view        = View.inflate(mContext, R.layout.popup_news_share, null);
        final PopupWindow popupWindow  = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示在整个布局的底部
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The top area of the popup covers the rest of the screen; touching it dismisses the
        // popup, and returning false leaves the touch unconsumed.
        View viewPopupTop = view.findViewById(R.id.view_popup_top);
        TextView tvShareToWechat  = view.findViewById(R.id.tv_share_to_wechat);
        TextView tvShareToWechatMoments  = view.findViewById(R.id.tv_share_to_wechatmoments);
        TextView tvShareToClassCircle  = view.findViewById(R.id.tv_share_to_class_circle);
        TextView tvPopupCancel  = view.findViewById(R.id.tv_popup_cancel);
        viewPopupTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        tvShareToWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechat(position);
            }
        });


        tvShareToWechatMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechatMoments(position);
            }
        });

        // The class circle button sends the share to QQ.
        tvShareToClassCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToQQ(position);
            }
        });

        tvPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Shares the order as a web page: the title is the order's name, the image is set only when
     * the order has an image URL, and the link is shareAddress plus the set menu id. QQ takes the
     * link through setTitleUrl, where the Wechat methods use setUrl. Only an error reaches the
     * user, as a failure toast; completion and cancel are only logged.
     */
    private void shareToQQ(int position) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(orderAdapter.getList().get(position).getName());
        String imageUrl = orderAdapter.getList().get(position).getImageUrl();
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(shareAddress + orderAdapter.getList().get(position).getSetMenuId());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        qq.share(sp);
    }

    /**
     * Same parameters as shareToQQ, sent to Wechat friends through setUrl; only an error shows the
     * failure toast.
     */
    private void shareToWechat(int position) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(orderAdapter.getList().get(position).getName());
        String imageUrl = orderAdapter.getList().get(position).getImageUrl();
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(shareAddress + orderAdapter.getList().get(position).getSetMenuId());
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wx.share(sp);
    }

    /**
     * Wechat Moments is the only target that toasts on success as well as on error.
     */
    private void shareToWechatMoments(int position) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(orderAdapter.getList().get(position).getName());
        String imageUrl = orderAdapter.getList().get(position).getImageUrl();
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(shareAddress + orderAdapter.getList().get(position).getSetMenuId());
        Platform wxMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wxMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wxMoments.share(sp);
    }



    /**
     * The detail screen receives only the order id, under the "orderId" key.
     */
    private void toOrderDetail(int position) {
        List<FoodOrderDetailModel> list = orderAdapter.getList();
        final Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
        intent.putExtra("orderId", list.get(position).getOrderId());
        startActivity(intent);
    }

    /**
     * Confirms a delete (type 2) or a cancel (any other type) for the order at position. The
     * dialog is shown before its window is styled and its views are looked up. Confirming calls
     * delectOrder with the same type and then closes the dialog; the other button only closes it,
     * and touches outside are ignored.
     */
    private void showNopayDialog(final int type,final int position) {
        View view = View.inflate(mContext, R.layout.dialog_cancle_order, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去除白边框
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);//内容和边框的距离
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        if(type == 2){
            tv_content.setText("确定要删除该订单？");
            tv_cancel.setText("取消");
        }else{
            // The cancel prompt names the diner from the order's identity, and the dismiss button
            // reads 返回 rather than 取消.
            tv_content.setText("取消订单将影响"+orderAdapter.getList().get(position).getIdentity()+"用餐，是否确认取消？");
            tv_cancel.setText("返回");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delectOrder(position,type);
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
     * Sends the order code and type to ApiPackagePay.deleteOrder behind a loading dialog, which
     * both callbacks close. On success no item is removed locally: event 110 triggers a reload,
     * and a cancel (type 1) also posts 111. On failure the server's message is shown in a dialog.
     */
    private void delectOrder(int position,final int type) {
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteOrder(mContext, orderAdapter.getList().get(position).getOrderCode(), type,new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String model) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<String>(110));
                if(type == 1){
                    EventBus.getDefault().post(new EventCenter<String>(111));

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }
        });
    }


    /**
     * Requests one page of the current category; the items and the total are handed to the helper
     * with PAGE_SIZE, and a failure message goes to loadingFail.
     */
    private void loadData(final int page) {
        ApiPackagePay.pageOrder(mContext, page, PAGE_SIZE, order, new ApiBase.ResponseMoldel<FoodOrderModel>() {
            @Override
            public void onSuccess(FoodOrderModel foodOrderModel) {
                mPLHelper.loadingSuccessByTotalCount(foodOrderModel.getDatas(), foodOrderModel.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }
}
