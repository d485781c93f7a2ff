/*
 * Shows one image passed through the extras "url", "title" and "bottomInfo", first as a preview
 * and then, on a tap, in a zoomable full-screen overlay. Only URLs ending in a known image
 * extension are loaded. HTTP URLs go straight to Glide; other paths are first resolved through
 * ApiOther.pictureProcessing. The system back key is ignored, so the title bar's back action is
 * the way out.
 */
package com.hk.syrovel.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hk.syrovel.R;
import com.hk.syrovel.view.photoview.PhotoViewAttacher;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.user.api.ApiOther;

public class StudentPreviewActivity extends BaseActivity {

    private Handler mHandler = new Handler();
    private String mUrl,mTitle,mBottomInfo;
    private SurfaceView mSurface;
    private ImageView mSurfaceImage;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Left empty, so the system back key neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // 不执行父类点击事件
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUrl = extras.getString("url");
        mTitle = extras.getString("title");
        mBottomInfo = extras.getString("bottomInfo");
        // With no URL there is nothing to show: the message dialog finishes the screen from its
        // callback.
        if(TextUtils.isEmpty(mUrl)){
            mDialog.showMsgDialog("", "暂时没有图片信息", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_inout_preview;
    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titleBarView = $(R.id.title_bar);
        titleBarView.setTitleText(mTitle);
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSurface = $(R.id.mSurface);
        mSurfaceImage = $(R.id.mSurfaceImage);
        TextView tv_information = $(R.id.tv_information);
        tv_information.setText(mBottomInfo);

        // Opens the overlay and loads mUrl into the photo view. mUrl may already have been
        // replaced by the resolved address from pictureProcessing.
        mSurfaceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.tv_photoview).setVisibility(View.GONE);
                $(R.id.relativeLayout).setVisibility(View.VISIBLE);
                $(R.id.photoview).setBackgroundColor(Color.BLACK);
                Glide.with(mContext).load(mUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        $(R.id.tv_photoview).setVisibility(View.VISIBLE);
                        $(R.id.tv_photoview).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                $(R.id.relativeLayout).setVisibility(View.GONE);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {//处理图片加载完成，若返回true则Glide无法自动显示图片
                        // A new attacher is made on each successful load; a tap on the photo or on
                        // the area around it hides the overlay again.
                        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(($(R.id.photoview)));//photoview插件
                        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                $(R.id.relativeLayout).setVisibility(View.GONE);
                            }

                        });
                        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float x, float y) {
                                $(R.id.relativeLayout).setVisibility(View.GONE);
                            }
                        });
                        // Returning false lets Glide place the drawable into the photo view
                        // itself.
                        return false;
                    }
                }).into((ImageView) $(R.id.photoview));
            }
        });
        // An empty URL gets the no-data image and skips all loading below.
        if(TextUtils.isEmpty(mUrl)){
            mSurfaceImage.setVisibility(View.VISIBLE);
            mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
            return;
        }
        // The check ignores case, so "photo.JPG" matches ".jpg". A URL with any other ending
        // leaves the preview untouched.
        if( mUrl.toLowerCase().endsWith(".png")
                || mUrl.toLowerCase().endsWith(".jpg")
                || mUrl.toLowerCase().endsWith(".jpeg")
                || mUrl.toLowerCase().endsWith(".bmp")
                || mUrl.toLowerCase().endsWith(".gif")
        ){
            mSurfaceImage.setVisibility(View.VISIBLE);
            // Any URL containing "http" is treated as directly loadable, with placeholder and
            // error images. Anything else must first be converted by the server.
            if(mUrl.contains("http")){
                Glide.with(mContext)
                        .load(mUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg))
                        .apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg))
                        .into(mSurfaceImage);
            }else{
                mDialog.showLoadingDialog();
                // The loading dialog opened above is closed in both callbacks, so it cannot stay
                // on screen after either result.
                ApiOther.pictureProcessing(mContext, mUrl, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mDialog.closeDialog();
                        mSurfaceImage.setImageResource(R.drawable.camera_nodata_bg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Keeps the resolved address so that the full-screen tap loads the same
                        // image instead of the raw path.
                        mUrl = data;
                        Glide.with(mContext)
                                .load(mUrl)
                                .apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg))
                                .apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg))
                                .into(mSurfaceImage);
                        mDialog.closeDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
