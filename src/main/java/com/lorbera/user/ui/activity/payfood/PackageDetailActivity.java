/*
 * Keeps the whole extras bundle, then loads the full package list and keeps the package whose id
 * is packageId. The hot-meal row works at once with just packageId. The select row waits for a
 * matching package, then forwards every incoming extra plus the package's name to
 * SelectFoodActivity. As a BaseActivityPayRelated, the screen stays on the pay flow's list while
 * it is open.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.ui.BaseActivityPayRelated;

import java.util.List;

/**
 * 套餐详情: the package packageId, with its hot dishes and the way on to its meal types. The
 * other extras (month, state, problemText, endTime, foodId, ifSpecial) go on to the meal types.
 */
public class PackageDetailActivity extends BaseActivityPayRelated {

    private int packageId;
    private Bundle extras;
    private PackageModel packageModel;
    private TextView tv_package_name;
    private TextView tv_introduce;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_package_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The bundle is kept whole so that the select step can pass on every extra without naming
        // them.
        this.extras = extras;
        // A missing extra reads as 0, which is then matched against the ids in the list.
        packageId = extras.getInt("packageId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("套餐详情", true);
        tv_package_name = $(R.id.tv_package_name);
        tv_introduce = $(R.id.tv_introduce);
        $(R.id.tv_hot_meal, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HotMealActivity.class);
                intent.putExtra("packageId", packageId);
                startActivity(intent);
            }
        });
        $(R.id.tv_to_select, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The tap is ignored until a matching package has loaded. After a failed load, or
                // when no package matches, the button does nothing.
                if (packageModel == null) {
                    return;
                }
                Intent intent = new Intent(mContext, SelectFoodActivity.class);
                // putExtras copies all the incoming extras, packageId included. packageName is
                // added on top.
                intent.putExtras(extras);
                intent.putExtra("packageName", packageModel.getName());
                startActivity(intent);
            }
        });
        loadPackage();
    }

    private void loadPackage() {
        mDialog.showLoadingDialog();
        // There is no request for a single package here. The whole list is fetched and searched by
        // id.
        ApiPackagePay.getPackageSetMenuList(mContext, new ApiBase.ResponseMoldel<List<PackageModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<PackageModel> response) {
                mDialog.closeDialog();
                for (PackageModel model : response) {
                    if (model.getId() == packageId) {
                        packageModel = model;
                        tv_package_name.setText(model.getName());
                        tv_introduce.setText(model.getIntroduce());
                        // The search stops at the first match, so when ids repeat the first
                        // package wins, and the unavailable message is skipped.
                        return;
                    }
                }
                // This is reached when no id matches, including an empty list. packageModel stays
                // null, so the select row stays inert.
                mDialog.showMsgDialog(null, "套餐已下架");
            }
        });
    }
}
