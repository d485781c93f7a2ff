/*
 * Shows a paged list of vehicle passage records with pull-to-refresh and load-more, a popup grid
 * that filters the list by camera position, and a tap on a record that opens its video. initView
 * wires the listeners and makes the first getData call. getData resolves the filter name from
 * mCarTypes and selectedCarType, asks ApiAttendance for the page held in currentPage, and appends
 * the result. The refresh handler and a popup pick both reset currentPage to 1 and clear the
 * no-more-data flag before calling getData, which then empties the list. mCarTypes stays null
 * until the popup has loaded once.
 */
package com.hk.syrovel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.model.CarPassingFlowRecordModel;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆通行---车辆纪录
 */
public class CarPassingHomeFragment extends BaseLazyFragment {

    private RecyclerView mRvContent;
    private CarPassingFlowAdapter mAdapter;
    private SmartRefreshLayout mRefresher;
    /**
     * The next page to request, starting at 1; getData raises it only after a non-empty page
     * arrives, so a failed or empty load asks for the same page again.
     */
    private int currentPage=1;
    /**
     * Camera positions from the last successful popup load; null until then, which getData
     * survives through its catch block.
     */
    private List<StageModel> mCarTypes;
    /**
     * Name chosen in the popup grid, which is either "全部" or a position name; null until the first
     * pick.
     */
    private String selectedCarType;

    @Override
    protected void initViewsAndEvents() {
        // Loading starts here, when the views are set up, because the visibility hooks below do
        // nothing.
        initView();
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
    protected int getContentViewLayoutID() {
        return R.layout.fragment_car_passing_home;
    }

    private void initView() {
        mRefresher= $(R.id.mRefresher);
        mRvContent= $(R.id.rv_content);
        $(R.id.layout_types).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCamTypeWindow();
            }
        });
        // Load-more keeps currentPage as it is, so the next page is appended. Refresh goes back to
        // page 1 and re-enables load-more, which an earlier empty page may have switched off.
        mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                mRefresher.setNoMoreData(false);
                getData();
            }
        });
        mAdapter = new CarPassingFlowAdapter(getActivity());
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Checks the count first so the RecyclerView never gets a second decoration, which would
        // double the gap.
        if (mRvContent.getItemDecorationCount() == 0) {
            mRvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item except the first gets a 20dp top gap, so the space falls only
                    // between cards.
                    int position = parent.getChildAdapterPosition(view);
                    if (position != 0) {
                        outRect.top = DensityUtil.dip2px(getActivity(),20);
                    }
                }
            });
        }
        mRvContent.setAdapter(mAdapter);
        getData();
    }

    private void getData(){
        // Page 1 means a new list, either on first load, refresh or a new filter, so the old rows
        // are dropped before new ones are appended.
        if (currentPage == 1) {
            this.mAdapter.clearList();
        }
        String type="";
        // The catch covers the states where mCarTypes or selectedCarType is still null; any
        // exception leaves the type empty, so the request goes out unfiltered. The type is used
        // only when the picked name matches a loaded position.
        try {
            for (StageModel e : mCarTypes) {
                if (selectedCarType.equals(e.getName())) {
                    type = e.getName();
                    break;
                }
            }
        }catch (Exception e){
            type="";
        }
        // The page number is sent as a string; on failure only the refresh and load-more spinners
        // are stopped.
        ApiAttendance.getCarFlowRecords(getActivity(),type,""+currentPage, new ApiBase.ResponseMoldel<CarPassingFlowRecordModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }

            @Override
            public void onSuccess(CarPassingFlowRecordModel result) {
                // An empty result means no data on page 1 and the last page on later pages; in
                // either case currentPage stays the same.
                if (null != result && result.getDatas().size() > 0) {
                    $(R.id.no_data).setVisibility(View.GONE);
                    mAdapter.addList(result.getDatas());
                    currentPage++;
                } else {
                    if (currentPage==1){
                        $(R.id.no_data).setVisibility(View.VISIBLE);
                    } else {
                        mRefresher.setNoMoreData(true);
                    }
                }
                // Both finish calls run because either a refresh or a load-more may be the one in
                // progress.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    private void showCamTypeWindow() {
        // The positions are fetched again each time the popup opens; if the fetch fails, the
        // message is printed and no popup is shown.
        ApiAttendance.getCarCamPositions(getActivity(), new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                System.out.println(SafeCampusCameraFragment.class.getName() + strMsg);
            }

            @Override
            public void onSuccess(List<StageModel> result) {
                mCarTypes = result;
                final PopupWindow popType = new PopupWindow(getActivity());
                View convertView = getLayoutInflater().inflate(R.layout.layout_popup_carpassing_cartype, null);
                GridView gvType = convertView.findViewById(R.id.gv_vidType);
                final List<Map<String, Object>> data = new ArrayList<>();
                // "全部" always sits at index 0, so grid positions 1 and up match mCarTypes index
                // minus one.
                final Map<String, Object> qb = new HashMap<>();
                qb.put("title", "全部");
                data.add(qb);
                for (StageModel t1 : mCarTypes) {
                    Map<String, Object> temp = new HashMap<>();
                    temp.put("title", t1.getName());
                    data.add(temp);
                }
                final SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                        R.layout.item_carpassing_grid_cartype, new String[]{"title"}, new int[]{R.id.tv_name});
                // Marks the cell whose text equals the current pick as selected. Returning false
                // lets SimpleAdapter still set the text itself.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        view.setSelected(textRepresentation.equals(selectedCarType));
                        return false;
                    }
                });
                gvType.setAdapter(adapter);
                gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking "全部" gives getData no match, unless a position also has that
                        // name, so the list reloads without a filter.
                        selectedCarType = (String) data.get(position).get("title");
                        ((TextView) $(R.id.tv_types)).setText(selectedCarType);
                        // Refreshes the grid's selected states before the popup closes, then
                        // reloads from page 1.
                        adapter.notifyDataSetChanged();
                        popType.dismiss();
                        currentPage = 1;
                        mRefresher.setNoMoreData(false);
                        getData();
                    }
                });
                // The popup is the screen width minus 20dp.
                popType.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(getActivity(),20));
                // A transparent background together with outside touch lets a tap outside the
                // popup dismiss it.
                popType.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popType.setContentView(convertView);
                popType.setOutsideTouchable(true);
                // The activity window is dimmed to 0.9 alpha while the popup is open; the dismiss
                // listener sets it back to 1.
                WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
                p.alpha = 0.9f;
                getActivity().getWindow().setAttributes(p);
                popType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
                        p.alpha = 1f;
                        getActivity().getWindow().setAttributes(p);
                    }
                });
                // Drops the popup below the filter bar with a 10dp horizontal offset.
                popType.showAsDropDown($(R.id.layout_types), DensityUtil.dip2px(getActivity(),10), 0,Gravity.CENTER_HORIZONTAL);
            }
        });
    }

    /**
     * Adapter for the record list; rows come from addList and clearList in BaseAdapter, which
     * getData drives.
     */
    class CarPassingFlowAdapter extends BaseAdapter<CarPassingFlowRecordModel.RecordModel, CarPassingFlowAdapter.CarFlowHolder> {
        public CarPassingFlowAdapter(Context context) {
            super(context);
        }

        @Override
        public CarFlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convetView = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_flow_list, parent, false);
            return new CarFlowHolder(convetView);
        }

        @Override
        public void onBindViewHolder(CarFlowHolder holder, final int position) {
            final CarPassingFlowRecordModel.RecordModel item = getList().get(position);
            holder.tv_info1.setText("车牌号：" + item.getLicensePlateNumber());
            holder.phone.setText(item.getPhone());
            holder.name.setText(item.getRegistrant());
            // An empty department is shown as "未知".
            holder.tv_info2.setText(TextUtils.isEmpty(item.getDepartmentName()) ? "未知" : item.getDepartmentName());
            String price = "缴　费    " + item.getPrice() + "元";
            holder.tv_info3.setText(price);
            holder.outward.setText(item.getOrientation());
            // Adds spacing between the date and the time, e.g. "3月5日10:30" becomes "3月5日
            // 10:30"; a time without 日 is shown unchanged. The limit -1 keeps an empty time part.
            holder.tv_info4.setText((!TextUtils.isEmpty(item.getTime()) && (item.getTime().indexOf("日") != -1)) ?
                    item.getTime().split("日", -1)[0] + "日" + "    " + item.getTime().split("日", -1)[1] : item.getTime());
            // A tap copies the record's time, state and content into a detail model. It passes
            // that model under "item", the plate number as "title" and the file URL as "url" to
            // VideoPreviewActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarPassingSearchDetailModel.CarPassingSearchDetailItemModel model = new CarPassingSearchDetailModel.CarPassingSearchDetailItemModel();
                    model.setTime(getList().get(position).getTime());
                    model.setState(getList().get(position).getState());
                    model.setContent(getList().get(position).getContent());
                    Intent intent = new Intent(getActivity(), VideoPreviewActivity.class);
                    intent.putExtra("item", model);
                    intent.putExtra("title", getList().get(position).getLicensePlateNumber());
                    intent.putExtra("url", getList().get(position).getFileUrl());
                    startActivity(intent);
                }
            });
        }


        /**
         * Looks up each row view once when the holder is made, so binding only sets text.
         */
        class CarFlowHolder extends RecyclerView.ViewHolder {
            TextView tv_info1, tv_info2, tv_info3, tv_info4;
            TextView name, phone, outward;

            public CarFlowHolder(View itemView) {
                super(itemView);
                tv_info1 = itemView.findViewById(R.id.tv_userinfo_1);
                tv_info2 = itemView.findViewById(R.id.tv_userinfo_2);
                tv_info3 = itemView.findViewById(R.id.tv_userinfo_3);
                tv_info4 = itemView.findViewById(R.id.tv_userinfo_4);
                name = itemView.findViewById(R.id.name);
                phone = itemView.findViewById(R.id.phone);
                outward = itemView.findViewById(R.id.outward);
            }
        }
    }
}
