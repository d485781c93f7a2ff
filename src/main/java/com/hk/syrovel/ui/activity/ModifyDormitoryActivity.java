/*
 * Lets the user pick a new dormitory building from a list that can be shown or hidden, then submit
 * or withdraw a building-change request. Startup chains two requests: the building list is fetched
 * first, and then the user's application state, so names can be looked up by id in buildingList.
 * The confirm button's text is the mode switch between submitting the selected buildingId and
 * withdrawing a pending request. After a withdrawal, the shown name falls back to
 * defaultBuildingId.
 */
package com.hk.syrovel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.adapter.DormitoryListAdapter;
import com.hk.syrovel.ui.adapter.ModifyDormitoryAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DormitoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改寝室 Activity
 */
public class ModifyDormitoryActivity extends BaseActivity {
    private RelativeLayout relativeLayout;
    private ModifyDormitoryAdapter adapter;
    private DormitoryListAdapter listAdapter;

    private RecyclerView recyclerView, recyclerView_dormitory;
    private TextView mine_dormitory, confirm_button;
    private ImageView dormitory_review;
    private List<StageModel> buildingList = new ArrayList<>();
    /**
     * Set true only when a list row is tapped and never reset, so after a withdrawal the earlier
     * selection still counts as chosen.
     */
    private boolean isModify = false;
    /**
     * buildingId is the selection sent by updateDormitory; defaultBuildingId is the current
     * building from the server's reply, used to restore the shown name after a withdrawal and 0
     * until that reply arrives.
     */
    private long buildingId, defaultBuildingId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_modify_dormitory;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("修改宿舍", true);

        mine_dormitory = $(R.id.mine_dormitory);
        confirm_button = $(R.id.confirm_button);
        dormitory_review = $(R.id.dormitory_review);
        recyclerView = $(R.id.recyclerView);
        relativeLayout = $(R.id.relativeLayout);
        recyclerView_dormitory = $(R.id.recyclerView_dormitory);


        // Tapping the header row toggles the building list between visible and gone.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView_dormitory.getVisibility() == View.GONE) {
                    recyclerView_dormitory.setVisibility(View.VISIBLE);
                } else {
                    recyclerView_dormitory.setVisibility(View.GONE);
                }
            }
        });
        // getBuildingList must run after initListener, because its success callback calls
        // listAdapter.addList and listAdapter is created there.
        initView();
        initListener();
        getBuildingList();
    }

    private void initListener() {
        // A tapped row's name and id are read from listAdapter.getList() by position, so the click
        // position must index the adapter's own list.
        recyclerView_dormitory.setAdapter(listAdapter = new DormitoryListAdapter(mContext, new DormitoryListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isModify = true;
                recyclerView_dormitory.setVisibility(View.GONE);
                mine_dormitory.setText(listAdapter.getList().get(position).getName());
                confirm_button.setVisibility(View.VISIBLE);
                buildingId = listAdapter.getList().get(position).getId();
                confirm_button.setText("确定修改");
            }
        }));

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only mode flag: "确定修改" submits, and only after a row was
                // picked; any other label withdraws the request.
                if ("确定修改".equals(confirm_button.getText().toString())) {
                    if (!isModify) {
                        mToast.showMessage("请选择修改入住宿舍");
                    } else {
                        updateDormitory();
                    }
                } else {
                    delUpdateDormitory();
                }
            }
        });
    }

    /**
     * 修改寝室
     */
    private void updateDormitory() {
        // On success the review badge is shown and the label flips to "取消修改", so the next tap goes
        // to delUpdateDormitory.
        ApiUser.addBuildingChangeApply(mContext, UserPreferences.getUserInfo().getUserId(), buildingId, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String response) {
                confirm_button.setVisibility(View.VISIBLE);
                dormitory_review.setVisibility(View.VISIBLE);

                confirm_button.setText("取消修改");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.s(mContext, msg);
            }
        });
    }


    /**
     * 取消修改寝室
     */
    private void delUpdateDormitory() {
        // Only the user id is sent; the pending request is identified without a building id.
        ApiUser.deletedBuildingChangeApply(mContext, UserPreferences.getUserInfo().getUserId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String response) {
                dormitory_review.setVisibility(View.GONE);

                confirm_button.setText("确定修改");

                // Restores the shown name to the server-reported current building; if no entry
                // matches defaultBuildingId, the last selected name stays.
                for (int i = 0; i < buildingList.size(); i++) {
                    if (buildingList.get(i).getId() == defaultBuildingId) {
                        mine_dormitory.setText(buildingList.get(i).getName());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.s(mContext, message);
            }
        });
    }

    /**
     * Both lists use a vertical linear layout; the history adapter is attached here, the building
     * adapter in initListener.
     */
    private void initView() {
        //寝室列表
        recyclerView_dormitory.setLayoutManager(new LinearLayoutManager(mContext));

        //历史修改寝室
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new ModifyDormitoryAdapter(mContext));
    }

    private void getBuildingList() {
        ApiUser.getBuildingListByInfos(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onSuccess(List<StageModel> buildings) {
                mDialog.closeDialog();
                // buildingList gets the same entries as the adapter, for id lookups here and in
                // delUpdateDormitory; getDormitoryInfo is chained below so those lookups see a
                // filled list.
                buildingList.addAll(buildings);
                listAdapter.addList(buildings);
                getDormitoryInfo();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void getDormitoryInfo() {
        ApiUser.getBuildingChangeApply(mContext, UserPreferences.getUserInfo().getUserId(), new ApiBase.ResponseMoldel<DormitoryModel>() {
            @Override
            public void onSuccess(DormitoryModel response) {
                // A reply without data leaves the screen as it is.
                if (response == null)
                    return;
                // With if_apply "1", the entry matching newBuilding is shown with the withdraw
                // label; otherwise the entry matching building is shown. Example: if_apply "1",
                // newBuilding 7 → the building with id 7 is named and the button reads "取消修改".
                for (int i = 0; i < buildingList.size(); i++) {
                    if ("1".equals(response.getIf_apply())) {
                        if (buildingList.get(i).getId() == response.getNewBuilding()) {
                            mine_dormitory.setText(buildingList.get(i).getName());

                            confirm_button.setVisibility(View.VISIBLE);
                            dormitory_review.setVisibility(View.VISIBLE);
                            confirm_button.setText("取消修改");

                        }
                    } else if (buildingList.get(i).getId() == response.getBuilding()) {
                        mine_dormitory.setText(buildingList.get(i).getName());
                    }
                }

                defaultBuildingId = response.getBuilding();

                // These lines override the visibility set in the loop: badge and button stay gone
                // unless if_apply is "1", so the button otherwise appears only after a row is
                // tapped.
                dormitory_review.setVisibility("1".equals(response.getIf_apply()) ? View.VISIBLE : View.GONE);
                confirm_button.setVisibility("1".equals(response.getIf_apply()) ? View.VISIBLE : View.GONE);

                // The history header is revealed only when the reply holds at least one past
                // application.
                if (response != null && response.getBuildingChangeApplyInfoVOList() != null && response.getBuildingChangeApplyInfoVOList().size() > 0) {
                    adapter.addList(response.getBuildingChangeApplyInfoVOList());
                    $(R.id.history_title).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
