/*
 * Plays a camera's live stream through an AliPlayer on a SurfaceView and puts each watch behind
 * server checks. startWatching loads the charge rule and, where VIPs are sold, the VIP products.
 * checkLastWatch then bills a watch left on the device or shows an unpaid order; otherwise watch
 * picks VIP, paid, trial or no watch. play resets the counter and playUrl prepares the stream. The
 * first rendered frame starts mTick, a one-second clock, and endWatch stops it and bills a paid
 * watch. Dialog taps lead to payment or a VIP purchase through ContinuePayActivity.
 */
package com.hk.syrovel.ui.activity.lookme.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.hk.syrovel.AppPreferences;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.api.ApiVip;
import com.hk.syrovel.model.CameraVipTypeModel;
import com.hk.syrovel.model.LookmeChargeRule;
import com.hk.syrovel.model.LookmeOrderModel;
import com.hk.syrovel.model.LookmeVideoModel;
import com.hk.syrovel.model.LookmeVideoPlayedModel;
import com.hk.syrovel.model.LookmeVipActiveModel;
import com.hk.syrovel.model.LookmeVipOrderModel;
import com.hk.syrovel.ui.activity.lookme.PastListActivity;
import com.hk.syrovel.ui.adapter.FamilyNumberAdapter;
import com.hk.syrovel.utils.LookmeDialog;
import com.hk.syrovel.utils.LookmeHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ParentBindForPrimary;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 看我直播: a camera's live view. Before each watch the school's charge rule is read and the last
 * watch must be paid; then a VIP watches free, others pay by the minute, or, where the school sells
 * no single watches, try once a day for try_look_minute minutes and then buy a VIP. A paid-for
 * watch is kept on the device each second (AppPreferences) and billed when it ends; one left
 * behind is billed the next time (LookmeHelper).
 */
public class BaseNewLookmeDetailActivity extends BaseActivity {

    /**
     * Public so a caller can match this screen's result; the static startActivityForResult below
     * uses it.
     */
    public static final int REQUEST_CODE_LOOKME = 300;
    /**
     * Request code for ContinuePayActivity; only a successful result is acted on, and only with a
     * toast.
     */
    private static final int REQUEST_CODE_PAY = 301;

    protected LookmeVideoModel mVideo;
    private String mTitle;
    private String mPlayUrl;
    private AliPlayer mPlayer;
    private ImageView btn_start;
    private TextView tv_watch_time;
    private TextView tv_charge_hint;

    /**
     * Null until the first getChargeRule call succeeds. mTick reads it only when mTrying is set,
     * and mTrying is set only after the rule has loaded.
     */
    private LookmeChargeRule mChargeRule;
    /**
     * Replaced whole on each check. It is empty when the school sells no VIPs, which also makes
     * showVipTypes do nothing.
     */
    private List<CameraVipTypeModel> mVipTypes = new ArrayList<>();
    /*计费中的观看，VIP和试看时为null*/
    private LookmeVideoPlayedModel mPlayed;
    /**
     * True from play until stopWatching. It decides whether watchVideo reuses the current watch,
     * and whether onPause and onResume touch the player and the clock.
     */
    private boolean mWatching;
    /**
     * Set only after the server accepts a trial. mTick then ends the watch once try_look_minute
     * minutes have passed.
     */
    private boolean mTrying;
    /**
     * Seconds counted in this watch. play resets it, but pausing does not, so a resumed watch
     * continues its count.
     */
    private int mSeconds;
    /**
     * Uptime of the next tick. Adding exactly 1000 each time keeps ticks on whole seconds instead
     * of drifting by each tick's own delay.
     */
    private long mNextTick;

    /**
     * Counts the seconds watched and keeps a paid-for watch on the device; a trial ends at its
     * minutes.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            // For example, 125 seconds shows as 02:05.
            tv_watch_time.setText(String.format("已观看 %02d:%02d", mSeconds / 60, mSeconds % 60));
            if (mPlayed != null) {
                mPlayed.setTime(mSeconds);
                // Saved every second, so if the process dies, checkLastWatch can bill the time up
                // to the last tick.
                AppPreferences.setLiveTimeData(mPlayed);
            }
            // For example, try_look_minute 3 ends the trial on the 180th tick. The return below
            // skips the re-post, so the clock stops.
            if (mTrying && mSeconds >= mChargeRule.getTry_look_minute() * 60) {
                stopWatching();
                newDialog(null).showFreeOver();
                return;
            }
            mNextTick += 1000;
            mHandler.postAtTime(this, mNextTick);
        }
    };

    public static void startActivityForResult(Activity activity, LookmeVideoModel video, String title) {
        Intent intent = new Intent(activity, BaseNewLookmeDetailActivity.class);
        // The video model travels as a Serializable extra under PastListActivity's key;
        // getBundleExtras reads it back under the same key.
        intent.putExtra(PastListActivity.LOOKME_MODEL, video);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, REQUEST_CODE_LOOKME);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mVideo = (LookmeVideoModel) extras.getSerializable(PastListActivity.LOOKME_MODEL);
        mTitle = extras.getString("title");
    }

    @Override
    protected void initViewsAndEvents() {
        // A blank title extra falls back to the camera's name.
        initTitleBar(TextUtils.isEmpty(mTitle) ? mVideo.getName() : mTitle, true);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so a paid watch is billed before the screen can
                // close.
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tv_name)).setText(mVideo.getName());
        tv_watch_time = $(R.id.tv_watch_time);
        tv_charge_hint = $(R.id.tv_charge_hint);
        btn_start = $(R.id.btn_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWatching();
            }
        });
        // Must run before loadVideo, because every watch ends up in playUrl calling mPlayer.
        initPlayer();
        showVipActive();
        loadVideo();
    }

    private void initPlayer() {
        mPlayer = AliPlayerFactory.createAliPlayer(mContext);
        ((SurfaceView) $(R.id.mSurface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player can draw only once it has a surface. surfaceChanged hands it the
                // surface again, and surfaceDestroyed detaches it.
                mPlayer.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mPlayer.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mPlayer.setSurface(null);
            }
        });
        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // the clock runs from the first frame shown
                mDialog.closeDialog();
                // runClock only reschedules the ticks; mSeconds keeps counting from its current
                // value.
                runClock();
            }
        });
        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                mDialog.closeDialog();
                // An error ends the watch the same way back does, so any paid seconds so far are
                // billed.
                endWatch();
                mToast.showMessage("视频加载失败");
            }
        });
        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                onPlayEnd();
            }
        });
    }

    /**
     * The live view watches the camera's stream at once.
     */
    protected void loadVideo() {
        watchVideo(mVideo.getPlayUrl());
    }

    /**
     * A live stream that drops is taken up again; the watch goes on.
     */
    protected void onPlayEnd() {
        // Prepares again with the data source last set in playUrl.
        mPlayer.prepare();
    }

    /**
     * Shows url: within the watch on screen, or as a new watch after the checks.
     */
    protected void watchVideo(String url) {
        mPlayUrl = url;
        // During a watch only the source changes; the watch's kind, counter and billing record
        // carry on.
        if (mWatching) {
            playUrl();
        } else {
            startWatching();
        }
    }

    /**
     * Before each watch: the charge rule and the VIP products on sale, then a watch left unbilled
     * or a bill left unpaid.
     */
    private void startWatching() {
        // Nothing can be watched until a URL is set; until then the start button does nothing.
        if (TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        mDialog.showLoadingDialog();
        LookmeHelper.getChargeRule(mContext, new Step() {
            @Override
            public void onSuccess(Object data) {
                mChargeRule = (LookmeChargeRule) data;
                tv_charge_hint.setText(mChargeRule.getService_know());
                // 0: the school sells VIPs
                if (!Integer.valueOf(0).equals(mChargeRule.getCamera_vip_state())) {
                    // No VIP products are fetched when the school sells none, so the list is
                    // emptied rather than left over from an earlier check.
                    mVipTypes = new ArrayList<>();
                    checkLastWatch();
                    return;
                }
                LookmeHelper.getVipTypeList(mContext, new Step() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data) {
                        // A null product list becomes an empty one, keeping mVipTypes non-null for
                        // newDialog and showVipTypes.
                        mVipTypes = data == null ? new ArrayList<CameraVipTypeModel>() : (List<CameraVipTypeModel>) data;
                        checkLastWatch();
                    }
                });
            }
        });
    }

    private void checkLastWatch() {
        // The watch stored by mTick, if any, from a run that ended without billing it.
        LookmeVideoPlayedModel left = AppPreferences.getLiveTimeDataAsModel();
        if (LookmeHelper.hasVideoWatchTime(left)) {
            // the app closed during this user's last watch
            billWatch(left, true);
            // The new watch does not start; the user sees the bill and must start again.
            return;
        }
        ApiLookme.checkCameraPlatformOrder(mContext, new ApiBase.ResponseMoldel<LookmeOrderModel>() {
            @Override
            public void onSuccess(LookmeOrderModel order) {
                mDialog.closeDialog();
                // A non-null order is an unpaid bill, and the dialog handles it instead of
                // starting the watch.
                if (order != null) {
                    newDialog(order).showLastWatch();
                } else {
                    watch();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void watch() {
        // The order of checks matters: VIP first, then per-watch billing, then the daily trial,
        // else the VIP offer.
        if (mChargeRule.isVip()) {
            play(null);
        } else if (mChargeRule.canLookOnceByOnce()) {
            UserModel user = UserPreferences.getUserInfo();
            // A fresh random UUID for each watch goes with its bill. The user, school and student
            // are those current when the watch starts.
            play(new LookmeVideoPlayedModel(mVideo.getId(), UUID.randomUUID().toString(), user.getRealUserId(),
                    String.valueOf(user.getSchoolId()), UserPreferences.getCurrentStudentId()));
        } else if (Integer.valueOf(1).equals(mChargeRule.getIf_try_see())) {
            mDialog.showLoadingDialog();
            // the server counts the day's trial
            ApiLookme.addUserlook(new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    play(null);
                    // play leaves mTrying alone, and the first tick comes only after rendering
                    // starts. So mTick sees the trial from its first tick.
                    mTrying = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                    // A refused trial shows the same offer dialog as a used-up one.
                    newDialog(null).showFreeOver();
                }
            });
        } else {
            newDialog(null).showFreeOver();
        }
    }

    private void play(LookmeVideoPlayedModel played) {
        // Null for VIP and trial watches, so for them mTick saves nothing and endWatch bills
        // nothing.
        mPlayed = played;
        mSeconds = 0;
        mWatching = true;
        tv_watch_time.setText("");
        // Hidden for the whole watch; stopWatching shows it again.
        btn_start.setVisibility(View.GONE);
        playUrl();
    }

    private void playUrl() {
        mDialog.showLoadingDialog();
        // Pauses the current stream before the data source is swapped.
        mPlayer.pause();
        UrlSource source = new UrlSource();
        source.setUri(mPlayUrl);
        mPlayer.setDataSource(source);
        mPlayer.setAutoPlay(true);
        mPlayer.prepare();
    }

    /**
     * Ticks each second from now, on the second whatever each tick takes.
     */
    private void runClock() {
        // Removing the tick first leaves a single pending tick even when this is called again, for
        // example from onResume.
        mHandler.removeCallbacks(mTick);
        // The first tick comes one second later, so a watch shorter than a second keeps mSeconds
        // at 0 and is not billed.
        mNextTick = SystemClock.uptimeMillis() + 1000;
        mHandler.postAtTime(mTick, mNextTick);
    }

    private void stopWatching() {
        mWatching = false;
        mTrying = false;
        // Cancels the pending tick, so no more seconds are counted or saved.
        mHandler.removeCallbacks(mTick);
        mPlayer.pause();
        btn_start.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the watch on screen; a paid-for one is billed now. Returns whether it was.
     */
    protected boolean endWatch() {
        // Worked out before stopWatching clears mWatching. With zero seconds there is no bill.
        boolean billed = mWatching && mPlayed != null && mSeconds > 0;
        stopWatching();
        if (billed) {
            billWatch(mPlayed, false);
        }
        // billWatch already holds the watch, and no tick is pending, so clearing it here loses
        // nothing.
        mPlayed = null;
        // true keeps onBackPressed from closing the screen while the bill is handled.
        return billed;
    }

    private void billWatch(LookmeVideoPlayedModel watch, final boolean last) {
        mDialog.showLoadingDialog();
        // Sends the stored seconds with the watch's identifiers and gets back the order to pay.
        ApiLookme.getCameraPlatformOrder(mContext, watch.getId(), watch.getKeyUUID(), watch.getTime(), watch.getSchoolId(),
                watch.getStudentId(), watch.getKey2(), new ApiBase.ResponseMoldel<LookmeOrderModel>() {
                    @Override
                    public void onSuccess(LookmeOrderModel order) {
                        mDialog.closeDialog();
                        // The saved watch is removed only once the server has made its order.
                        AppPreferences.removeLiveTimeData();
                        LookmeDialog dialog = newDialog(order);
                        // last picks the dialog for a watch left from an earlier run, as opposed
                        // to the watch just ended.
                        if (last) {
                            dialog.showLastWatch();
                        } else {
                            dialog.showCurrentWatch();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // the watch stays on the device to be billed later
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }
                });
    }

    private LookmeDialog newDialog(LookmeOrderModel order) {
        // Each dialog gets the current rule and VIP list. order is null for dialogs that only show
        // the offer.
        LookmeDialog dialog = new LookmeDialog(mContext, order, mChargeRule, mVipTypes);
        dialog.setOnPayClickListener(new LookmeDialog.OnPayClickListener() {
            @Override
            public void onClick(LookmeOrderModel orderModel) {
                // The order's price string is parsed to a double for the payment screen.
                pay(orderModel.getOrderCode(), Double.parseDouble(orderModel.getPrice()));
            }
        });
        dialog.setOnBuyDiscountPackageClickListener(new LookmeDialog.OnBuyDiscountPackageClickListener() {
            @Override
            public void onClick() {
                showVipTypes();
            }
        });
        dialog.setOnBuyDiscountPackageClickListener2(new LookmeDialog.OnBuyDiscountPackageClickListener2() {
            @Override
            public void onClick(int position) {
                chooseFamily(position);
            }
        });
        return dialog;
    }

    private void showVipTypes() {
        // Does nothing before a rule has loaded or when no VIPs are on sale.
        if (mChargeRule != null && !mVipTypes.isEmpty()) {
            newDialog(null).showFreeOver();
        }
    }

    /**
     * A VIP may be bought for the student's family as well (not the primary account).
     */
    private void chooseFamily(int position) {
        // A position outside the product list is ignored.
        if (position >= mVipTypes.size()) {
            return;
        }
        final CameraVipTypeModel type = mVipTypes.get(position);
        StudentModel student = UserPreferences.getCurrentStudent();
        if (student == null) {
            // With no current student, no family is offered and the VIP is bought for the user
            // alone.
            buyVip(type, new ArrayList<ParentBindForPrimary>());
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.getBindedParentList(mContext, student.getStudentId(), new ApiBase.ResponseMoldel<List<ParentBindForPrimary>>() {
            @Override
            public void onSuccess(final List<ParentBindForPrimary> parents) {
                mDialog.closeDialog();
                // No bound parents leads to the same single-account purchase.
                if (ArrayUtil.isEmpty(parents)) {
                    buyVip(type, new ArrayList<ParentBindForPrimary>());
                    return;
                }
                View view = View.inflate(mContext, R.layout.dialog_lookme_family, null);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
                RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(new FamilyNumberAdapter(mContext, parents));
                view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Passes the whole list; buyVip keeps only the entries whose isChecked is
                        // true.
                        buyVip(type, parents);
                    }
                });
                // Buying happens only through tv_yes; dismissing the dialog buys nothing.
                dialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Orders the VIP for the user and the family ticked (their phones), one account a unit, and
     * hands it to payment.
     */
    private void buyVip(CameraVipTypeModel type, List<ParentBindForPrimary> parents) {
        List<String> phones = new ArrayList<>();
        for (ParentBindForPrimary parent : parents) {
            if (parent.isChecked()) {
                phones.add(parent.getPhone());
            }
        }
        // The user counts as one unit, so two ticked parents make num 3.
        int num = phones.size() + 1;
        // For example, a unit price of 10 with num 3 gives "30".
        final String price = new BigDecimal(type.getUnitPrice()).multiply(new BigDecimal(num)).toPlainString();
        ApiBase.ResponseMoldel<LookmeVipOrderModel> placed = new ApiBase.ResponseMoldel<LookmeVipOrderModel>() {
            @Override
            public void onSuccess(final LookmeVipOrderModel order) {
                // Once placed, the order is updated with the computed total before payment opens.
                ApiPay.appUpdateCameraVipOrder(mContext, order.getOrder_code(), price, 0, 0, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mDialog.closeDialog();
                        // Pays the price the server put on the order, not the local total.
                        pay(order.getOrder_code(), order.getPrice());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        mDialog.showLoadingDialog();
        // A new random key for each purchase attempt.
        String key = UUID.randomUUID().toString();
        // The family's phone numbers, joined with commas, go only to the special order call.
        if (phones.isEmpty()) {
            ApiVip.placeOrder(mContext, key, type.getId(), type.getUnitPrice(), num, price, placed);
        } else {
            ApiVip.placeOrderSpecial(mContext, key, type.getId(), type.getUnitPrice(), num, price, TextUtils.join(",", phones), placed);
        }
    }

    private void pay(String orderCode, double price) {
        // The result comes back to onActivityResult under REQUEST_CODE_PAY.
        ContinuePayActivity.actionStart(this, REQUEST_CODE_PAY, orderCode, price, UserPreferences.getCurrentStudentId(),
                null, true, 0, 0);
    }

    /**
     * The school's VIP offer, shown once a day; a tap shows the VIP products.
     */
    private void showVipActive() {
        final ImageView iv_vip_active = $(R.id.iv_vip_active, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVipTypes();
            }
        });
        ApiVip.getCameraVipActive(mContext, new ApiBase.ResponseMoldel<LookmeVipActiveModel>() {
            @Override
            public void onSuccess(LookmeVipActiveModel active) {
                // Shown only when there is an image and pushToday is 1; otherwise the view's
                // visibility is left unchanged.
                if (active != null && !TextUtils.isEmpty(active.getImage()) && Integer.valueOf(1).equals(active.getPushToday())) {
                    iv_vip_active.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayImage(mContext, active.getImage(), iv_vip_active, R.drawable.camera_loaddata_bg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            // Only a toast; the watch state is not changed here.
            mToast.showMessage("支付成功");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the clock and the player but keeps mWatching, so onResume picks up the same watch.
        if (mWatching) {
            mHandler.removeCallbacks(mTick);
            mPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWatching) {
            mPlayer.start();
            // The count continues from mSeconds, with the first new tick one second after
            // resuming.
            runClock();
        }
    }

    @Override
    public void onBackPressed() {
        // If a bill was started, back stays on this screen for its dialog; otherwise the screen
        // closes.
        if (!endWatch()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // a watch still on screen stays on the device and is billed next time
        mHandler.removeCallbacks(mTick);
        // The tick is cancelled first, so no tick runs after the screen is torn down.
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * A step of the checks: a failure ends them with the server's message.
     */
    private abstract class Step implements Callback {
        /**
         * Each step overrides only onSuccess. A failure at any step closes the loading dialog and
         * shows the message, and the chain of checks stops there.
         */
        @Override
        public void onFailure(int code, String msg) {
            mDialog.closeDialog();
            mDialog.showMsgDialog(null, msg);
        }
    }
}
