/*
 * Sets up shared helpers for each screen before the subclass hooks run: the context, a log tag
 * taken from the class name, and the dialog and toast helpers. Subclasses find views with $, which
 * casts to the wanted type, and build the title bar with initTitleBar, whose back button finishes
 * the screen. Registration with the EventBus lasts from onCreate to onDestroy. Every event reaches
 * onEventComming, even one that has just finished the screen.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Every screen: reads its extras, shows getContentViewLayoutID(), then initViewsAndEvents(). It
 * listens on the EventBus: it closes on EVENTCODE_CLOSE_ALL_ACTIVITY and, unless it is the main
 * page, on EVENTCODE_BACK_TO_MAIN.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG_LOG;
    protected Context mContext;
    protected DialogUtil mDialog;
    protected ToastUtils mToast;
    protected TitleBarView mTitleBarView;
    /**
     * Runs on the main thread; results of work done elsewhere (payment SDKs) are posted to it.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG_LOG = getClass().getSimpleName();
        mDialog = new DialogUtil(this);
        mToast = new ToastUtils(this);
        // getExtras is null when the intent carries none, so getBundleExtras runs only when there
        // are extras, and subclasses must not count on it being called.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        EventBus.getDefault().register(this);
        // The layout is set before initViewsAndEvents, so the views that method looks up already
        // exist.
        setContentView(getContentViewLayoutID());
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog.closeDialog();
        // Pairs with the register call in onCreate; without it, the bus would keep a reference to
        // the destroyed screen and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hands the answers on to PermissionsManager, so the action waiting for them runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initViewsAndEvents();

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T $(int id, View.OnClickListener listener) {
        // An id that is not in the layout makes setOnClickListener throw a NullPointerException.
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    protected void initTitleBar(int titleRes, boolean showBack) {
        initTitleBar(getString(titleRes), showBack);
    }

    protected void initTitleBar(String title, boolean showBack) {
        // Requires a view with the id titlebar in the layout, and also keeps it in mTitleBarView
        // for later changes.
        mTitleBarView = $(R.id.titlebar);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the status bar, or hides it for a screen that fills the display.
     */
    protected void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * EventBus calls this on the main thread for each EventCenter posted while the screen is
     * registered.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY) {
            finish();
        } else if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_BACK_TO_MAIN
                && getClass() != FrameworkLibManager.getLibListener().getMainPage()) {
            finish();
        }
        // Runs even after finish was called, so a closing screen still sees the event.
        onEventComming(eventCenter);
    }

    protected void onEventComming(EventCenter eventCenter) {
    }
}
