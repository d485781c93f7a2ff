/*
 * Turns a banner tap, given as an integer type and a parameter string, into navigation. The
 * targets are a link in the browser or the in-app web screen, a native web page through the
 * framework listener, the camera list, the menu or an order, or a news item. Login state is
 * re-read from UserPreferences into static fields on every call. The menu, order and news targets
 * open the login screen instead when no user is stored. JsonToMap separately copies a JSONObject's
 * top-level entries into a HashMap.
 */
package com.hk.syrovel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuActivity;
import com.hk.syrovel.ui.activity.lookme.LookmeListActivity;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerClickUtil {

    /**
     * Static caches overwritten at the start of each click call; they hold whatever was read last.
     */
    private static UserModel userInfo;
    private static RolesBean roleBean;
    public static final String PARAM_KEY_NEWS_ID="headlineId";
    public static final String PARAM_KEY_NEWS_COMMENT_ID="commentId";
    public static void click(Context context,int type,String paramStr){
        userInfo= UserPreferences.getUserInfo();
        roleBean= UserPreferences.getCurrentRole();
        // When no current role is stored, the role carried by the user info is used; if both are
        // null, roleBean stays null.
        if (roleBean==null && userInfo!=null)
            roleBean=userInfo.getRoles();
        // Type 5 and any type outside 1 to 7 fall through with no action.
        switch (type){
            case 5:
                break;
            case 7:
                FrameworkLibManager.getLibListener().startNativeWeb(context,paramStr,null);
                break;
            case 6:
                Intent intentLookMe = new Intent(context, LookmeListActivity.class);
                // The new-task flag lets startActivity work when context is not an Activity, such
                // as an application context.
                intentLookMe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLookMe);
                break;
            case 1:
            case 3:
                if (TextUtils.isEmpty(paramStr))
                    return;
                if (!paramStr.startsWith("http"))
                    paramStr="http://"+paramStr;
                // Type 3 keeps the page inside WebActivity under the "url" extra; type 1 hands the
                // URL to whichever app answers ACTION_VIEW.
                if (type==3){
                    Intent intent=new Intent(context, WebActivity.class);
                    intent.putExtra("url",paramStr);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_VIEW);
                    action.setData(Uri.parse(paramStr));
                    action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(action);
                }
                break;
            case 2:
                // Unlike types 1, 3, 6 and 7, this target needs a stored user; without one the
                // login screen opens and the banner target is dropped.
                if (userInfo==null){
                    toLogin(context);
                    return;
                }
                // paramStr must be a JSON object whose values are strings. Its codeType value
                // picks the target: "menu" or "order". An empty paramStr opens nothing.
                Map<String,String> bannerParams=new Gson().fromJson(paramStr,new TypeToken<Map<String,String>>(){}.getType());
                if (bannerParams!=null && bannerParams.containsKey("codeType")){
                    if (String.valueOf(bannerParams.get("codeType")).equals("menu")){
                        // The month extra is the current month as a four-digit year, a dash and a
                        // two-digit month, in the device's default time zone.
                        String currentDate=new SimpleDateFormat("yyyy-MM").format(new Date());
                        Intent intent=new Intent(context, FoodMenuActivity.class);
                        intent.putExtra("month",currentDate);
                        context.startActivity(intent);
                    }else if (String.valueOf(bannerParams.get("codeType")).equals("order")){
                        // An order banner carries its order id under the commentId key; without
                        // that key nothing opens.
                        if (bannerParams.containsKey(PARAM_KEY_NEWS_COMMENT_ID)){
                            Intent intent=new Intent(context, MyOrderDetailActivity.class);
                            intent.putExtra("orderId",String.valueOf(bannerParams.get(PARAM_KEY_NEWS_COMMENT_ID)));
                            context.startActivity(intent);
                        }
                    }
                }
                break;
            case 4:
                if (userInfo==null){
                    toLogin(context);
                    return;
                }
                Intent intent=new Intent(context, NewsDetailActivcity.class);
                // paramStr is passed through unchanged as the news id, with no empty check.
                intent.putExtra("newsId",paramStr);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }
    private static void toLogin(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }
    /**
     * Shallow copy: nested JSONObject or JSONArray values go into the map as those objects. A key
     * whose lookup throws JSONException is still added, mapped to null, and an empty object yields
     * an empty map.
     */
    public static Map<String, Object> JsonToMap(JSONObject jsonObj) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keyIter = jsonObj.keys();
        String key;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            Object value = null;
            try {
                value = jsonObj.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }
}
