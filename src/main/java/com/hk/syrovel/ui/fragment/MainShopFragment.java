/*
 * Shop tab fragment that shows a title bar with the tab's name and no back button, and stretches
 * its root layout to fill the fragment. It sets a light status bar during setup and again each
 * time the fragment is shown after being hidden. The lazy-visibility callbacks are empty.
 */
package com.hk.syrovel.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hk.syrovel.R;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.StatusBarUtil;

/**
 * 校园商店Fragment
 */
public class MainShopFragment extends BaseLazyFragment {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_tab_shop;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setLightMode(getActivity());
        initTitleBar(getResources().getString(R.string.tab_shop));
        mTitleBarView.setBackVisibility(View.GONE);

        LinearLayout ll_root = $(R.id.ll_root);
        // Both dimensions of the root LinearLayout are forced to MATCH_PARENT at runtime,
        // overriding whatever the layout file gives it.
        ViewGroup.LayoutParams mParams = ll_root.getLayoutParams();
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ll_root.setLayoutParams(mParams);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden == false means the fragment is being shown again after a hide, so light mode is
        // reapplied on every reshow, not just at first setup.
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
        }
    }
}
