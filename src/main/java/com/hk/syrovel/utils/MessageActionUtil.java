/*
 * Routes a tapped push message to the screen its type key names. The seven-argument
 * handleMessgeAction first checks whether the message targets a student other than the current
 * one. If it does, the whole message is handed to MainActivity in intent extras; otherwise the
 * six-argument overload runs. That overload switches on the type key and opens WebStart pages,
 * native activities or the login screen. It falls back to MainActivity with a crash report when
 * the key or a required parameter is missing.
 */
package com.hk.syrovel.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hk.syrovel.ui.activity.GrowthRecordDetailActivity;
import com.hk.syrovel.ui.activity.MainActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;

import java.util.Map;

/***********************************************************************
 * Module:  MessageActionUtil.java
 * Description: 推送消息行为处理
 ***********************************************************************/
public class MessageActionUtil {

    /**
     * Reloaded from UserPreferences at the start of each six-argument dispatch; the news cases
     * read it to choose between opening the article and sending the user to login.
     */
    private static UserModel userInfo;
    private static RolesBean roleBean;

    public static void handleMessgeAction(Context context, String typeKey, String url, Map<String, String> params, String targetStudentID, String appid, int woher) {
        if (!needSwichChild(targetStudentID)) {
            handleMessgeAction(context, typeKey, url, params, appid, woher);
        } else {
            // The message is not acted on here; it is carried to MainActivity with message_woher
            // set to 2 and the target student ID, for example target "12" while the current
            // student is "7".
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("message_woher", 2);
            intent.putExtra("message_type_key", typeKey);
            intent.putExtra("message_url", url);
            // Params travel as a Gson JSON string; a null or empty map adds no message_params
            // extra at all.
            if (params != null && !params.isEmpty()) {
                intent.putExtra("message_params", new Gson().toJson(params));
            }
            intent.putExtra("message_student_id", targetStudentID);
            // NEW_TASK lets the start work from a non-activity context, and CLEAR_TOP removes
            // activities stacked above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Keys read from the params map by the detail cases below; headlineId serves both news-detail
     * and comment messages.
     */
    public static final String PARAM_KEY_NEWS_ID = "headlineId";/*资讯id*/
    public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";/*评论id*/
    public static final String PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID = "pushRecordId";/*微课教研推送记录id*/
    public static final String PARAM_KEY_MICRO_LESSON_QUESTION_ID = "dynamicId";/*微课教研问答id*/
    public static final String PARAM_KEY_TASK_ID = "previewTaskId";/*预习任务id*/
    public static final String PARAM_KEY_MICRO_ID = "microId";/*微课id*/

    public static void handleMessgeAction(final Context context, String typeKey, String url, Map<String, String> params, String appid, int woher) {
        // An empty or null type key cannot be routed, so the user goes to the main screen and the
        // case is reported to the crash reporter.
        if (TextUtils.isEmpty(typeKey)) {
            toMain(context);
            CrashReportUtil.postCatchedException("typeKey 为空");
            return;
        }
        userInfo = UserPreferences.getUserInfo();
        roleBean = UserPreferences.getCurrentRole();
        switch (typeKey) {
            // page_usual opens the message's own URL with its params; the parent_* cases open
            // fixed web routes, and only parent_homework_home also passes params.
            case "page_usual":
                //默认
                WebStart.startAppWeb(context, url, params);
                break;
            case "parent_homework_home":
                WebStart.startAppWeb(context, "homework-detail-forward", params);
                break;
            case "parent_clocking":
                WebStart.startAppWeb(context, "student-attence-list");
                break;
            case "parent_receive_vacate":
                WebStart.startAppWeb(context, "student-apply-leave-list");
                break;
            case "parent_score":
                WebStart.startAppWeb(context, "score-analysis-detail");
                break;
            case "parent_payment":
                WebStart.startAppWeb(context, "student-apply-payment-list");
                break;
            case "type_growth":
                Intent intent = new Intent(context, GrowthRecordDetailActivity.class);
                context.startActivity(intent);
                break;
            // Both news variants open the same detail activity; a missing headlineId falls back to
            // main before the login check, so such a message does not show the login screen.
            case "headline_no_video"://资讯无视频详情页
            case "headline_with_video"://资讯有视频详情页
                String newsId = null;
                if (params.containsKey(PARAM_KEY_NEWS_ID)) {
                    newsId = params.get(PARAM_KEY_NEWS_ID);
                }
                if (TextUtils.isEmpty(newsId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                // Only a null user info leads to login; the detail activity starts only when both
                // the ID and a user are present.
                if (userInfo == null) {
                    toLogin(context);
                    return;
                }
                NewsDetailActivcity.startActivity(context, newsId);
                break;
            // Requires both headlineId and commentId, but only headlineId is passed to the detail
            // screen; afterwards MainActivity.updateUnreadMessge is set to true.
            case "headline_to_comment"://资讯评论页
                String headlineId = null;
                if (params.containsKey(PARAM_KEY_NEWS_ID)) {
                    headlineId = params.get(PARAM_KEY_NEWS_ID);
                }
                String commentId = null;
                if (params.containsKey(PARAM_KEY_NEWS_COMMENT_ID)) {
                    commentId = params.get(PARAM_KEY_NEWS_COMMENT_ID);
                }
                if (TextUtils.isEmpty(headlineId) || TextUtils.isEmpty(commentId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                if (userInfo == null) {
                    toLogin(context);
                    return;
                }
                NewsDetailActivcity.startActivity(context, headlineId);
                MainActivity.updateUnreadMessge = true;
                break;
            case "deposit_refund_notify"://充值/订单详情页
                OrderCenterActivity.startActivity(context);
                break;
            // This case and the three micro-lesson cases below each check their own key
            // (pushRecordId, dynamicId, microId, previewTaskId) and fall back to main with a crash
            // report naming the missing ID.
            case "micro_student_push"://微推送详情页
                String recordId = null;
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID)) {
                    recordId = params.get(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID);
                }
                if (TextUtils.isEmpty(recordId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("recordId == null");
                    return;
                }
                break;
            case "micro_dynamic_detail"://微课教研 圈子问答
                String questionId = null;
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_QUESTION_ID)) {
                    questionId = params.get(PARAM_KEY_MICRO_LESSON_QUESTION_ID);
                }
                if (TextUtils.isEmpty(questionId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("questionId == null");
                    return;
                }
                break;
            case "micro_lecture_detail": //微课教研 讲堂
                String microId = null;
                if (params.containsKey(PARAM_KEY_MICRO_ID)) {
                    microId = params.get(PARAM_KEY_MICRO_ID);
                }
                if (TextUtils.isEmpty(microId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("microId == null");
                    return;
                }
                break;
            case "micro_preview_detail"://微课教研 预习
                String taskId = null;
                if (params.containsKey(PARAM_KEY_TASK_ID)) {
                    taskId = params.get(PARAM_KEY_TASK_ID);
                }
                if (TextUtils.isEmpty(taskId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("taskId == null");
                    return;
                }
                break;
            // Unknown type keys go to the main screen without a crash report, unlike an empty key.
            default:
                toMain(context);
                return;
        }
    }

    private static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared fallback for missing keys and parameters, using the same NEW_TASK | CLEAR_TOP flags
     * as the student-switch path.
     */
    private static void toMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A switch is needed only for a non-empty ID that is neither "0" nor the current student ID;
     * "0", or an ID equal to getCurrentStudentId(), returns false and the message is handled
     * directly.
     */
    private static boolean needSwichChild(String targetStudentID) {
        return !TextUtils.isEmpty(targetStudentID) && !targetStudentID.equals("0") && !targetStudentID.equals(UserPreferences.getCurrentStudentId());
    }
}
