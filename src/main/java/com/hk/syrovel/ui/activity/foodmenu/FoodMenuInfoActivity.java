/*
 * Shows the details of one meal package: the two extras read from the launching Intent pick which
 * package to fetch, and one request fills a list. A MultiStateView switches between loading,
 * empty, error and content layouts, and the error layout's retry button repeats the same request
 * with the same extras. Extras are read in getBundleExtras, and initViewsAndEvents builds the
 * views before loadData's callbacks use them.
 */
package com.hk.syrovel.ui.activity.foodmenu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.FoodMenuInfoAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuInfo;

/**
 * 查看套餐详情
 */
public class FoodMenuInfoActivity extends BaseActivity {
    private TextView tv_parent_title;
    private ImageView im_back;
    private MultiStateView multiStateView;
    private RecyclerView ryFoodInfo;
    private FoodMenuInfoAdapter infoAdapter;
    //获取套餐信息时需要传递的参数
    private String foodTime;
    private String foodId;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both values are passed unchanged to the request in loadData. If the launcher omits
        // either key, getString leaves it null.
        foodTime = extras.getString("foodTime");
        foodId=extras.getString("foodId");
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        // loadData has to run after initView, because its callbacks use multiStateView,
        // tv_parent_title and infoAdapter.
        loadData();
    }

    private void initView() {
        tv_parent_title = $(R.id.tv_parent_title);
        im_back = $(R.id.im_back);
        multiStateView = $(R.id.multiStateView);
        // The empty-message text is set only when the empty view has an emptyMsg child.
        TextView emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyView != null) {
            emptyView.setText("暂无详情信息");
        }
        ryFoodInfo = $(R.id.ryFoodInfo);
        infoAdapter = new FoodMenuInfoAdapter(mContext);
        ryFoodInfo.setLayoutManager(new LinearLayoutManager(mContext));
        ryFoodInfo.setAdapter(infoAdapter);
        // The decoration is given a 20 dp gap converted to pixels, so the spacing scales with
        // screen density.
        ryFoodInfo.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 20)));
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        // The loading state is set before every request, retries included, so a tap on retry shows
        // progress again.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodMenu.getFoodMenuInfo(mContext, foodTime,foodId, new ApiBase.ResponseMoldel<FoodMenuInfo>() {
            @Override
            public void onSuccess(FoodMenuInfo foodMenuInfo) {
                // A null list and an empty list both count as no details. Only a list with at
                // least one entry switches to content.
                if (foodMenuInfo.getMenuOfferingsInfoVOS()==null||foodMenuInfo.getMenuOfferingsInfoVOS().size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // The title is set only in the content branch, so the empty state leaves it
                    // unchanged.
                    tv_parent_title.setText("今日"+foodMenuInfo.getPackageTypeName());
                    infoAdapter.setFoodMenuModelList(foodMenuInfo.getMenuOfferingsInfoVOS());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // The server message fills the error layout's text. The retry listener is set
                // again on each failure, and setOnClickListener replaces the previous one, so only
                // one listener is ever attached.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMsgText = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMsgText.setText(msg);

                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }

        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu_info;
    }
}
