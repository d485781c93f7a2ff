/*
 * Shows the media behind a traffic record or a campus camera: an empty URL gets a placeholder, an
 * image URL is loaded with Glide, and any other URL is played with an AliPlayer bound to a
 * SurfaceView. Image URLs without "http" are first resolved through ApiOther.pictureProcessing.
 * Tapping the image opens a zoomable full-screen overlay. A button flips the screen orientation,
 * and onConfigurationChanged resizes the player card to match. Leaving the screen from a camera
 * item first takes a player snapshot, then saves, compresses and uploads it to OSS, and reports
 * its URL for that camera; finish runs after a 500 ms delay, and onDestroy releases the player.
 */
package com.hk.syrovel.ui.activity.lookme.detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.model.CarPassingSpeedModel;
import com.hk.syrovel.model.SafeCampusCameraModel;
import com.hk.syrovel.view.photoview.PhotoViewAttacher;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.AliyunOssAuthModel;

import java.io.File;

/**
 * The player and its listeners live only as long as this activity. They are created in the first
 * surfaceCreated, paused in onPause and released in onDestroy.
 */
public class VideoPreviewActivity extends BaseActivity {

    /**
     * Stays null when the URL is empty or an image, because the surface callback is registered
     * only in the video branch. sendSnapShot, onPause and onDestroy all check for null.
     */
    private AliPlayer mPlayer;
    private SurfaceView mSurface;
    private ImageView mSurfaceImage;
    private ImageView btn_start;
    /**
     * mUrl can be replaced by the URL that pictureProcessing returns, and the zoom overlay loads
     * whatever mUrl holds at tap time.
     */
    private String mUrl, mTitle;
    /**
     * The runtime type chooses the behaviour. A CarPassingSearchDetailItemModel fills the time,
     * content and state labels. A SafeCampusCameraModel drives the offline marker and the snapshot
     * upload on back.
     */
    private Object mItem;
    /**
     * Built when the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler mHandler = new Handler();
    private boolean isCarPassSpeed = false;


    private long playedTiming = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Every extra is read with no default except isCarPassSpeed, so a missing "url" is null
        // and takes the empty branch below.
        mUrl = extras.getString("url");
        mTitle = extras.getString("title");
        mItem = extras.getSerializable("item");
        isCarPassSpeed = extras.getBoolean("isCarPassSpeed", false);
    }

    @Override
    protected void initViewsAndEvents() {
        ((TitleBarView) $(R.id.title_bar)).setTitleText(mTitle + "通行记录");
        ((TitleBarView) $(R.id.title_bar)).setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        $(R.id.layout_back_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        mSurface = $(R.id.mSurface);
        mSurfaceImage = $(R.id.mSurfaceImage);
        btn_start = $(R.id.btn_start);
        ((TextView) $(R.id.tv_information)).setText(mTitle + "摄像头播放");
        // Only state 2 makes the extra label visible; any other state hides it again right after
        // its text is set.
        if (mItem != null && mItem instanceof CarPassingSearchDetailModel.CarPassingSearchDetailItemModel) {
            CarPassingSearchDetailModel.CarPassingSearchDetailItemModel itemModel = (CarPassingSearchDetailModel.CarPassingSearchDetailItemModel) mItem;
            $(R.id.tv_extra).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tv_time)).setText(itemModel.getTime() + "            ");
            ((TextView) $(R.id.tv_information)).setText(itemModel.getContent());
            ((TextView) $(R.id.tv_extra)).setText(itemModel.getState() == 2 ? "超速" : "正常");
            ((TextView) $(R.id.tv_extra)).setVisibility(itemModel.getState() == 2 ? View.VISIBLE : View.GONE);
        }
        //是否离线
        if (mItem != null && mItem instanceof SafeCampusCameraModel) {
            // getIfFlow() == 1 hides the offline overlay and shows the information text; any other
            // value does the reverse, e.g. 0 shows the overlay and hides the text.
            $(R.id.camera_offline).setVisibility(((SafeCampusCameraModel) mItem).getIfFlow() == 1 ? View.GONE : View.VISIBLE);
            ((TextView) $(R.id.tv_information)).setVisibility(((SafeCampusCameraModel) mItem).getIfFlow() == 1 ? View.VISIBLE : View.GONE);
        }

        // This return also skips the image-tap and orientation-button listeners set up further
        // down, so neither responds on a screen with no URL.
        if (TextUtils.isEmpty(mUrl)) {
            mSurfaceImage.setVisibility(View.VISIBLE);
            mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
            return;
        } else if (mUrl.toLowerCase().endsWith(".png") || mUrl.toLowerCase().endsWith(".jpg") || mUrl.toLowerCase().endsWith(".jpeg") || mUrl.toLowerCase().endsWith(".bmp") || mUrl.toLowerCase().endsWith(".gif")) {
            mSurfaceImage.setVisibility(View.VISIBLE);
            // Any URL containing "http" anywhere is loaded directly. Other values are sent to
            // pictureProcessing, which returns a loadable URL.
            if (mUrl.contains("http")) {
                Glide.with(mContext).load(mUrl).apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg)).apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg)).into(mSurfaceImage);
            } else {
                // Both callbacks close this dialog, so it cannot be left open after the request
                // ends either way.
                mDialog.showLoadingDialog();
                ApiOther.pictureProcessing(mContext, mUrl, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // Stored so the zoom overlay later loads the resolved URL and not the raw
                        // value.
                        mUrl = url;
                        Glide.with(mContext).load(mUrl).apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg)).apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg)).into(mSurfaceImage);
                        mDialog.closeDialog();
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                        mDialog.closeDialog();
                        mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
                    }
                });
            }
        } else {
            showStatusBar(true);
            // Player setup waits for the surface, since setSurface needs a live Surface from the
            // holder.
            mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // When the surface is recreated, the existing player is reused, but the data
                    // source is set again and prepare runs again each time.
                    if (mPlayer == null) {
                        mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                        mDialog.showLoadingDialog();
                        mPlayer.setSurface(mSurface.getHolder().getSurface());
                        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                            @Override
                            public void onRenderingStart() {
                                // The loading dialog stays up until the first frame renders; an
                                // error closes it and shows the start button instead.
                                mDialog.closeDialog();
                                btn_start.setVisibility(View.GONE);
                            }
                        });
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
                                // Finishing leads to onDestroy, which releases this player.
                                finish();
                                mPlayer.setSurface(null);
                            }
                        });
                    }
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(mUrl);
                    mPlayer.setDataSource(urlSource);
                    mPlayer.setAutoPlay(true);
                    if (mUrl.toLowerCase().endsWith(".png") || mUrl.toLowerCase().endsWith(".jpg") || mUrl.toLowerCase().endsWith(".jpeg") || mUrl.toLowerCase().endsWith(".bmp") || mUrl.toLowerCase().endsWith(".gif")) {
                        mDialog.closeDialog();
                    } else {
                        // With auto-play set above, playback starts by itself once preparation
                        // completes.
                        mPlayer.prepare();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Rebinds the current Surface after a size or format change.
                    mPlayer.setSurface(mSurface.getHolder().getSurface());
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Detaches only the output; the player object is kept for the next
                    // surfaceCreated.
                    mPlayer.setSurface(null);
                }
            });
        }

        // Opens the overlay with a black background and loads mUrl into photoview, with a hint
        // view that appears only if loading fails.
        mSurfaceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusBar(true);
                $(R.id.tv_photoview).setVisibility(View.GONE);
                $(R.id.relativeLayout).setVisibility(View.VISIBLE);
                $(R.id.photoview).setBackgroundColor(getResources().getColor(android.R.color.black));
                Glide.with(mContext).load(mUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                        // Adds pinch zoom to the loaded image. A tap on the photo or on the area
                        // around it closes the overlay, just as back does.
                        PhotoViewAttacher mAttacher = new PhotoViewAttacher($(R.id.photoview));
                        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                showStatusBar(false);
                                $(R.id.relativeLayout).setVisibility(View.GONE);
                            }
                        });
                        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float x, float y) {
                                showStatusBar(false);
                                $(R.id.relativeLayout).setVisibility(View.GONE);
                            }
                        });
                        // Returning false lets Glide place the drawable into photoview as usual.
                        return false;
                    }
                }).into(((ImageView) $(R.id.photoview)));
            }
        });

        $(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares current display width and height: a taller display asks for landscape
                // and a wider one asks for portrait. Resizing the layout is left to
                // onConfigurationChanged.
                if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    private void updateInfo() {
        // Fetches the vehicle record named by the intent's "id" extra and shows its image URL;
        // failures leave the view as it was.
        ApiAttendance.getPageVehicleRecordInfo(mContext, getIntent().getStringExtra("id"), new ApiBase.ResponseMoldel<CarPassingSpeedModel.DatasDTO>() {
            @Override
            public void onSuccess(CarPassingSpeedModel.DatasDTO responseBody) {
                mSurfaceImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(responseBody.getImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.camera_nodata_bg)).into(mSurfaceImage);
            }

            @Override
            public void onFailure(int error, String msg) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses. The player is released at destroy.
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The one release, however the screen closes: back, the video's end or the system.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // When the zoom overlay is open, back closes it first and leaves the activity open.
        if ($(R.id.relativeLayout).getVisibility() == View.VISIBLE) {
            showStatusBar(false);
            $(R.id.relativeLayout).setVisibility(View.GONE);
        } else {
            handleBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title and info rows and makes the card the full display size,
        // shifted 5 dp left with no elevation. Portrait restores a card of display width minus 20
        // dp by 160 dp high, 10 dp in from the left. For example, at a density of 3 on a 1080 px
        // wide display that is 1020 by 480 px with a 30 px margin.
        if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
            $(R.id.title_bar).setVisibility(View.GONE);
            $(R.id.layout_extra_info).setVisibility(View.GONE);
            // The cast requires layout_player to sit directly inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.layout_player).getLayoutParams();
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
            layoutParams.leftMargin = -DensityUtil.dip2px(this, 5);
            $(R.id.layout_player).setLayoutParams(layoutParams);
            ((CardView) $(R.id.layout_player)).setCardElevation(0);
            $(R.id.layout_back_fullscreen).setVisibility(View.VISIBLE);
            ((ImageView) $(R.id.btn_pause)).setImageResource(R.drawable.icon_car_vid_screenswitch);
        } else {
            $(R.id.title_bar).setVisibility(View.VISIBLE);
            $(R.id.layout_extra_info).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.layout_player).getLayoutParams();
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(this, 20);
            layoutParams.height = DensityUtil.dip2px(this, 160);
            layoutParams.leftMargin = DensityUtil.dip2px(this, 10);
            $(R.id.layout_player).setLayoutParams(layoutParams);
            ((CardView) $(R.id.layout_player)).setCardElevation(DensityUtil.dip2px(this, 3));
            $(R.id.layout_back_fullscreen).setVisibility(View.GONE);
            ((ImageView) $(R.id.btn_pause)).setImageResource(R.drawable.icon_car_vid_screenfull);
        }
        // The base class is called only after the player layout has been rebuilt.
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Shared by the title-bar back, the full-screen back control and the system back key.
     */
    private void handleBack() {
        if (mItem != null && mItem instanceof SafeCampusCameraModel) {
            // The snapshot is only requested here. Its callback and the upload that follows are
            // not waited for, so they may still run after finish.
            sendSnapShot(); //保存当前摄像头画面到服务端
        }
        // Runs on the handler created with the activity, so finish happens on the main thread
        // after the delay; onDestroy then releases the player.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void sendSnapShot() {
        // With no player (image or empty URL) there is no frame to capture, so no snapshot is
        // taken.
        if (mPlayer == null) {
            return;
        }
        // The listener is set before snapshot() is called, so the captured frame is delivered to
        // this callback.
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bm, int width, int height) {
                if (bm == null) {
                    return;
                }
                // Writing and compressing the bitmap runs on a new thread rather than on the
                // callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The suffix is the hash of the millisecond time string, so it can be
                        // negative and two names can collide.
                        String appendName = "video_snap_shot_" + String.valueOf(System.currentTimeMillis()).hashCode();
                        String fileName = FileUtils.saveBitmap(BaseAppConstants.getTempCachePath(), appendName, bm);
                        File imageFile = new File(fileName);
                        // compressImage can return null, and then nothing is uploaded.
                        imageFile = CompressImageUtil.compressImage(mContext, imageFile);
                        if (imageFile != null) {
                            uploadImageToOss(imageFile.getAbsolutePath());
                        }
                    }
                }).start();
            }
        });
        mPlayer.snapshot();
    }

    private void uploadImageToOss(final String filePath) {
        // Two steps: get OSS credentials, then upload the file with them. A failure at either step
        // ends the chain without any message.
        ApiOther.getAliyunOSSAuthorization(new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel responseModel) {
                ApiOther.uploadFile(responseModel, new File(filePath), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String imageURL) {
                        uploadImageUrlToServer(imageURL);
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                    }
                });
            }

            @Override
            public void onFailure(int error, String msg) {
            }
        });
    }

    /**
     * Reached only from sendSnapShot, which handleBack calls only for a SafeCampusCameraModel
     * item, so the cast below matches.
     */
    private void uploadImageUrlToServer(String imageURL) {
        TLog.i(TAG_LOG, "uploadImageUrlToServer ... url:" + imageURL);
        // The numeric camera id is turned into a string by concatenation, and the uploaded URL is
        // sent as that camera's live cover.
        ApiLookme.updateliveCover("" + ((SafeCampusCameraModel) mItem).getId(), imageURL, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object responseBody) {
                System.out.println(responseBody);
            }

            @Override
            public void onFailure(int error, String msg) {
            }
        });
    }
}
