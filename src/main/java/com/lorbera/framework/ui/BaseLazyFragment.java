/*
 * Turns three signals into calls to onFirstUserVisible, onUserVisible and onUserInvisible: the
 * fragment being resumed, being not hidden, and holding the user-visible hint a pager sets.
 * onResume and onPause report only when the fragment is not hidden and holds the hint.
 * setUserVisibleHint reports only when it is resumed and not hidden. onHiddenChanged reports only
 * when it is resumed. isFirstVisible routes the first visible report to onFirstUserVisible and
 * later ones to onUserVisible. The dialog helper and the bus registration follow the view's life,
 * from onViewCreated to onDestroyView.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * A tab's fragment: builds its views once, then hears when the user first sees it and each time it
 * is shown or hidden again. While its views live it listens on the EventBus (onEventComming).
 */
public abstract class BaseLazyFragment extends Fragment {

    protected String TAG_LOG;
    protected Context mContext;
    protected TitleBarView mTitleBarView;
    protected DialogUtil mDialog;
    protected ToastUtils mToast;
    /**
     * Never reset, so onFirstUserVisible runs at most once for each fragment instance, even when
     * its view is rebuilt.
     */
    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mToast = new ToastUtils(context);
        TAG_LOG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made anew for each view and closed in onDestroyView.
        mDialog = new DialogUtil(getActivity());
        EventBus.getDefault().register(this);
        initViewsAndEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialog.closeDialog();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment whose hint is false is not reported here; setUserVisibleHint reports
        // it once the hint turns true.
        if (!isHidden() && getUserVisibleHint()) {
            userVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ignored before resume, because onResume then reports the current state itself. The hint
        // is not checked on this path.
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onUserInvisible();
        } else {
            userVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new value, so repeated calls with the same value report
        // nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the call only stores the hint, which onResume reads later.
        if (changed && isResumed() && !isHidden()) {
            if (isVisibleToUser) {
                userVisible();
            } else {
                onUserInvisible();
            }
        }
    }

    private void userVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Works only between onCreateView and onDestroyView, since getView is null outside that
        // span.
        return (T) getView().findViewById(id);
    }

    protected <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected void initTitleBar(String title) {
        // Needs a view with the id titlebar in the fragment's layout. Unlike the activity version,
        // this sets no back button.
        mTitleBarView = $(R.id.titlebar);
        mTitleBarView.setTitleText(title);
    }
}
