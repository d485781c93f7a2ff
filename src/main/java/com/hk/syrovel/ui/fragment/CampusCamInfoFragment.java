/*
 * Shows the cameras of one area as a two-column grid filtered by two tab rows, one for buildings
 * and one for camera types. Startup runs in a fixed order: the building tabs come from the
 * fragment arguments, the type tabs from a server call, and only then are the tab listeners
 * attached and the first camera list requested. Every camera request reads the current selection
 * of both tab rows, and every answer closes the loading dialog and ends the pull-down refresh. A
 * pull-down asks for the camera list through the checking endpoint. A tap on a camera opens
 * VideoPreviewActivity with its play address.
 */
package com.hk.syrovel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiGrowth;
import com.hk.syrovel.model.SafeCampusAreaModel;
import com.hk.syrovel.model.SafeCampusCameraModel;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of one area: a tab per building (the "buildings" argument) and per camera type. A
 * pull down asks the server to check the cameras' connections; a camera opens its live view.
 */
public class CampusCamInfoFragment extends BaseLazyFragment {
    /**
     * Kept in the same order as the building tabs, so a tab's position is also its index here.
     */
    private List<SafeCampusAreaModel.AreaVOList> mBuildings;
    /**
     * Kept in the same order as the type tabs. When it is empty, the camera request sends "" as
     * the type.
     */
    private List<StageModel> mTypes = new ArrayList<>();
    private TabLayout tab_building, tab_type;
    private SmartRefreshLayout mRefresher;
    private CameraAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_campus_cam_info;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViewsAndEvents() {
        // A missing argument becomes an empty list, so getCameras shows the no-data view instead
        // of indexing into null.
        mBuildings = (List<SafeCampusAreaModel.AreaVOList>) getArguments().getSerializable("buildings");
        if (mBuildings == null) {
            mBuildings = new ArrayList<>();
        }
        tab_building = $(R.id.tab_building);
        tab_type = $(R.id.tab_type);
        mRefresher = $(R.id.mRefresher);
        for (SafeCampusAreaModel.AreaVOList item : mBuildings) {
            tab_building.addTab(tab_building.newTab().setText(item.getBuildingName()));
        }
        RecyclerView rv_content = $(R.id.rv_content);
        rv_content.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new CameraAdapter(mContext);
        rv_content.setAdapter(adapter);
        // Only pull-down refresh is used, so onLoadMore is left empty.
        mRefresher.setEnableLoadMore(false);
        mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The checking endpoint is used only on pull-down; tab changes and the first load
                // use the plain one.
                getCameras(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        // The first camera load waits for this call, so its type filter is known before any
        // cameras are asked for.
        getTypes();
    }

    private void getTypes() {
        // The dialog is closed later by getCameras' callbacks, or by its empty-buildings branch,
        // since both callbacks here go on to listenTabs.
        mDialog.showLoadingDialog();
        ApiGrowth.getCampusCamTypes(getActivity(), new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onSuccess(List<StageModel> response) {
                // The list is cleared before the answer is added. A null answer leaves no type
                // tabs and therefore no type filter.
                mTypes.clear();
                if (response != null) {
                    mTypes.addAll(response);
                }
                for (StageModel item : mTypes) {
                    tab_type.addTab(tab_type.newTab().setText(item.getName()));
                }
                // Listeners are added only after the type tabs exist.
                listenTabs();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Without the types, the building's cameras of every type are shown.
                listenTabs();
            }
        });
    }

    /** Added after the tabs, so their first selection loads nothing; the first load is here. */
    private void listenTabs() {
        // Both tab rows share this listener, so a change in either row reloads using the current
        // selection of both.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mDialog.showLoadingDialog();
                getCameras(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tab_building.addOnTabSelectedListener(listener);
        tab_type.addOnTabSelectedListener(listener);
        // This is the first camera load after start-up.
        getCameras(false);
    }

    /** The selected building's cameras of the selected type; check asks the server to test their connections first. */
    private void getCameras(boolean check) {
        // With no buildings there is nothing to index, so the dialog and refresh are ended here
        // and no request is sent.
        if (mBuildings.isEmpty()) {
            mDialog.closeDialog();
            mRefresher.finishRefresh();
            $(R.id.no_data).setVisibility(View.VISIBLE);
            return;
        }
        // The selected building tab's position picks the building whose id is sent, turned into a
        // string.
        String id = mBuildings.get(tab_building.getSelectedTabPosition()).getBuilding() + "";
        String type = mTypes.isEmpty() ? "" : mTypes.get(tab_type.getSelectedTabPosition()).getId() + "";
        // One callback serves both endpoints, so the refresh and dialog are ended the same way
        // whichever was called.
        ApiBase.ResponseMoldel<List<SafeCampusCameraModel>> listener = new ApiBase.ResponseMoldel<List<SafeCampusCameraModel>>() {
            @Override
            public void onSuccess(List<SafeCampusCameraModel> response) {
                mDialog.closeDialog();
                mRefresher.finishRefresh();
                // The adapter's list is replaced with the answer, and the no-data view is then set
                // from the adapter's item count.
                adapter.setList(response);
                $(R.id.no_data).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mRefresher.finishRefresh();
                // On failure the grid keeps the cameras it already showed, and only the server's
                // message is shown.
                mToast.showMessage(msg);
            }
        };
        if (check) {
            ApiGrowth.getBuildingCamerasCheck(getActivity(), id, type, listener);
        } else {
            ApiGrowth.getBuildingCameras(getActivity(), id, type, listener);
        }
    }

    class CameraAdapter extends BaseAdapter<SafeCampusCameraModel, CameraAdapter.CameraHolder> {

        CameraAdapter(Context context) {
            super(context);
        }

        @Override
        public CameraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CameraHolder(LayoutInflater.from(mContext).inflate(R.layout.item_campus_camera, parent, false));
        }

        @Override
        public void onBindViewHolder(CameraHolder holder, int position) {
            final SafeCampusCameraModel camera = getList().get(position);
            holder.tv_name.setText(camera.getName());
            // The offline label is hidden only when getIfFlow is 1. Any other value shows it.
            holder.tv_offline.setVisibility(camera.getIfFlow() == 1 ? View.GONE : View.VISIBLE);
            // Shows the placeholder while the cover loads and the no-data picture if loading
            // fails.
            Glide.with(mContext).load(camera.getLiveCover())
                    .apply(RequestOptions.placeholderOf(R.drawable.camera_loaddata_bg))
                    .apply(RequestOptions.errorOf(R.drawable.camera_nodata_bg))
                    .into(holder.iv_cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the play address and name as separate extras, and the camera model
                    // itself as "item".
                    startActivity(new Intent(getActivity(), VideoPreviewActivity.class).putExtra("url", camera.getPlayUrl()).putExtra("title", camera.getName()).putExtra("item", camera));
                }
            });
        }

        class CameraHolder extends RecyclerView.ViewHolder {
            ImageView iv_cover;
            TextView tv_name, tv_offline;

            CameraHolder(View itemView) {
                super(itemView);
                iv_cover = itemView.findViewById(R.id.iv_cover);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_offline = itemView.findViewById(R.id.tv_offline);
            }
        }
    }
}
