/*
 * Shows where a menu's ingredients come from. It is driven by a menu id, title and ingredient list
 * passed in as extras. One tab is built per ingredient, and selecting a tab fetches that
 * ingredient's amount, introduction and suppliers for this menu. A separate request loads text for
 * the about-us row. An empty ingredient list shows the empty state and hides the tabs. clickId on
 * each ingredient marks the selected one with its tab index, and every other ingredient gets -1.
 */
package com.lorbera.user.ui.activity.source;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodSource;
import com.lorbera.user.model.FoodCompanyInfoModel;
import com.lorbera.user.model.IngredientsVOListBean;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.adapter.FoodSourceComAdapter;

import java.util.ArrayList;

/***
 *   食谱溯源
 */
public class FoodMenuSourceActivity extends BaseActivity {
    private TextView tv_food_title, tv_food_content, tv_food_content_num, tv_food_info, tv_about_us;
    private TabLayout tab_select, tab_title;
    private LinearLayout ll_all, ll_company;
    private RecyclerView ry_company;
    private FoodSourceComAdapter foodSourceComAdapter;
    /**
     * Ingredients whose order matches the tabs: tab i shows and loads entry i.
     */
    private ArrayList<IngredientsVOListBean> ingredientsList;
    private String foodMenuId, foodTitle;
    private ImageView im_back;
    private MultiStateView multiStateView;
    private RelativeLayout rl_about_us;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // foodMenuId is sent with every ingredient request; foodTitle only fills the header.
        foodMenuId = extras.getString("foodMenuId");
        foodTitle = extras.getString("foodTitle");
        ingredientsList = extras.getParcelableArrayList("ingredientsList");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu_source;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        rl_about_us = $(R.id.rl_about_us);
        tv_about_us = $(R.id.tv_about_us);
        ll_company = $(R.id.ll_company);
        multiStateView = $(R.id.multiStateView);
        // The empty-state view is a child of multiStateView, so its message is set here once;
        // bindView switches to it when there are no ingredients.
        TextView tvMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        tvMsg.setText("暂无溯源信息");

        im_back = $(R.id.im_back);
        tv_food_title = $(R.id.tv_food_title);
        tv_food_content = $(R.id.tv_food_content);
        tv_food_content_num = $(R.id.tv_food_content_num);
        tab_select = $(R.id.tab_select);
        tv_food_info = $(R.id.tv_food_info);
        ry_company = $(R.id.ry_company);

        ry_company.setLayoutManager(new LinearLayoutManager(mContext));
        foodSourceComAdapter = new FoodSourceComAdapter(mContext);
        ry_company.setAdapter(foodSourceComAdapter);
    }


    private void initEvent() {
        rl_about_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Registered before initData builds the tabs, so it is already in place when bindView
        // selects the first tab.
        tab_select.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view skip the restyle but still update clickId and load
                // data.
                if (tab.getCustomView() != null) {
                    TextView tv_content = tab_select.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    tv_content.setTextColor(Color.parseColor("#00A95F"));
                    tv_content.setBackgroundResource(R.drawable.bg_lookme_tab_true);
                }


                // Clears every marker before setting the new one, so only one ingredient carries a
                // clickId other than -1; selecting the tab at position 1 of three gives -1, 1, -1.
                for (int i = 0; i < ingredientsList.size(); i++) {
                    ingredientsList.get(i).setClickId(-1);
                }

                ingredientsList.get(tab.getPosition()).setClickId(tab.getPosition());
                loadIngredientInfo(ingredientsList.get(tab.getPosition()).getId());

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected styling used by makeTabView, so only the selected tab
                // looks highlighted.
                if (tab.getCustomView() != null) {
                    TextView tv_content = tab_select.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    tv_content.setTextColor(Color.parseColor("#999999"));
                    tv_content.setBackgroundResource(R.drawable.bg_lookme_tab_false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initData() {
        tv_food_title.setText(foodTitle);
        // bindCompany and bindView both start requests here without waiting for each other.
        bindCompany();
        bindView();
    }

    /**
     * Runs alongside the first loadIngredientInfo request. Both use the one loading dialog in mDialog, and
     * whichever callback arrives first closes it.
     */
    private void bindCompany(){
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,errmsg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel response) {
                mDialog.closeDialog();
                // TextUtils.isEmpty is true for null as well as "", so a missing value shows as an
                // empty label.
                tv_about_us.setText(TextUtils.isEmpty(response.getCaterinOrg())?"":response.getCaterinOrg());
            }
        });
    }

    private void bindView() {
        if (ArrayUtil.isEmpty(ingredientsList)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            tab_select.setVisibility(View.GONE);
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            tab_select.setVisibility(View.VISIBLE);
            // All tabs are added before any custom view is set, so getTabAt(i) is non-null in the
            // next loop.
            for (int i = 0; i < ingredientsList.size(); i++) {
                tab_select.addTab(tab_select.newTab());
            }

            for (int i = 0; i < ingredientsList.size(); i++) {
                tab_select.getTabAt(i).setCustomView(makeTabView(i));
            }
            // Tab 0 is styled, marked and loaded explicitly below, and these steps do not depend
            // on the selection listener.
            tab_select.getTabAt(0).select();
            TextView tv_content = tab_select.getTabAt(0).getCustomView().findViewById(R.id.tv_content);
            tv_content.setTextColor(Color.parseColor("#00A95F"));
            tv_content.setBackgroundResource(R.drawable.bg_lookme_tab_true);
            for (int i = 0; i < ingredientsList.size(); i++) {
                ingredientsList.get(i).setClickId(-1);
            }
            ingredientsList.get(0).setClickId(0);
            // Only the first ingredient is fetched up front; the rest load when their tab is
            // selected.
            loadIngredientInfo(ingredientsList.get(0).getId());
        }

    }

    private void loadIngredientInfo(String materialId) {
        // Each call shows the shared loading dialog again, and either callback closes it before
        // updating the screen.
        mDialog.showLoadingDialog();
        ApiFoodSource.getIngredientsInfo(mContext, materialId, foodMenuId, new ApiBase.ResponseMoldel<FoodCompanyInfoModel>() {
            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errmsg);
            }

            @Override
            public void onSuccess(FoodCompanyInfoModel response) {
                mDialog.closeDialog();
                // The ingredient name is placed inside the fixed label; for a name X the label
                // reads 本餐X含量：.
                tv_food_content.setText("本餐" + response.getName() + "含量：");
                tv_food_content_num.setText(response.getContent());
                tv_food_info.setText(response.getIntroduction());
                // An empty supplier list hides the whole company section; the adapter keeps its
                // previous list, but that section is not visible.
                if (ArrayUtil.isEmpty(response.getIngredientsSupplierVOList())) {
                    ll_company.setVisibility(View.GONE);
                } else {
                    ll_company.setVisibility(View.VISIBLE);
                    foodSourceComAdapter.setList(response.getIngredientsSupplierVOList());
                }
            }
        });
    }

    private View makeTabView(int position) {
        // Inflated with no parent because TabLayout attaches the view itself through
        // setCustomView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_source_bg, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // Each tab starts in the unselected style; the selected look is applied by bindView for
        // tab 0 and by the listener afterwards.
        tv_content.setText(ingredientsList.get(position).getName());
        tv_content.setTextColor(Color.parseColor("#999999"));
        tv_content.setBackgroundResource(R.drawable.bg_lookme_tab_false);
        return view;
    }
}
