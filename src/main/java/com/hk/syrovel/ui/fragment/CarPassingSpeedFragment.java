/*
 * Shows a paged list of vehicle passing records with pull-to-refresh and load-more, filtered by
 * checkpoint and by speed status. The page counter, the kadian and type filters and the adapter
 * are shared state. Each filter pick or refresh resets page to 1 and calls update, which clears
 * the list on the first page and appends each later page. Two popup windows supply the filters:
 * the checkpoint popup is built from a server list fetched on first click, and the speed popup
 * from a fixed list. Both dim the activity window while open.
 */
package com.hk.syrovel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.model.CarPassingSpeedModel;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.hk.syrovel.ui.adapter.CarPassingPointAdapter;
import com.hk.syrovel.ui.widget.AutomaticLineLayoutManager;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CarPassingSpeedFragment extends BaseLazyFragment implements View.OnClickListener, PopupWindow.OnDismissListener {


    /**
     * Each popup is built the first time its filter is clicked and then reused; both use this
     * fragment as their dismiss listener.
     */
    private PopupWindow popType, popSpeed;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_point, tv_speed;
    private LinearLayout point, speed;
    /**
     * Next page to request. It starts at 1 and only rises after a page returns rows, so a failed
     * or empty load asks for the same page again.
     */
    private int page = 1;
    /**
     * Current filters sent with every request. Each is null until a popup choice is made, then
     * holds the chosen checkpoint name or speed index, or an empty string for the 全部 entry.
     */
    private String kadian, type;
    private CarPassingFlowAdapter adapter;
    /**
     * Checkpoint popup entries. The list stays empty until a fetch succeeds, and onClick uses that
     * to decide whether to fetch again.
     */
    private List<String> popList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_car_passing_speed;
    }


    @Override
    protected void initViewsAndEvents() {
        // Views and the adapter must exist before update runs, because its callbacks use
        // refreshLayout and the adapter.
        initView();
        update();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
        tv_speed = $(R.id.tv_speed);
        tv_point = $(R.id.tv_point);
        point = $(R.id.point, this);
        speed = $(R.id.speed, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new CarPassingFlowAdapter(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more reuses the current page value, which the last successful load has
                // already advanced.
                update();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes update clear the list. Clearing the no-more-data flag lets
                // load more fire again after an earlier last page.
                page = 1;
                refreshLayout.setNoMoreData(false);
                update();
            }
        });
    }

    /**
     * Requests the current page with the current filters and renders the result. On page 1 the
     * list is cleared first, so a refresh or filter change replaces rows instead of appending to
     * them. Both callbacks end the refresh and load-more animations, whichever gesture started the
     * call.
     */
    private void update() {
        if (page == 1) {
            adapter.clearList();
        }
        ApiAttendance.getPageVehicleRecord(mContext, kadian, type, page + "", new ApiBase.ResponseMoldel<CarPassingSpeedModel>() {
            @Override
            public void onFailure(int code, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(CarPassingSpeedModel model) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A non-empty page is appended and page is advanced. For example, after pages 1
                // and 2 load, page is 3 for the next load more.
                if (model != null && model.getDatas() != null && !ArrayUtil.isEmpty(model.getDatas())) {
                    $(R.id.no_data).setVisibility(View.GONE);
                    adapter.addList(model.getDatas());
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // With no rows on the first page there is nothing to show, so the empty view
                    // appears. With no rows on a later page the end of the data is reached, so
                    // load more is turned off.
                    if (page == 1) {
                        $(R.id.no_data).setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }

            }
        });
    }

    /**
     * Fetches checkpoint names and, on success, builds and shows the checkpoint popup with a
     * leading 全部 entry. On failure nothing is stored, so popList stays empty and the next click
     * retries the fetch.
     */
    private void updatePoint() {
        popList.clear();
        ApiAttendance.getKaiDianList(mContext, new ApiBase.ResponseMoldel<List<String>>() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(List<String> list) {

                popType = new PopupWindow(getActivity());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_car_passing, null);
                RecyclerView recyclerView_pop = $(view, R.id.recyclerView_pop);
                $(view, R.id.iv_triangle_point).setVisibility(View.VISIBLE);
                AutomaticLineLayoutManager layoutManager = new AutomaticLineLayoutManager();
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView_pop.setLayoutManager(layoutManager);
                CarPassingPointAdapter adapter = new CarPassingPointAdapter(mContext, new CarPassingPointAdapter.CarPointOnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String data) {
                        popType.dismiss();
                        // Choosing a checkpoint restarts paging from page 1 with the new filter.
                        // Choosing 全部 restores the placeholder label and stores an empty string as
                        // the filter.
                        page = 1;
                        refreshLayout.setNoMoreData(false);
                        tv_point.setText(data.equals("全部") ? "卡点名称" : data);
                        kadian = data.equals("全部") ? "" : data;
                        update();
                    }
                });
                popList.clear();
                // The 全部 entry sits at index 0 ahead of the server names. After any success
                // popList is therefore never empty, even when the server list is.
                popList.add(0, "全部");
                popList.addAll(list);
                adapter.setList(popList);
                recyclerView_pop.setAdapter(adapter);

                // The width is the display width minus dip2px(20), and the x offset below the
                // anchor is dip2px(10), which is half of that trimmed amount.
                popType.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(getActivity(), 20));
                //给popWindow添加背景，解决点击空白无法退出问题
                popType.setBackgroundDrawable(new ColorDrawable(0));
                popType.setContentView(view);
                popType.setOutsideTouchable(true);
                // Dimming is applied just before the popup is shown; onDismiss restores full
                // opacity.
                darkenBackgroud(0.9f);
                popType.setOnDismissListener(CarPassingSpeedFragment.this);
                popType.showAsDropDown(point, DensityUtil.dip2px(getActivity(), 10), 0, Gravity.CENTER_HORIZONTAL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point:
                // An empty popList means no fetch has succeeded yet, so the popup is fetched and
                // built. Otherwise the popup built earlier is shown again.
                if (ArrayUtil.isEmpty(popList)) {
                    updatePoint();
                } else {
                    darkenBackgroud(0.9f);
                    popType.showAsDropDown(point, DensityUtil.dip2px(getActivity(), 10), 0, Gravity.CENTER_HORIZONTAL);
                }
                break;
            case R.id.speed:

                // The speed popup needs no server data, so it is built on the first click and
                // reused afterwards.
                if (null == popSpeed) {
                    popSpeed = new PopupWindow(getActivity());
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_car_passing, null);
                    RecyclerView recyclerView_pop = $(view, R.id.recyclerView_pop);
                    $(view, R.id.iv_triangle_speed).setVisibility(View.VISIBLE);
                    AutomaticLineLayoutManager layoutManager = new AutomaticLineLayoutManager();
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView_pop.setLayoutManager(layoutManager);
                    CarPassingPointAdapter adapter = new CarPassingPointAdapter(mContext, new CarPassingPointAdapter.CarPointOnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String data) {
                            popSpeed.dismiss();
                            page = 1;
                            refreshLayout.setNoMoreData(false);
                            tv_speed.setText(data.equals("全部") ? "速度状态" : data);
                            // type is the option's index among the entries after 全部. For example,
                            // position 1 (正常) gives "0" and position 2 (超速) gives "1", while 全部 at
                            // position 0 gives an empty string.
                            type = !data.equals("全部") ? (position - 1) + "" : "";
                            update();
                        }
                    });
                    List<String> list = new ArrayList<>();
                    list.add(0, "全部");
                    list.add( "正常");
                    list.add( "超速");
                    adapter.setList(list);
                    recyclerView_pop.setAdapter(adapter);
                    popSpeed.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(getActivity(), 20));
                    //给popWindow添加背景，解决点击空白无法退出问题
                    popSpeed.setBackgroundDrawable(new ColorDrawable(0));
                    popSpeed.setContentView(view);
                    popSpeed.setOutsideTouchable(true);
                    darkenBackgroud(0.9f);
                    popSpeed.setOnDismissListener(CarPassingSpeedFragment.this);
                    popSpeed.showAsDropDown(point, DensityUtil.dip2px(getActivity(), 10), 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    darkenBackgroud(0.9f);
                    popSpeed.showAsDropDown(point, DensityUtil.dip2px(getActivity(), 10), 0, Gravity.CENTER_HORIZONTAL);
                }
                break;

        }
    }

    @Override
    public void onDismiss() {
        darkenBackgroud(1f);
    }

    /**
     * Sets the alpha of the whole activity window: 0.9 while a popup is open and 1 after it
     * closes. FLAG_DIM_BEHIND is added on each call and is never cleared here.
     */
    private void darkenBackgroud(Float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * Binds one vehicle passing record to each row from the adapter's list, and opens a video
     * preview for the record that is tapped.
     */
    class CarPassingFlowAdapter extends BaseAdapter<CarPassingSpeedModel.DatasDTO, CarPassingFlowAdapter.CarFlowHolder> {
        public CarPassingFlowAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public CarFlowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_speed_flow_list, parent, false);
            return new CarFlowHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CarFlowHolder holder, int position) {
            // A missing name, phone, plate or department falls back to 未知.
            CarPassingSpeedModel.DatasDTO model = getList().get(position);
            holder.name.setText(TextUtils.isEmpty(model.getName()) ? "未知" : model.getName());
            //speed
            holder.speed.setText(model.getSpeed() + "km/h");
            // Records with type 1 are shown as speeding, with red speed text and the over-speed
            // icon visible. Any other type gets grey text and a hidden icon.
            holder.speed.setTextColor(Color.parseColor(model.getType() == 1 ? "#FE3E3E" : "#666666"));
            //time
            holder.time.setText(model.getTime());
            holder.phone.setText(TextUtils.isEmpty(model.getPhone()) ? "未知" : model.getPhone());
            holder.license_plate.setText("车牌号：" + (TextUtils.isEmpty(model.getCarNumber()) ? "未知" : model.getCarNumber()));
            holder.outward.setText(model.getChannelName());
            holder.department.setText(!TextUtils.isEmpty(model.getDepartmentName()) ? model.getDepartmentName() : "未知");
            holder.over_speed.setVisibility(1 == model.getType() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the detail item passed to the preview. It sets state 2 for type 1
                    // records and 1 otherwise, along with the time and 经过 followed by the channel
                    // name.
                    CarPassingSearchDetailModel.CarPassingSearchDetailItemModel model = new CarPassingSearchDetailModel.CarPassingSearchDetailItemModel();
                    model.setTime(getList().get(position).getTime());
                    model.setState(getList().get(position).getType() == 1 ? 2 : 1);
                    model.setContent("经过" + getList().get(position).getChannelName());
                    Intent intent = new Intent(getActivity(), VideoPreviewActivity.class);
                    intent.putExtra("item", model);
                    intent.putExtra("title", getList().get(position).getCarNumber());
                    intent.putExtra("url", getList().get(position).getImageUrl());
                    intent.putExtra("isCarPassSpeed", true);
                    intent.putExtra("id", getList().get(position).getId());
                    startActivity(intent);
                }
            });
        }

        /**
         * Looks up the row's views once per inflated layout, so each bind reuses them instead of
         * searching the view tree.
         */
        class CarFlowHolder extends RecyclerView.ViewHolder {
            TextView name, speed, license_plate, outward, time, department, phone;
            ImageView over_speed;

            public CarFlowHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                speed = itemView.findViewById(R.id.speed);
                license_plate = itemView.findViewById(R.id.license_plate);
                time = itemView.findViewById(R.id.time);
                phone = itemView.findViewById(R.id.phone);
                outward = itemView.findViewById(R.id.outward);
                department = itemView.findViewById(R.id.department);
                over_speed = itemView.findViewById(R.id.over_speed);
            }
        }
    }
}
