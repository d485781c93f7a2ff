/*
 * Loads the campus camera areas from the server and builds one tab plus one CampusCamInfoFragment
 * per area, passing each fragment that area's building list. The pager has swiping turned off, so
 * a tab tap is the only thing that changes the page. Tab order, the fragments list and the
 * adapter's data are all built from the same response in the same order, so index i means the same
 * area in all three. If the request fails, the tabs and pager stay empty.
 */
package com.hk.syrovel.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiGrowth;
import com.hk.syrovel.model.SafeCampusAreaModel;
import com.hk.syrovel.view.NoScrollViewPager;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SafeCampusCameraFragment extends BaseLazyFragment {
    /**
     * Filled only in the success callback, in server order; getItem and getCount index into it by
     * pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout mTabs;
    private NoScrollViewPager mPager;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_safe_campus_camera;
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
        mTabs = $(R.id.tab_area);
        mPager = $(R.id.tab_content);
        // Paging is driven one way only, from the tab-selected listener to setCurrentItem; nothing
        // moves the tabs when the pager changes.
        mPager.setScanScroll(false);//禁止左右滑动
        getData();
    }

    private void getData() {
        // The loading dialog is closed by whichever callback fires, success or failure.
        mDialog.showLoadingDialog();
        ApiGrowth.getCampusCamAreas(getActivity(), new ApiBase.ResponseMoldel<List<SafeCampusAreaModel>>() {
            @Override
            public void onSuccess(List<SafeCampusAreaModel> response) {
                mDialog.closeDialog();
                for (SafeCampusAreaModel item : response) {
                    CampusCamInfoFragment fragment = new CampusCamInfoFragment();
                    Bundle bundle = new Bundle();
                    // The cast requires the runtime list from the model to be Serializable (for
                    // example an ArrayList); otherwise it throws ClassCastException.
                    bundle.putSerializable("buildings", (Serializable) item.getBulidingVOList());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);

                    // Inflated without a parent; the first child of this tab layout must be the
                    // TextView that receives the area name.
                    LinearLayout schoolInfoTab = (LinearLayout) getLayoutInflater().inflate(R.layout.item_safe_campus_tab_title, null, false);
                    TabLayout.Tab tab = mTabs.newTab();
                    ((TextView) schoolInfoTab.getChildAt(0)).setText(item.getName());
                    tab.setCustomView(schoolInfoTab);

                    mTabs.addTab(tab);
                }
                // The adapter is created after the loop so getCount already sees every fragment.
                // Its titles come from the same response list, so counts and titles line up.
                adapter = new BuildingsPagerAdapter(getChildFragmentManager(), response);
                mPager.setAdapter(adapter);
                // setOnTabSelectedListener replaces any previously set listener rather than adding
                // one.
                mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        mPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure a log line is written and the message shown; the tabs and pager stay
                // empty.
                System.out.println(SafeCampusCameraFragment.class.getName() + msg);
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Stays null until the area request succeeds.
     */
    BuildingsPagerAdapter adapter;

    /**
     * Serves the prebuilt fragments by position. The count comes from the fragments list and page
     * titles come from the area list, which match because both were filled from the same response.
     */
    class BuildingsPagerAdapter extends FragmentPagerAdapter {
        private List<SafeCampusAreaModel> mData;

        public BuildingsPagerAdapter(FragmentManager fm, List<SafeCampusAreaModel> mData) {
            super(fm);
            this.mData = mData;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
