package com.hk.syrovel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.hk.syrovel.config.AppConstants;
import com.hk.syrovel.ui.activity.DevActivity;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.utils.WebStart;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.paylib.PayLibManager;
import com.lorbera.paylib.model.ZhiFuBaoData;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.ui.activity.login.LoginActivity;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the libraries and answers their questions: the main page and the server to talk to. The
 * server follows the server type (online, test or dev, picked on the developer page and kept); a
 * host.server system property replaces it.
 */
public class App extends Application implements FrameworkLibManager.FrameworkLibListener, UserLibManager.UserLibListener,
        PayLibManager.PayLibListener {

    private String serverType;

    @Override
    public void onCreate() {
        super.onCreate();
        FrameworkLibManager.init(this, this);
        serverType = AppPreferences.getServerType();
        BaseRequestConst.HOST_SERVER = getHostServerAddr();
        UserLibManager.init(this, this);
        PayLibManager.init(this);
    }

    /**
     * The developer page's choice: kept for the next start and used from now on.
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
        AppPreferences.setServerType(serverType);
        BaseRequestConst.HOST_SERVER = getHostServerAddr();
    }

    @Override
    public Class getMainPage() {
        return MainActivity.class;
    }

    @Override
    public String getServerType() {
        return serverType;
    }

    @Override
    public boolean useOnlineServer() {
        return "online".equals(serverType);
    }

    @Override
    public String getHostServerAddr() {
        String hostServer = System.getProperty("host.server");
        if (hostServer != null) {
            return hostServer;
        }
        if ("dev".equals(serverType)) {
            return AppConstants.HOST_DEV_SERVER;
        }
        return "test".equals(serverType) ? AppConstants.HOST_TEST_SERVER : AppConstants.HOST_SERVER;
    }

    @Override
    public String getWxServerAddr() {
        if ("dev".equals(serverType)) {
            return AppConstants.WX_DEV_SERVER;
        }
        return "test".equals(serverType) ? AppConstants.WX_TEST_SERVER : AppConstants.WX_SERVER;
    }

    @Override
    public void startNativeWeb(Context context, String page, Map<String, String> params) {
        WebStart.startAppWeb(context, page, params);
    }

    /**
     * Logs out as the settings' log out does (UserLibManager.logout closes every screen) and opens
     * the login screen, saying why.
     */
    @Override
    public void tokenOut(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        UserLibManager.logout();
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void clearJpushAliasAndTag() {
        JPushInterface.deleteAlias(this, 0);
        JPushInterface.cleanTags(this, 0);
    }

    @Override
    public Class getDevPage() {
        return DevActivity.class;
    }

    /**
     * The app's Alipay account; the server's notify address follows the server in use.
     */
    @Override
    public ZhiFuBaoData initZhiFuBaoPay() {
        String notifyUrl = "dev".equals(serverType) ? AppConstants.HOST_DEV_SERVER_ALIPAY_NOTIFY : getHostServerAddr();
        return new ZhiFuBaoData(AppConstants.ALIPAY_PARTNER, AppConstants.ALIPAY_SELLER, notifyUrl, AppConstants.ALIPAY_RSA_PRIVATE);
    }
}
