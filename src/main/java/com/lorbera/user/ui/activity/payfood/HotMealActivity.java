/*
 * Lists the popular dishes of one package, whose id comes from the launching intent's extras.
 * initView creates the adapter, initEvent hooks its image tap to a full-screen photo pager, and
 * setView fetches the list and switches multiStateView between loading, error, empty and content.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.HotMealAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class HotMealActivity extends BaseActivity {

    private MultiStateView multiStateView;
    private RecyclerView ry_meal;
    /**
     * Set from the extras and sent with the hot-list request.
     */
    private int packageId;
    private HotMealAdapter hotMealAdapter;
    /**
     * Reused buffer for the photo pager; it is created as an ArrayList, which the cast in the
     * click handler relies on.
     */
    private List<String>  imList;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hot_meal;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
       // The extra must be present as an Integer, because it is unboxed into the int field.
       packageId= (Integer) extras.get("packageId");
    }

    @Override
    protected void initViewsAndEvents() {
        // Created first so the buffer exists before initEvent registers the click listener that
        // fills it.
        imList = new ArrayList<>();
        // initView must run before initEvent and setView, since both use the hotMealAdapter it
        // creates.
        initView();
        initEvent();
        setView();
    }

    private void initEvent() {
        hotMealAdapter.setOnImgBigClick(new HotMealAdapter.OnImgBigClick() {
            @Override
            public void onItemBigClick(int position) {
                // Cleared each time so the pager gets only the tapped dish's image, at index 0.
                imList.clear();
                imList.add(hotMealAdapter.getHotMealModels().get(position).getImageUrl());
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", 0);
                intent.putStringArrayListExtra("photos", (ArrayList<String>) imList);
                intent.putExtra("show_delete", false);
                mContext.startActivity(intent);
            }
        });
    }

    private void initView() {
        initTitleBar("热门菜品",true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_new);
        multiStateView = $(R.id.multiStateView);
        ry_meal = $(R.id.ry_meal);
        hotMealAdapter = new HotMealAdapter(mContext);
        ry_meal.setLayoutManager(new LinearLayoutManager(mContext));
        ry_meal.setAdapter(hotMealAdapter);
        // 16 dp is converted to pixels for the current screen density and used as the gap between
        // rows.
        ry_meal.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,16f)));
    }

    private void setView() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiPackagePay.getPackageSetMenuHotList(mContext, packageId, new ApiBase.ResponseMoldel<List<HotMealModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                // Retry re-runs the whole request through setView, which shows the loading state
                // again.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setView();
                    }
                });
            }

            @Override
            public void onSuccess(List<HotMealModel> response) {
                // An empty reply shows the empty state without touching the adapter.
                if (response.size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    hotMealAdapter.setHotMealModels(response);
                }
            }
        });
    }
}
