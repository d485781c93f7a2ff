/*
 * Helpers for camera live-stream billing and the VIP purchase screens. A watch-time record saved
 * on the device is compared with the logged-in user's real ID. If it belongs to another account,
 * it is sent through ApiLookme.getCameraPlatformOrder, and the saved copy is removed only when
 * that call succeeds. The VIP-type and charge-rule loaders pass API results straight to a
 * framework Callback, getViewPagerItems builds one page per VIP type, and dipToPx converts
 * dimensions.
 */
package com.hk.syrovel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.AppPreferences;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.api.ApiVip;
import com.hk.syrovel.model.CameraVipTypeModel;
import com.hk.syrovel.model.LookmeChargeRule;
import com.hk.syrovel.model.LookmeOrderModel;
import com.hk.syrovel.model.LookmeVideoPlayedModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * Module:  LookmeHelper.java
 * Description: 摄像头网页支付帮助类
 ***********************************************************************/
public class LookmeHelper {

    private static String TAG_ = "LookmeHelper";

    /**
     * 检查本地是否有未上传的视频观看时长
     */
    public static boolean hasVideoWatchTime(LookmeVideoPlayedModel liveData) {
        if (null == liveData) {
            return false;
        }
        // A missing or non-positive time means nothing was watched, so there is nothing to bill;
        // for example, time 0 returns false without contacting the server.
        Integer playTime = liveData.getTime();
        if (null == playTime || playTime <= 0) {
            return false;
        }

        // getKey2 holds the ID of the user who watched, and it is compared with getRealUserId of
        // the user logged in now.
        String userId = liveData.getKey2();
        String currentUserId = UserPreferences.getUserInfo().getRealUserId();
        // Watch time recorded under another account is uploaded for that account at once and
        // reported as absent, so it is not treated as the current user's.
        if (!currentUserId.equals(userId)) {
            uploadVideoWatchTimeToServer(liveData);
            return false;
        }

        return true;
    }


    /**
     * 只比较用户是否登录为一个账号，不匹配，上传账时长
     */
    public static void checkVideoWatchTime() {
        // Unlike hasVideoWatchTime, this ignores the stored time and only compares accounts, so a
        // record from another user with time 0 is still uploaded.
        LookmeVideoPlayedModel liveTimeData = AppPreferences.getLiveTimeDataAsModel();
        if (null == liveTimeData) {
            return;
        }
        String userId = liveTimeData.getKey2();
        String currentUserId = UserPreferences.getUserInfo().getRealUserId();
        if (!currentUserId.equals(userId)) {
            uploadVideoWatchTimeToServer(liveTimeData);
        }
    }

    /**
     * 上传直播时长到服务器，计费
     */
    public static void uploadVideoWatchTimeToServer(final LookmeVideoPlayedModel liveTimeData) {
        TLog.i(TAG_, "uploadVideoWatchTimeToServer....");
        if (null == liveTimeData) {
            return;
        }

        // The record's ID is sent as the order ID and getKeyUUID as the token, along with the play
        // time, school, student and the user who watched.
        String orderId = liveTimeData.getId();
        String token = liveTimeData.getKeyUUID();
        int playtime = liveTimeData.getTime();
        String userId = liveTimeData.getKey2();
        ApiLookme.getCameraPlatformOrder(orderId, token, playtime, liveTimeData.getSchoolId(), liveTimeData.getStudentId(), userId,
                new ApiBase.ResponseMoldel<LookmeOrderModel>() {

                    @Override
                    public void onSuccess(LookmeOrderModel data) {
                        // The saved record is cleared only after the server accepts the upload;
                        // onFailure removes nothing and only reports the error to the crash
                        // reporter and the log.
                        AppPreferences.removeLiveTimeData();
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer -- onSuccess");
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        CrashReportUtil.postCatchedException("uploadVideoWatchTimeToServer onFailure() errorMsg:" + errorMsg);
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer onFailure(),errorMsg:" + errorMsg);
                    }
                });
    }

    /**
     * 获取 ViewPager 的加载子item列表
     */
    public static List<View> getViewPagerItems(Context context, List<CameraVipTypeModel> viptypes, int itemView) {
        // Produces one view per VIP type, in list order, for use as ViewPager pages; an empty list
        // gives an empty result.
        List<View> list = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        for (CameraVipTypeModel type : viptypes) {
            View parentView = inflater.inflate(itemView, null);
            TextView tvn = (TextView) parentView.findViewById(R.id.tv_name);
            tvn.setText(type.getNameInfo());

            TextView tvc = (TextView) parentView.findViewById(R.id.tv_concession);
            // When the concession text is null or empty, the label is hidden with GONE rather than
            // INVISIBLE, so it takes no space in the page.
            if (TextUtils.isEmpty(type.getConcessionCopy())) {
                tvc.setVisibility(View.GONE);
            } else {
                tvc.setVisibility(View.VISIBLE);
                tvc.setText(type.getConcessionCopy());
            }
            list.add(parentView);
        }

        return list;
    }

    /**
     * Passes both outcomes of ApiVip.getCameraVipTypeList unchanged to the caller's callback; on
     * success it hands over the raw List<CameraVipTypeModel>.
     */
    public static void getVipTypeList(Context context, final Callback callback) {
        ApiVip.getCameraVipTypeList(context, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
            @Override
            public void onSuccess(List<CameraVipTypeModel> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                callback.onFailure(status, errorMsg);
            }
        });
    }

    /**
     * Works the same way as getVipTypeList, for the single LookmeChargeRule returned by
     * ApiLookme.getChargeRule.
     */
    public static void getChargeRule(Context context, final Callback callback) {
        ApiLookme.getChargeRule(context, new ApiBase.ResponseMoldel<LookmeChargeRule>() {
            @Override
            public void onSuccess(LookmeChargeRule data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                callback.onFailure(status, errorMsg);
            }
        });
    }


    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dipToPx(Context context, float dipValue) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px instead of 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
