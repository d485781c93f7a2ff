/*
 * Hosts two pages in a ViewPager: CarPassingHomeFragment at position 0 and CarPassingSpeedFragment
 * at position 1. The user switches either by swiping or with the school_gate and speed labels,
 * which act as a two-part toggle. Both paths style the labels the same way: the active one gets
 * blue text and a left- or right-rounded background, the other gray text on transparent. The title
 * bar's right icon opens CarPassingLogSearchActivity.
 */
package com.hk.syrovel.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.FragmentsPagerAdapter;
import com.hk.syrovel.ui.fragment.CarPassingHomeFragment;
import com.hk.syrovel.ui.fragment.CarPassingSpeedFragment;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class CarPassingHomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView school_gate, speed;
    private ViewPager viewPager;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_passing_home;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titleBarView = $(R.id.titlebar);
        viewPager = $(R.id.viewPager);
        // Passing this registers the activity as the click listener for both labels, which onClick
        // tells apart by view id.
        school_gate = $(R.id.school_gate, this);
        speed = $(R.id.speed, this);

        titleBarView.setTitleText("车辆通行记录");
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.getRightIcon().setScaleType(ImageView.ScaleType.CENTER);
        titleBarView.setRightIcon(R.drawable.icon_carpassing_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CarPassingHomeActivity.this, CarPassingLogSearchActivity.class));
            }
        });

        // The order of this list fixes the positions that onPageSelected and onClick rely on: 0
        // for school_gate and 1 for speed.
        List<Fragment> list = new ArrayList<>();
        list.add(new CarPassingHomeFragment());
        list.add(new CarPassingSpeedFragment());
        viewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position 0 highlights school_gate; any other position is styled as the speed page.
            @Override
            public void onPageSelected(int position) {
                school_gate.setTextColor(position == 0 ? Color.parseColor("#1691FC") : Color.parseColor("#666666"));
                school_gate.setBackgroundResource(position == 0 ? R.drawable.round_d0e7fb_left_5dp : R.color.transparent);

                speed.setTextColor(position == 0 ? Color.parseColor("#666666") : Color.parseColor("#1691FC"));
                speed.setBackgroundResource(position == 0 ? R.color.transparent : R.drawable.round_d0e7fb_right_5dp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restyles the labels at once, then moves the pager. When the page actually changes,
     * onPageSelected applies the same styling again, so the two paths must stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_gate:
                school_gate.setTextColor(Color.parseColor("#1691FC"));
                school_gate.setBackgroundResource(R.drawable.round_d0e7fb_left_5dp);

                speed.setTextColor(Color.parseColor("#666666"));
                speed.setBackgroundResource(R.color.transparent);
                viewPager.setCurrentItem(0);
                break;
            case R.id.speed:
                speed.setTextColor(Color.parseColor("#1691FC"));
                speed.setBackgroundResource(R.drawable.round_d0e7fb_right_5dp);

                school_gate.setTextColor(Color.parseColor("#666666"));
                school_gate.setBackgroundResource(R.color.transparent);

                viewPager.setCurrentItem(1);
                break;
        }

    }
}
