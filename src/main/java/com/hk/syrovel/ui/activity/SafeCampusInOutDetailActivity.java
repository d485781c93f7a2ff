/*
 * Shows one campus entry/exit record: a title bar, the record's person and camera details, and its
 * media, which is either a picture or a video played by an AliPlayer on a SurfaceView.
 * initViewsAndEvents reads the mUrl, mTitle and mItem fields that getBundleExtras fills from the
 * extras. Picture URLs containing "http" go straight to Glide. Other picture paths are first
 * resolved through ApiOther.pictureProcessing. For video, the surface callback builds the player,
 * and the start of rendering launches initTimer. The player, timer and paused flag are shared by
 * the surface callback, the pause button and the timer thread, while onConfigurationChanged
 * switches between an inline card and a full-screen layout.
 */
package com.hk.syrovel.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hk.syrovel.R;
import com.hk.syrovel.model.SafeCampusInOutModel;
import com.hk.syrovel.view.photoview.PhotoViewAttacher;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.api.ApiOther;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>介绍：安全校园进出校记录详情界面</p>
 */

public class SafeCampusInOutDetailActivity extends BaseActivity {

    /**
     * Media location from the "url" extra; it is replaced by the returned address when
     * pictureProcessing succeeds, so later taps load the resolved value.
     */
    private String mUrl;
    private String mTitle;
    private SurfaceView mSurface;
    private ImageView mSurfaceImage;
    private AliPlayer mPlayer;
    private ImageView btn_start;
    /**
     * Clip length in milliseconds as reported by the player when rendering starts; it stays 0
     * until then, which keeps the seek bar update skipped.
     */
    private long duration = 0L;
    /**
     * Elapsed playback in whole seconds, incremented by one on each timer tick while playing.
     */
    private long playedTiming = 0L;
    /**
     * Made by initTimer when rendering starts; null until then and after surfaceDestroyed.
     */
    private Timer timer;
    /**
     * True while the user has paused playback; the timer thread reads it to stop counting, and
     * surfaceDestroyed resets it to false along with the player.
     */
    private boolean paused = false;
    /**
     * Record from the "item" extra; when it is null the extra info block is hidden and none of the
     * detail texts are filled.
     */
    private SafeCampusInOutModel.SafeCampusInOutItemModel mItem;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_safe_campus_in_out_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUrl = extras.getString("url");
        mTitle = extras.getString("title");
        mItem = (SafeCampusInOutModel.SafeCampusInOutItemModel) extras.getSerializable("item");
    }

    @Override
    protected void initViewsAndEvents() {

        TitleBarView titleBar = $(R.id.title_bar);
        titleBar.setTitleText(mTitle + "详细记录");
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSurface = $(R.id.mSurface);
        mSurfaceImage = $(R.id.mSurfaceImage);
        btn_start = $(R.id.btn_start);

        // Hides only the first child of the extra info block when the title equals this fixed
        // value; mTitle must be non-null at this point.
        if (mTitle.equals("未识别"))
            ((LinearLayout) $(R.id.layout_extra_info)).getChildAt(0).setVisibility(View.GONE);

        // The back control in the full-screen layout closes the screen, like the title bar back
        // button.
        $(R.id.layout_back_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        $(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paused flag tracks the player state, so each tap switches between pause and
                // start. Without a player (a picture, or no surface yet) there is nothing to pause.
                if (mPlayer == null) return;
                if (!paused) {
                    mPlayer.pause();
                    paused = true;
                } else {
                    mPlayer.start();
                    paused = false;
                }
            }
        });

        $(R.id.btn_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the current display sides: a display taller than it is wide asks for
                // landscape and any other shape asks for portrait; the view layout itself is
                // adjusted in onConfigurationChanged.
                if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // Tapping the preview opens the picture in the relativeLayout overlay on a black
        // background and loads mUrl again into the zoomable photoview; if pictureProcessing
        // succeeded, mUrl already holds the resolved address.
        mSurfaceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusBar(true);
                $(R.id.tv_photoview).setVisibility(View.GONE);
                $(R.id.relativeLayout).setVisibility(View.VISIBLE);
                $(R.id.photoview).setBackgroundColor(Color.BLACK);
                Glide.with(mContext).load(mUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Returning true below tells Glide the failure is handled, so no
                                // error drawable is set on the target; instead the tv_photoview
                                // text appears, and tapping it closes the overlay.
                                $(R.id.tv_photoview).setVisibility(View.VISIBLE);
                                $(R.id.tv_photoview).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showStatusBar(false);
                                        $(R.id.relativeLayout).setVisibility(View.GONE);
                                    }
                                });

                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // A new attacher is made for each successful load so the photoview
                                // can be zoomed; taps on the photo and taps beside it both close
                                // the overlay, and returning false lets Glide put the drawable
                                // into the view.
                                PhotoViewAttacher mPhotoViewAttacher = new PhotoViewAttacher($(R.id.photoview));
                                mPhotoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                    @Override
                                    public void onPhotoTap(View view, float x, float y) {
                                        showStatusBar(false);
                                        $(R.id.relativeLayout).setVisibility(View.GONE);
                                    }
                                });
                                mPhotoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                    @Override
                                    public void onViewTap(View view, float x, float y) {
                                        showStatusBar(false);
                                        $(R.id.relativeLayout).setVisibility(View.GONE);
                                    }
                                });

                                return false;
                            }
                        })
                        .into((ImageView) $(R.id.photoview));
            }
        });

        if (mItem != null) {
            // Example: time "08:00" and content "In" give "08:00", twelve spaces, then "In"; the
            // span starts at info.length() minus 2, so only the content part is coloured.
            String info = mItem.getTime() + "            " + mItem.getContent();
            SpannableString span = new SpannableString(info);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A4A")), info.length() - mItem.getContent().length(), info.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) $(R.id.tv_information)).setText(span);

            ((TextView) ((LinearLayout) $(R.id.layout_back_fullscreen)).getChildAt(1)).setText(mItem.getContent());
            ((TextView) $(R.id.tv_name)).setText("姓名：" + mItem.getEventName());
            ((TextView) $(R.id.tv_deptName)).setText("院系/部门：" + mItem.getEventSchoolName());
            ((TextView) $(R.id.tv_organic_name)).setText("人员分类：" + mItem.getRoleName());
            ((TextView) $(R.id.tv_tel)).setText("电话：" + mItem.getPhone());
            ((TextView) $(R.id.tv_cam_area)).setText("区域：" + mItem.getCameraArea());
            ((TextView) $(R.id.tv_cam_type)).setText("类型：" + mItem.getCameraType());
            ((TextView) $(R.id.tv_cam_loc)).setText("位置：" + mItem.getCameraLocation());
            ((TextView) $(R.id.tv_cam_ip)).setText("IP：" + mItem.getIpAddress());
        } else {
            $(R.id.layout_extra_info).setVisibility(View.GONE);
        }


        // Without a URL the placeholder image is shown and no surface callback is added, so the
        // pause button later finds mPlayer null and does nothing.
        if (TextUtils.isEmpty(mUrl)) {
            mSurfaceImage.setVisibility(View.VISIBLE);
            mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
            return;
        }

        // Image files are shown as a picture, anything else is played as a video
        if (mUrl.toLowerCase().endsWith(".png") || mUrl.toLowerCase().endsWith(".jpg") || mUrl.toLowerCase().endsWith(".jpeg") || mUrl.toLowerCase().endsWith(".bmp") || mUrl.toLowerCase().endsWith(".gif")) {
            mSurfaceImage.setVisibility(View.VISIBLE);
            // Addresses containing "http" are loaded directly; any other value is first sent to
            // pictureProcessing, whose returned string replaces mUrl before loading.
            if (mUrl.contains("http")) {
                Glide.with(mContext).load(mUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg))
                        .apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg))
                        .into(mSurfaceImage);
            } else {
                // The loading dialog stays up until one of the two callbacks closes it, on success
                // or on failure.
                mDialog.showLoadingDialog();
                ApiOther.pictureProcessing(mContext, mUrl, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mUrl = data;
                        Glide.with(mContext).load(mUrl)
                                .apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg))
                                .apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg))
                                .into(mSurfaceImage);
                        mDialog.closeDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
                    }
                });
            }
        } else {
            // Video path: nothing is created now; the player is built only once the surface
            // exists.
            showStatusBar(true);
            mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // surfaceCreated can fire more than once. The player and its listeners are
                    // built when none is held (the first call, or after surfaceDestroyed released
                    // it), but the source is set again on every call.
                    if (mPlayer == null) {
                        mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                        mDialog.showLoadingDialog();
                        // The player draws into the holder's surface; surfaceChanged attaches it
                        // again if the surface changes.
                        mPlayer.setSurface(mSurface.getHolder().getSurface());
                        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                            @Override
                            public void onRenderingStart() {
                                mDialog.closeDialog();
                                btn_start.setVisibility(View.GONE);

                                // Example: a duration of 125000 ms gives minute 2 and second 5,
                                // shown as "2:05" in tv_end_time.
                                duration = mPlayer.getDuration();
                                long minute = duration / 1000 / 60;
                                long second = duration / 1000 % 60;
                                ((TextView) $(R.id.tv_end_time)).setText(minute + ":" + (second < 10 ? "0" : "") + second);

                                initTimer();
                            }
                        });
                        // On a playback error the loading dialog is closed and the start button is
                        // shown again; the player is kept until surfaceDestroyed releases it.
                        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                mDialog.closeDialog();
                                btn_start.setVisibility(View.VISIBLE);
                            }
                        });
                        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion() {
                                // When the clip ends, the screen is closed.
                                finish();
                                mPlayer.setSurface(null);
                            }
                        });
                    }

                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(mUrl);
                    mPlayer.setDataSource(urlSource);
                    // With auto-play set, playback begins once prepare completes, with no separate
                    // start call.
                    mPlayer.setAutoPlay(true);

                    if (!mUrl.toLowerCase().endsWith(".png") && !mUrl.toLowerCase().endsWith(".jpg")
                            && !mUrl.toLowerCase().endsWith(".jpeg") && !mUrl.toLowerCase().endsWith(".bmp")
                            && !mUrl.toLowerCase().endsWith(".gif")) {
                        mPlayer.prepare();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Attaches the holder's current surface again whenever its format or size
                    // changes, for example after a switch between the inline and full-screen
                    // layouts.
                    mPlayer.setSurface(mSurface.getHolder().getSurface());
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The surface is detached and the timer stopped before release, so no tick or
                    // render targets a released player. The timer is null when rendering has not
                    // started; the player is dropped so that the next surface builds a new one.
                    mPlayer.setSurface(null);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mPlayer.release();
                    mPlayer = null;
                    paused = false;
                }
            });
        }
    }

    /**
     * Called from onRenderingStart; it counts playback seconds with a fixed one-second timer
     * instead of asking the player for its position.
     */
    private void initTimer() {
        // A fresh Timer is needed here, because a cancelled Timer cannot schedule new tasks. A
        // timer of an earlier render is cancelled, and the clock starts again with the clip.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        playedTiming = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. The views are only touched inside runOnUiThread.
                // Example: 75 ticks give min 1 and sec 15, shown as "1:15". A paused video does not
                // advance the clock.
                if (paused)
                    return;
                playedTiming++;
                long min = playedTiming / 60;
                long sec = playedTiming % 60;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) $(R.id.tv_start_time)).setText(min + ":" + (sec < 10 ? "0" : "") + sec);
                        // Progress is a percentage of the clip: with 30 ticks and a duration of
                        // 120000 ms, 30 * 1000 * 100 / 120000 gives 25. The guard skips the
                        // division while duration is still 0.
                        if (duration > 0)
                            ((SeekBar) $(R.id.iv_dur)).setProgress((int) (playedTiming * 1000 * 100 / duration));
                    }
                });
            }
        };
        // The first tick comes one second after rendering starts, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Width greater than height counts as landscape: the title bar and info panels are hidden,
        // the player card fills the whole display with a left margin of minus 5 dp and no
        // elevation, and the full-screen back control is shown.
        if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
            $(R.id.title_bar).setVisibility(View.GONE);
            $(R.id.layout_extra_info).setVisibility(View.GONE);
            $(R.id.layout_infomation).setVisibility(View.GONE);

            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) $(R.id.layout_player).getLayoutParams();
            ll.width = getWindowManager().getDefaultDisplay().getWidth();
            ll.height = getWindowManager().getDefaultDisplay().getHeight();
            ll.leftMargin = -DensityUtil.dip2px(this, 5);
            $(R.id.layout_player).setLayoutParams(ll);
            ((CardView) $(R.id.layout_player)).setCardElevation(0);
            $(R.id.layout_back_fullscreen).setVisibility(View.VISIBLE);
            ((ImageView) $(R.id.btn_full)).setImageResource(R.drawable.icon_car_vid_screenswitch);
        } else {
            // Portrait restores the panels and an inline card 160 dp tall and 20 dp narrower than
            // the display, with a 10 dp left margin and 3 dp elevation.
            $(R.id.title_bar).setVisibility(View.VISIBLE);
            $(R.id.layout_extra_info).setVisibility(View.VISIBLE);
            $(R.id.layout_infomation).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) $(R.id.layout_player).getLayoutParams();
            ll.width = getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(this, 20);
            ll.height = DensityUtil.dip2px(this, 160);
            ll.leftMargin = DensityUtil.dip2px(this, 10);
            $(R.id.layout_player).setLayoutParams(ll);
            ((CardView) $(R.id.layout_player)).setCardElevation(DensityUtil.dip2px(this, 3));
            $(R.id.layout_back_fullscreen).setVisibility(View.GONE);
            ((ImageView) $(R.id.btn_full)).setImageResource(R.drawable.icon_car_vid_screenswitch);
        }
        // Activity requires this super call and throws if it is left out; it runs after the layout
        // changes.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // While the picture overlay is open, Back only closes it and restores the status bar; a
        // second press leaves the screen.
        if ($(R.id.relativeLayout).getVisibility() == View.VISIBLE){
            showStatusBar(false);
            $(R.id.relativeLayout).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
