/*
 * Shows one month's menu days in a RecyclerView wrapped in a MultiStateView. The month string from
 * the extras is used both in the title and as the query for ApiFoodMenu.getFoodMenuList. loadData
 * shows the loading state, then switches to empty, content or error in the callback. On error the
 * server's message is shown, and the retry button calls loadData again.
 */
package com.hk.syrovel.ui.activity.foodmenu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.FoodMenuDayAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuModel;

import java.util.List;

/**
 * 每月菜单: the meal days of the month in the "month" extra (yyyy-MM), each with its meals; a meal
 * opens that day's menu of it (FoodMenuInfoActivity), 推荐套餐 the day's recommended packages
 * (LookOtherActivity).
 */
public class FoodMenuActivity extends BaseActivity {
    private String month;
    private MultiStateView multiStateView;
    private FoodMenuDayAdapter dayAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // month feeds both the title and the menu query. It is read as a plain string and is not
        // checked.
        month = extras.getString("month");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(month + " 菜单", true);
        multiStateView = $(R.id.multiStateView);
        // The empty message is set once here, so every empty result shows it.
        TextView emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyView.setText("本月暂无菜单");
        RecyclerView ry_menu = $(R.id.ry_menu);
        ry_menu.setLayoutManager(new LinearLayoutManager(mContext));
        // Created before loadData, so the success callback always has an adapter to fill.
        dayAdapter = new FoodMenuDayAdapter(mContext);
        ry_menu.setAdapter(dayAdapter);
        loadData();
    }

    private void loadData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodMenu.getFoodMenuList(mContext, month, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onSuccess(List<FoodMenuModel> days) {
                // A null list is treated the same as an empty one. In that case the adapter keeps
                // whatever list it held before.
                if (days == null || days.isEmpty()) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    dayAdapter.setList(days);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                View errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) errorView.findViewById(R.id.errorMsg)).setText(msg);
                // Each failure sets this listener again, replacing the previous one; each tap
                // starts one new load.
                errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu;
    }
}
