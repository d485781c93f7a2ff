/*
 * Hosts two tabs of camera-view pages, each a LookmeFragment told what to show through an "order"
 * argument. On start it also checks with the server whether the camera feature is switched on.
 * Fragments and tabs are added in the same loop, then the tab bar is bound to the pager and
 * labelled. If the server reports the feature as not open, a dialog that cannot be dismissed shows
 * the server's text, and its only button finishes the activity.
 */
package com.hk.syrovel.ui.activity.lookme;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.CheckCameraModel;
import com.hk.syrovel.ui.fragment.LookmeFragment;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CanScrollViewPager;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:「看我」选中后的其余两个Title
 */
public class LookmeListActivity extends BaseActivity {
    private ImageView im_back;
    private CanScrollViewPager viewpager;
    private TabLayout tab_title;
    private FmPagerAdapter pagerAdapter;
    /**
     * Filled once in setViewpager; its order is the page order. The adapter keeps this same list,
     * not a copy.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        setViewpager();
        // The check runs after the pager is built, so the tabs already sit behind the loading
        // dialog and behind any blocking dialog.
        checkCamera();
    }

    private void initView() {
        im_back = $(R.id.im_back);
        viewpager = $(R.id.viewpager);
        tab_title = $(R.id.tab_title);
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * @description 设置针对两个Title的Viewpager
     */
    private void setViewpager() {
        // The loop runs for i = 1 and i = 2 and passes order 3 - i. The first page, tab 0, gets
        // order 2 and the second page, tab 1, gets order 1.
        for (int i = 1; i < 3; i++) {
            LookmeFragment looktitleFragment = new LookmeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("order",3-i);
            looktitleFragment.setArguments(bundle);
            fragments.add(looktitleFragment);
            tab_title.addTab(tab_title.newTab());
        }

        tab_title.setupWithViewPager(viewpager, false);
        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // With two pages, an offscreen limit of 1 keeps the page that is not shown alive next to
        // the one that is.
        viewpager.setOffscreenPageLimit(1);
        tab_title.getTabAt(0).setText("中央厨房");
        tab_title.getTabAt(1).setText("就餐区域");
    }

    /**
     * @description VIewpager的适配器
     */
    private class FmPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public FmPagerAdapter(List<Fragment> fragmentList, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise its size. Here that is 2 after
            // setViewpager.
            return fragmentList != null && !fragmentList.isEmpty() ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt fragment instead of creating one. FragmentPagerAdapter calls
            // this only when no fragment for that position is attached yet.
            return fragmentList.get(position);
        }


    }


    /**
     * @description 检查看我的权限开关是否打开
     */
    private void checkCamera() {
        mDialog.showLoadingDialog();
        ApiLookme.chekCameraIsOpen(mContext, new ApiBase.ResponseMoldel<CheckCameraModel>() {
            @Override
            public void onSuccess(CheckCameraModel checkCameraModel) {
                mDialog.closeDialog();
                // Only an isOpen of 0 opens the blocking dialog, and any other value leaves the
                // tabs usable. A failed request shows its message but keeps the screen open.
                if (checkCameraModel.getIsOpen() == 0) {
                    //未开通提示功能
                    showNoOpenDialog(checkCameraModel.getContent());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }
        });
    }

    private void showNoOpenDialog(String content) {
        View dialogView = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        final AlertDialog isOpenDialog = new AlertDialog.Builder(mContext)
                .setView(dialogView)
                .create();
        isOpenDialog.show();
        isOpenDialog.setCanceledOnTouchOutside(false);
        // Both touch-outside cancel and back-key cancel are turned off, so the button is the only
        // way out.
        isOpenDialog.setCancelable(false);
        isOpenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        isOpenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        tv_content.setText(content);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is also cancelled here so it does not stay on screen while the
                // activity closes.
                finish();
                isOpenDialog.cancel();
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }


}
