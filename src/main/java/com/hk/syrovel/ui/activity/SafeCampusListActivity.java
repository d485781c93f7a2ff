/*
 * Builds a four-page tabbed screen: a camera page, then three record pages. Each record page is a
 * SafeCampusInOutRecordFragment given its kind through a "type" argument of 0, 1 or 2. Tabs are
 * added by hand, so the TabLayout and ViewPager are linked in both directions with two listeners.
 * A swipe moves the tab, and a tab tap moves the page.
 */
package com.hk.syrovel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.FragmentsPagerAdapter;
import com.hk.syrovel.ui.fragment.SafeCampusCameraFragment;
import com.hk.syrovel.ui.fragment.SafeCampusInOutRecordFragment;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Safe campus home: the camera areas, then the in/out alerts of each kind (type 0 intrusion, 1 not
 * this building, 2 unidentified), one tab and page each.
 */
public class SafeCampusListActivity extends BaseActivity {
    /**
     * Tab order must match the page list built below. Index 0 is the camera page; indexes 1 to 3
     * are the record pages for type 0 to 2.
     */
    private static final String[] TITLES = {"监控", "侵入", "非本栋楼", "未识别"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_safe_campus_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titleBarView = $(R.id.titlebar);
        titleBarView.setTitleText("平安校园");
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabs = $(R.id.tab_kind);
        ViewPager viewPager = $(R.id.viewPager);
        List<Fragment> list = new ArrayList<>();
        list.add(new SafeCampusCameraFragment());
        // type runs 0 to 2, so the record page at list position type + 1 sits under TITLES[type +
        // 1].
        for (int type = 0; type < 3; type++) {
            Fragment fragment = new SafeCampusInOutRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // Every page keeps its view: a record page rebuilt from its kept page number would be wrong.
        viewPager.setOffscreenPageLimit(list.size() - 1);
        viewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), list));
        // Without this listener and the next, the hand-added tabs would neither follow the pager
        // nor drive it.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
