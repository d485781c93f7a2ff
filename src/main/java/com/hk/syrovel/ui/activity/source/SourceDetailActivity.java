/*
 * Shows the details of one food-sourcing record, identified by an integer id passed in the intent.
 * initView builds three lists: food items in a vertical list, food photos in a three-column grid,
 * and certificate images in a vertical list. initData fetches the record once through
 * ApiFoodSource and fills the text fields and adapters in the success callback. Two URL lists are
 * kept beside the adapters so that tapping a photo or certificate opens PhotoPagerActivity at the
 * tapped position with the matching list of images.
 */
package com.hk.syrovel.ui.activity.source;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.FoodSourceDetailModel;
import com.hk.syrovel.ui.adapter.CertificateAdapter;
import com.hk.syrovel.ui.adapter.FoodAdapter;
import com.hk.syrovel.ui.adapter.FoodDemoAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.api.ApiFoodSource;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

public class SourceDetailActivity extends BaseActivity {

    private RecyclerView ry_food;
    private RecyclerView ry_demo;
    private RecyclerView ry_certificate;
    private TextView tv_supplier;
    private TextView tv_date;
    private TextView tv_documents;
    private FoodAdapter foodAdapter;
    private FoodDemoAdapter foodDemoAdapter;
    private CertificateAdapter certificateAdapter;

    /**
     * imgList holds certificate image URLs and foodImgList holds food photo URLs. Both are created
     * in initData and filled only when the request succeeds, and each is the list handed to the
     * photo pager for its kind of image.
     */
    private ArrayList<String> imgList;
    private ArrayList<String> foodImgList;

    private int sourceId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the "sourceId" extra is absent.
        sourceId = extras.getInt("sourceId");
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run before initData, because the request callback writes into the views
        // and adapters that initView creates.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        imgList = new ArrayList<>();
        foodImgList = new ArrayList<>();

        // Each callback closes this loading dialog before it does anything else.
        mDialog.showLoadingDialog();
        ApiFoodSource.getFoodSourceInfo(mContext, sourceId, new ApiBase.ResponseMoldel<FoodSourceDetailModel>() {
            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.closeDialog();
                // On failure only a message dialog with errmsg is shown, and the views and lists
                // stay empty.
                mDialog.showMsgDialog(null, errmsg);
            }

            @Override
            public void onSuccess(FoodSourceDetailModel response) {
                mDialog.closeDialog();
                tv_supplier.setText(response.getSupplier());
                tv_date.setText(response.getPurchaseDate());
                tv_documents.setText(response.getDocuments());
                foodAdapter.setList(response.getFoodList());
                // Only the URLs are copied for the pager, in the same order the FoodDemoAdapter
                // receives the beans. This keeps a grid position and a pager index pointing at the
                // same photo.
                for (FoodSourceDetailModel.FoodImgBean img : response.getFoodImgList()) {
                    foodImgList.add(img.getUrl());
                }
                foodDemoAdapter.setList(response.getFoodImgList());
                // Certificates are appended to the same list instance that is then given to the
                // adapter and later to the pager, so positions match between the two.
                imgList.addAll(response.getCertificateList());
                certificateAdapter.setImList(imgList);
            }
        });
    }

    private void initView() {
        initTitleBar("食材溯源详情", true);

        tv_supplier = $(R.id.tv_supplier);

        tv_date = $(R.id.tv_date);
        tv_documents = $(R.id.tv_documents);


        ry_food = $(R.id.ry_food);
        ry_demo = $(R.id.ry_demo);

        ry_food.setLayoutManager(new LinearLayoutManager(mContext));

        // The grid manager is also passed into FoodDemoAdapter, so the adapter receives the same
        // three-column manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        ry_demo.setLayoutManager(gridLayoutManager);

        foodAdapter = new FoodAdapter(mContext);
        ry_food.setAdapter(foodAdapter);

        foodDemoAdapter = new FoodDemoAdapter(mContext, gridLayoutManager);
        ry_demo.setAdapter(foodDemoAdapter);

        ry_certificate = $(R.id.ry_certificate);

        ry_certificate.setLayoutManager(new LinearLayoutManager(mContext));

        certificateAdapter = new CertificateAdapter(mContext);

        ry_certificate.setAdapter(certificateAdapter);

        // The listener reads imgList when it is clicked, not when it is set, so it sees the URLs
        // added after the request completes. The delete option is turned off in the pager.
        certificateAdapter.setmOnItemClickListener(new CertificateAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int current_item) {
                //大图浏览
                Intent intent = new Intent(SourceDetailActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", current_item);
                intent.putStringArrayListExtra("photos", imgList);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });


        foodDemoAdapter.setmOnItemClickListener(new FoodDemoAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int current_item) {
                //大图浏览
                Intent intent = new Intent(SourceDetailActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", current_item);
                // current_item comes from the grid adapter, and foodImgList is built in the same
                // order as the adapter's beans, so the pager opens on the tapped photo.
                intent.putStringArrayListExtra("photos", foodImgList);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });
    }

    private void initEvent() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_source_detail;
    }


}
