/*
 * Lists recommended meal packages for a date passed in by the launcher, with a bottom bar that
 * offers a package upgrade. The date goes both to the adapter and to the list request, and the
 * ifPush extra decides whether the bottom bar is shown. Tapping the upgrade text opens a dialog
 * whose body text is fetched separately from the text template API, and whose confirm button opens
 * the order list. The list request drives a MultiStateView through loading, empty, error and
 * content, and retry re-runs initData.
 */
package com.hk.syrovel.ui.activity.foodmenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.LookOhterAdapter;
import com.hk.syrovel.utils.NoDoubleListener;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.LookOtherModel;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;

import java.util.List;

/**
 * 查看推荐套餐
 */
public class LookOtherActivity extends BaseActivity {
    private MultiStateView multiStateView;
    private ImageView im_back;
    private LookOhterAdapter lookOhterAdapter;
    private RecyclerView ry_other;
    private String currentDate;
    private RelativeLayout rl_bottom;
    private TextView tv_update;
    /**
     * Holds the most recently built dialog so its button listeners can cancel it. Each call to
     * showUpdateRules builds a new one.
     */
    private AlertDialog rulesDialog;

    //是否是推送跳转进入
    private int ifPush;

    @Override
    protected void getBundleExtras(Bundle extras) {
        currentDate = extras.getString("currentDate");
        // Defaults to 0 when the extra is absent, so only an explicit 1 hides the bottom bar in
        // initData.
        ifPush = extras.getInt("ifPush",0);
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        multiStateView = $(R.id.multiStateView);
        TextView emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyView.setText("暂无推荐套餐");
        im_back = $(R.id.im_back);
        rl_bottom = $(R.id.rl_bottom);
        tv_update = $(R.id.tv_update);
        ry_other = $(R.id.ry_other);
        ry_other.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives currentDate, so the extras have to be read before initView runs.
        lookOhterAdapter = new LookOhterAdapter(mContext,currentDate);
        ry_other.setAdapter(lookOhterAdapter);
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_update.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showUpdateRules();
            }
        });
    }

    /**
     * @description 套餐升级提示
     */
    private void showUpdateRules() {
        View dialogView = View.inflate(mContext, R.layout.dialog_update_package, null);
        rulesDialog = new AlertDialog.Builder(mContext)
                .setView(dialogView)
                .create();
        // The window background is made transparent and the decor padding is removed, so only the
        // inflated layout's own drawing is visible. setCanceledOnTouchOutside(false) still lets
        // the back key cancel the dialog.
        rulesDialog.show();
        rulesDialog.setCanceledOnTouchOutside(false);
        rulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rulesDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

        // The body text arrives asynchronously, after the dialog is already on screen. Until then
        // tv_content shows whatever the layout holds, and on failure it is cleared to an empty
        // string.
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                tv_content.setText(appTextTemplateModel.getUpgradeTips());
            }

            @Override
            public void onFailure(int code, String msg) {
                tv_content.setText("");
            }
        });


        // Confirm starts the order list with orderType 0 and then cancels the dialog. This
        // activity is not finished, so back returns here.
        tvYes.setOnClickListener(v -> {
            //跳转订单列表
            Intent intent = new Intent(mContext, MyOrderListActivity.class);
            intent.putExtra("orderType", 0);
            startActivity(intent);
            rulesDialog.cancel();
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rulesDialog.cancel();
            }
        });

    }

    private void initData() {
        // Only ifPush equal to 1 hides the bar; any other value, including the default 0, shows
        // it. Because each retry calls initData again, the visibility is reapplied then too.
        if (ifPush==1){
            rl_bottom.setVisibility(View.GONE);
        }else{
            rl_bottom.setVisibility(View.VISIBLE);
        }

        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodMenu.getOtherFoodMenuList(mContext,currentDate, new ApiBase.ResponseMoldel<List<LookOtherModel>>() {
            @Override
            public void onSuccess(List<LookOtherModel> otherModels) {
                 // An empty list shows the empty layout with the message set in initView.
                 // Otherwise the list goes to the adapter.
                 if (otherModels.size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                     multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                     lookOhterAdapter.setOtherModels(otherModels);
                 }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // The server message is not displayed here. The retry listener calls initData,
                // which resets the bar and the loading state before it requests again.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_look_other;
    }
}
