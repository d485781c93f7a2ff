/*
 * Builds the payment dialogs for a camera-viewing order from the order, charge rule and VIP
 * package types given at construction. showCurrentWatch and showLastWatch show viewing time and
 * price with a pay button and, when allowed, a vertical pager of package types that auto-scrolls
 * in a loop. showFreeOver lists the package types in a RecyclerView instead. Callers register
 * listeners before showing; each click cancels the dialog, then calls its listener if set. The
 * pager field and mHandler are shared: the handler reschedules itself until AUTO_SCROLL messages
 * are removed, which every close path of the pager dialogs does.
 */
package com.hk.syrovel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.CameraVipTypeModel;
import com.hk.syrovel.model.LookmeChargeRule;
import com.hk.syrovel.model.LookmeOrderModel;
import com.hk.syrovel.ui.adapter.LookmeChagesFreeOverAdapter;
import com.hk.syrovel.ui.adapter.LookmeViewPagerAdapter;
import com.hk.syrovel.ui.widget.VerticalViewPager;
import com.lorbera.framework.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LookmeDialog {

    private Context mContext;
    private LookmeOrderModel orderModel;
    private OnPayClickListener payClickListener;
    private OnBuyDiscountPackageClickListener buyDiscountPackageClickListener;
    private OnBuyDiscountPackageClickListener2 buyDiscountPackageClickListener2;
    private LookmeChargeRule chargeRule;
    private List<CameraVipTypeModel> listVipType;
    /**
     * Reassigned by each pager dialog; the auto-scroll handler advances whichever pager was
     * assigned last.
     */
    private VerticalViewPager mVerticalViewPager;

    /*分页*/
    public final static int AUTO_SCROLL = 1;
    /**
     * Milliseconds between auto-scroll steps, and also the delay before the first step.
     */
    int DELAYED_TIME = 3000;

    /**
     * Listeners start null; set them before a show method, since each click handler skips a null
     * listener and only closes the dialog.
     */
    public LookmeDialog(Context mContext, LookmeOrderModel orderModel, LookmeChargeRule chargeRule, List<CameraVipTypeModel> listVipType) {
        this.mContext = mContext;
        this.orderModel = orderModel;
        this.chargeRule = chargeRule;
        this.listVipType = listVipType;
    }

    public void setOnPayClickListener(OnPayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public void setOnBuyDiscountPackageClickListener(OnBuyDiscountPackageClickListener buyDiscountPackageClickListener) {
        this.buyDiscountPackageClickListener = buyDiscountPackageClickListener;
    }

    public void setOnBuyDiscountPackageClickListener2(OnBuyDiscountPackageClickListener2 buyDiscountPackageClickListener2) {
        this.buyDiscountPackageClickListener2 = buyDiscountPackageClickListener2;
    }

    /**
     * The dialog can close only through its buttons, the close icon or the back key, and each of
     * these paths stops the auto-scroll.
     */
    public void showCurrentWatch() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(stopAutoScroll);
        Window window = dialog.getWindow();
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        window.setContentView(R.layout.dialog_lookme_pay_hint_2);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Width is fixed at 280 dp converted to pixels; height follows the content.
        window.setLayout(DensityUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_dialog_hint = window.findViewById(R.id.tv_dialog_pay_hint);
        TextView tv_dialog_money_to_pay = window.findViewById(R.id.tv_dialog_money_to_pay);
        Button btn_dialog_to_pay = window.findViewById(R.id.btn_dialog_to_pay);
        Button btn_dialog_buy_discount_package = window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView iv_dialog_close = window.findViewById(R.id.iv_dialog_close);
        LinearLayout ll_lookme_charges = window.findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = window.findViewById(R.id.vertical_viewpager);
        tv_dialog_hint.setText("本次观看视频监控耗时" + orderModel.getViewTime() + "分钟");
        // Concatenating with "" renders the price as its string form.
        tv_dialog_money_to_pay.setText(orderModel.getPrice() + "");
        // Without packages, the charges row and the buy button are hidden and setViewPager is
        // never called, so no auto-scroll starts.
        if (showDiscountPackage()) {
            ll_lookme_charges.setVisibility(View.VISIBLE);
            setViewPager();
        } else {
            ll_lookme_charges.setVisibility(View.GONE);
            btn_dialog_buy_discount_package.setVisibility(View.GONE);
        }
        btn_dialog_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() also fires stopAutoScroll; the listener runs after the dialog is
                // closed.
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });
        btn_dialog_buy_discount_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        // Tapping the pager row acts like the buy-package button.
        ll_lookme_charges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
    }

    /**
     * Primary accounts never see packages, and an empty or null type list hides them too; a null
     * chargeRule alone does not.
     */
    private boolean showDiscountPackage() {
        if (chargeRule != null && chargeRule.isPrimaryAccount()) {
            return false;
        }
        if (listVipType == null || listVipType.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Same flow as showCurrentWatch, but with the last viewing's time, its own layout and a 300 dp
     * width.
     */
    public void showLastWatch() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(stopAutoScroll);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_pay_hint);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_dialog_watch_time = window.findViewById(R.id.tv_dialog_watch_time);
        TextView tv_dialog_money_to_pay = window.findViewById(R.id.tv_dialog_money_to_pay);
        Button btn_dialog_to_pay = window.findViewById(R.id.btn_dialog_to_pay);
        Button btn_dialog_buy_discount_package = window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView iv_dialog_close = window.findViewById(R.id.iv_dialog_close);
        LinearLayout ll_lookme_charges = window.findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = window.findViewById(R.id.vertical_viewpager);
        tv_dialog_watch_time.setText("上次观看：" + orderModel.getViewTime() + "分钟");
        tv_dialog_money_to_pay.setText(orderModel.getPrice() + "");
        if (showDiscountPackage()) {
            ll_lookme_charges.setVisibility(View.VISIBLE);
            setViewPager();
        } else {
            ll_lookme_charges.setVisibility(View.GONE);
            btn_dialog_buy_discount_package.setVisibility(View.GONE);
        }
        btn_dialog_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });
        btn_dialog_buy_discount_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        ll_lookme_charges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeMessages(AUTO_SCROLL);
                dialog.cancel();
            }
        });
    }

    private void setViewPager() {
        final List<CameraVipTypeModel> vipTypes = new ArrayList<>();
        // Copying leaves listVipType unchanged for showFreeOver, which reads it too.
        vipTypes.addAll(listVipType);
        // pad both ends with the opposite end's item so the pager can loop
        if (vipTypes.size() > 1) {
            // With [A, B, C] the first add gives [A, B, C, A]; inserting the element at size - 2
            // (C) at the front then gives [C, A, B, C, A].
            vipTypes.add(vipTypes.get(0));
            vipTypes.add(0, vipTypes.get(vipTypes.size() - 2));
        }
        List<View> viewPagerItems = LookmeHelper.getViewPagerItems(mContext, vipTypes, R.layout.item_lookme_top_pager_index_2);
        mVerticalViewPager.setAdapter(new LookmeViewPagerAdapter(viewPagerItems));
        mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once a scroll settles on a padding page, it jumps without animation to the real
                // page it copies. Position 0 (the copy of C) goes to size - 2, and the last
                // position (the copy of A) goes to 1, so the loop looks endless.
                if (positionOffset == 0) {
                    if (position == 0) {
                        mVerticalViewPager.setCurrentItem(vipTypes.size() - 2, false);
                    } else if (position == vipTypes.size() - 1) {
                        mVerticalViewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first real item; pending AUTO_SCROLL messages are removed before posting,
        // so a second setViewPager call does not run two loops at once.
        if (vipTypes.size() > 1) {
            mVerticalViewPager.setCurrentItem(1, false);
            mHandler.removeMessages(AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the LookmeDialog.
     * Each AUTO_SCROLL moves the pager one page forward with animation and posts the next, so the
     * loop runs until removeMessages is called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO_SCROLL) {
                if (mVerticalViewPager != null) {
                    int position = mVerticalViewPager.getCurrentItem();
                    mVerticalViewPager.setCurrentItem(position + 1, true);
                    mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
                }
            }
        }
    };

    /**
     * The back key cancels a pager dialog without its buttons' removeMessages, so the cancel itself
     * stops the auto-scroll.
     */
    private DialogInterface.OnCancelListener stopAutoScroll = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mHandler.removeMessages(AUTO_SCROLL);
        }
    };

    /**
     * Lists every VIP type in a scrolling list; with no pager or handler involved, no cancel
     * listener is set. chargeRule and listVipType must be non-null here, unlike in
     * showDiscountPackage.
     */
    public void showFreeOver() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_free_over);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_hint = window.findViewById(R.id.tv_hint);
        tv_hint.setText(chargeRule.getAndroid_over_content());
        RecyclerView recyclerView = window.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        int maxHeight = DensityUtil.dip2px(mContext, 369);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Up to four types, the list wraps its content; from five on, it is capped at 369 dp and
        // scrolls.
        layoutParams.height = listVipType.size() > 4 ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(layoutParams);
        LookmeChagesFreeOverAdapter adapter = new LookmeChagesFreeOverAdapter(mContext, listVipType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LookmeChagesFreeOverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.cancel();
                if (buyDiscountPackageClickListener2 != null) {
                    buyDiscountPackageClickListener2.onClick(position);
                }
            }
        });
        TextView tv_buy = window.findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (buyDiscountPackageClickListener2 != null) {
                    // The buy text always reports position 0.
                    buyDiscountPackageClickListener2.onClick(0);
                }
            }
        });
        ImageView iv_dialog_close = window.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Receives the orderModel passed to the constructor.
     */
    public interface OnPayClickListener {
        void onClick(LookmeOrderModel orderModel);
    }

    public interface OnBuyDiscountPackageClickListener {
        void onClick();
    }

    /**
     * Receives the position from the list's item click, or 0 from the buy text.
     */
    public interface OnBuyDiscountPackageClickListener2 {
        void onClick(int position);
    }
}
