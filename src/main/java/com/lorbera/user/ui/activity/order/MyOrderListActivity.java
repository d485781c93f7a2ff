/*
 * Builds one OrderFragment tab for each entry of the order_types array and opens on the tab
 * orderType. The back button of the title bar and the system back both go through onBackPressed.
 * When fromPay is set, that posts EVENTCODE_BACK_TO_MAIN instead of finishing, so what follows
 * depends on that event's subscriber. Subclasses change only the title, through getTitleText.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.user.R;
import com.lorbera.user.ui.fragment.OrderFragment;

import de.greenrobot.event.EventBus;

/**
 * 我的订单: one OrderFragment tab an order type, the tab orderType shown first. When a payment sent
 * the user here (fromPay), back returns to the main page.
 */
public class MyOrderListActivity extends BaseActivity {

    private int orderType;
    private boolean fromPay;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra reads as 0, which opens the first tab. fromPay likewise defaults to
        // false.
        orderType = extras.getInt("orderType");
        fromPay = extras.getBoolean("fromPay");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getTitleText(), true);
        // The title bar's back is routed through onBackPressed so that it gets the same fromPay
        // handling as the system back.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final String[] types = getResources().getStringArray(R.array.order_types);
        ViewPager vp_order = $(R.id.vp_order);
        vp_order.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                OrderFragment fragment = new OrderFragment();
                Bundle arguments = new Bundle();
                // The fragment is told only its tab's index. That is the same index as its title
                // in order_types, so the array's order decides which tab gets which index.
                arguments.putInt("order", position);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                // The tab count is the number of entries in order_types.
                return types.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return types[position];
            }
        });
        // ViewPager clamps an index that is out of range. For example, with 4 types an orderType
        // of 9 opens the last tab and -1 opens the first.
        vp_order.setCurrentItem(orderType);
        TabLayout tab_order = $(R.id.tab_order);
        tab_order.setupWithViewPager(vp_order, false);
    }

    /**
     * OrderCenterActivity overrides this to use the order_center string.
     */
    protected String getTitleText() {
        return "我的订单";
    }

    @Override
    public void onBackPressed() {
        if (fromPay) {
            // The screen is not finished here. It stays open until the event's subscriber acts.
            EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        } else {
            finish();
        }
    }
}
