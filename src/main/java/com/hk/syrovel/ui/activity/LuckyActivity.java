/*
 * Runs a lucky-draw screen for the draw id taken from the launching extras. It fetches that draw's
 * prize list and a list of recent winners, then lets the user spin a six-slot wheel. loadLucky
 * fills mStrings and mBitmaps on a worker thread and hands them to the wheel. getLuckyResult asks
 * the server for the prize, finds its slot by name and spins there. When the wheel stops, the
 * rotate listener shows a dialog built from luckyListModel, and tapping that dialog closes the
 * screen; isCanClick and isRunning gate the start button and the spin.
 */
package com.hk.syrovel.ui.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLuckyDraw;
import com.hk.syrovel.model.LuckPeopleModel;
import com.hk.syrovel.model.LuckyListModel;
import com.hk.syrovel.ui.widget.PieView;
import com.hk.syrovel.utils.NoDoubleListener;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sunfusheng.marqueeview.MarqueeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LuckyActivity extends BaseActivity {

    private PieView pv_lucky;
    private ImageView im_start;
    /**
     * Read from the "drawId" extra and sent with both the prize-list request and the draw request.
     */
    private int drawId;
    /**
     * True from the moment a spin starts until the wheel reports that it has stopped, so a second
     * result cannot start another spin.
     */
    private boolean isRunning = false;
    private boolean isCanClick = true;
    /**
     * Parallel to mStrings: index i holds the image and name of prize i, and that same index is
     * what rotate receives.
     */
    private Bitmap[] mBitmaps;
    private String[] mStrings;
    /**
     * The prize returned by the last successful draw, which showResultDialog reads.
     */
    private LuckyListModel luckyListModel;
    protected MarqueeView marqueeView;
    private ImageView iv_title_back;
    private AlertDialog resultDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lucky;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        loadLucky();
        loadBanner();
    }

    private void loadBanner() {
        ApiLuckyDraw.getLotteryRulesUser(mContext, new ApiBase.ResponseMoldel<List<LuckPeopleModel>>() {
            @Override
            public void onSuccess(List<LuckPeopleModel> list) {
                // An empty winner list leaves the marquee unstarted; otherwise each entry reads
                // phone, then " 获得了", then prize name.
                if (list.size() > 0){
                    List<String> winners= new ArrayList<>();
                    for (LuckPeopleModel model: list){
                        winners.add(model.getPhone()+" 获得了"+model.getName());
                    }
                    marqueeView.startWithList(winners);
                    marqueeView.startWithList(winners, R.anim.anim_bottom_in, R.anim.anim_top_out);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void initView() {
        marqueeView = $(R.id.marqueeView);
        iv_title_back = $(R.id.iv_title_back);
        pv_lucky = $(R.id.pv_lucky);
        im_start = $(R.id.im_start);
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im_start.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // isCanClick is set back to true only when the draw request fails, so only one draw
                // is made per opening of this screen.
                if (isCanClick) {
                    // Cleared before the request goes out, so taps while it is pending do nothing.
                    isCanClick = false;
                    getLuckyResult();
                }
            }
        });
        //如果设置了监听,在结束转动的时候就会回调value方法
        pv_lucky.setListener(new PieView.RotateListener() {
            @Override
            public void value(String value) {
                // Cleared first so the spin state is settled before the result dialog appears.
                isRunning = false;
                showResultDialog();
            }
        });
    }

    private void showResultDialog() {
        View dialogView = View.inflate(mContext, R.layout.dialog_prize_result, null);
        // A new dialog is built on each call; none is reused.
        resultDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        resultDialog.show();
        // Outside taps and back are both disabled, so tapping ll_dialog, which finishes the
        // activity, is the only way out.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        LinearLayout ll_dialog = dialogView.findViewById(R.id.ll_dialog);
        ImageView im_result = dialogView.findViewById(R.id.im_result);
        TextView tv_result = dialogView.findViewById(R.id.tv_result);
        TextView tv_result_content = dialogView.findViewById(R.id.tv_result_content);
        // With no prize model, the dialog keeps whatever its layout shows by default.
        if (luckyListModel != null) {
            ImageLoaderHelper.displayImage(mContext, luckyListModel.getImageUrl(), im_result, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
            tv_result.setText(luckyListModel.getName());
            // Type 1 prizes get the account message and post event code 111; every other type gets
            // the contact message instead.
            if (luckyListModel.getType() == 1) {
                tv_result_content.setText("虎豆可在我的账户中查看");
                EventBus.getDefault().post(new EventCenter(111));
            } else {
                tv_result_content.setText("三个工作日客服人员会联系您,请注意接听电话哦");
            }
        }
        ll_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getLuckyResult() {
        ApiLuckyDraw.getLotteryRulesResult(mContext, drawId, new ApiBase.ResponseMoldel<LuckyListModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.showMsgDialog(null, msg);
                // No draw was made, so the start button takes another tap.
                isCanClick = true;
            }

            @Override
            public void onSuccess(LuckyListModel model) {
                luckyListModel = model;
                // The slot is found by exact name match. For example, if the server returns the
                // name held at mStrings[3], the wheel is told rotate(3), isRunning becomes true
                // and the method returns; the dialog then comes from the rotate listener. If a
                // spin is already running, the flag is set but no new rotation starts.
                if (mStrings != null && mStrings.length > 0 && model != null) {
                    for (int i = 0; i < mStrings.length; i++) {
                        if (TextUtils.equals(mStrings[i], model.getName())) {
                            if (!isRunning) {
                                pv_lucky.rotate(i);
                            }
                            isRunning = true;
                            return;
                        }
                    }
                }
                // The wheel not built yet, or no slot of that name: the prize won is shown at once.
                if (model != null) {
                    showResultDialog();
                }
            }

        });
    }

    private void loadLucky() {
        mDialog.showLoadingDialog();
        ApiLuckyDraw.getLotteryRules(mContext, drawId, new ApiBase.ResponseMoldel<List<LuckyListModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
            }

            @Override
            public void onSuccess(final List<LuckyListModel> data) {
                // The image loads below block until done, so they run off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The wheel needs exactly six prizes; any other count shows the toast and
                        // closes the screen.
                        if (data.size() != 6) {
                            mDialog.closeDialog();
                            mToast.showMessage("活动太火爆了，请稍后重试！",3000);
                            finish();
                            return;
                        }
                        // Both arrays are assigned before loading starts, so until every image is
                        // in, some mStrings entries are still null and cannot match a prize name.
                        mBitmaps = new Bitmap[data.size()];
                        mStrings = new String[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            try {
                                // submit().get() blocks this thread until the bitmap is ready. If
                                // any one image fails or the wait is interrupted, the whole screen
                                // closes rather than showing a partial wheel.
                                Bitmap bitmap = Glide.with(LuckyActivity.this)
                                        .asBitmap()
                                        .load(data.get(i).getImageUrl())
                                        .submit()
                                        .get();
                                mBitmaps[i] = bitmap;
                                mStrings[i] = data.get(i).getName();
                            } catch (InterruptedException e) {
                                mDialog.closeDialog();
                                mToast.showMessage("活动太火爆了，请稍后重试！");
                                finish();
                                return;
                            } catch (ExecutionException e) {
                                mDialog.closeDialog();
                                mToast.showMessage("活动太火爆了，请稍后重试！");
                                e.printStackTrace();
                                finish();
                                return;
                            }
                        }
                        // The wheel receives the arrays only once all six prizes are loaded;
                        // postInvalidate is used because this runs off the UI thread.
                        pv_lucky.setValue(mStrings, mBitmaps);
                        pv_lucky.postInvalidate();
                        mDialog.closeDialog();
                    }
                }).start();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt gives 0 when the key is absent.
        drawId = extras.getInt("drawId");
    }
}
