/*
 * Collects a pickup application and sends it through ApiPickup.insertAgentRelay. The date starts
 * as today and is replaced by the picker's choice. Both paths go through setRelayDate, which keeps
 * the yyyy-MM-dd string in relayDate and shows it. Choosing a photo opens the photo picker for one
 * image; onActivityResult reads that file whole, keeps it as Base64 in picBase64 and previews it.
 * Submit sends relayDate, the typed text and picBase64 as they stand at that moment.
 */
package com.hk.syrovel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiPickup;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.encrypt.Base64Util;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Applies for someone else to pick the student up: the day (today on), who, and a photo of them
 * if the parent adds one. Ends with RESULT_OK once the application is in.
 */
public class PickupPublishActivity extends BaseActivity {

    /**
     * Marks the photo picker's result in onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_CODE_PHOTO = 101;

    private TextView tv_relay_date;
    private EditText et_content;
    private ImageView iv_relay_pic;
    /**
     * Set to today in initViewsAndEvents, so it holds a date before submit can run.
     */
    private String relayDate;
    /**
     * Null until a photo has been read; submit then sends it as null.
     */
    private String picBase64;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_publish;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("申请代接送", true);
        tv_relay_date = $(R.id.tv_relay_date, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        et_content = $(R.id.et_content);
        iv_relay_pic = $(R.id.iv_relay_pic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                // No camera entry and a single photo, so onActivityResult reads only
                // photos.get(0).
                intent.putExtra("SHOW_CAMERA", false);
                intent.putExtra("MAX_COUNT", 1);
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
        $(R.id.tv_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Must come after tv_relay_date is bound, because setRelayDate writes into that view; it
        // also gives submit a default date.
        setRelayDate(new Date());
    }

    /**
     * A day from today to 30 days on.
     */
    private void pickDate() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The upper bound is the current time of day 30 days on. setDate(start) opens the picker
        // on today.
        end.add(Calendar.DAY_OF_MONTH, 30);
        new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                setRelayDate(date);
            }
        }).setRangDate(start, end).setDate(start).build().show();
    }

    private void setRelayDate(Date date) {
        // Only the day is kept, so any time of day in the picked Date is dropped.
        relayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        tv_relay_date.setText(relayDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_PHOTO || data == null) {
            return;
        }
        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // try-with-resources closes the file stream on both the success path and the IOException
        // path.
        try (InputStream in = new FileInputStream(photos.get(0))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals the end. The whole image is held in memory
            // before it is encoded.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            picBase64 = Base64Util.encode(bytes.toByteArray());
            // The preview is shown only after encoding succeeds, so the image on screen matches
            // picBase64.
            ImageLoaderHelper.displayLocalImage(mContext, photos.get(0), iv_relay_pic);
        } catch (IOException e) {
            // On a failed read, picBase64 and the preview keep their earlier values.
            mToast.showMessage("照片读取失败");
        }
    }

    private void submit() {
        // Both callbacks below close this loading dialog.
        mDialog.showLoadingDialog();
        ApiPickup.insertAgentRelay(mContext, relayDate, et_content.getText().toString(), picBase64, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();
                mToast.showMessage("申请已提交");
                // RESULT_OK tells the caller an application was added. On failure the screen stays
                // open and shows the server's message.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
