/*
 * Searches vehicle passing records by full or partial plate number, pages through the results and
 * keeps a history of typed keywords. Focusing the search box, or clearing it, hides the result
 * list and fills a grid from the stored keywords. Tapping a history entry, the search button, the
 * Enter key or a pull-to-refresh resets paging and calls doSearch; load-more calls it with the
 * current page. doSearch posts one request per page and stores the keyword. The adapter renders
 * each record and opens a detail screen when a row is tapped.
 */
package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.model.CarPassingSearchModel;
import com.hk.syrovel.utils.ClickUtil;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.UserPreferences;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The results list, the history grid and the "no results" layout share one area; each handler sets
 * all three visibilities so that only one shows.
 */
public class CarPassingLogSearchActivity extends BaseActivity {

    private RecyclerView mRvContent;
    private CarPassingFlowAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based number of the next page to request; only a successful, non-empty response advances
     * it.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_passing_log_search;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        TitleBarView titlebar = $(R.id.titlebar);
        titlebar.setTitleText("车辆通行记录");
        titlebar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvContent = $(R.id.rv_content);
        refreshLayout = $(R.id.refreshLayout);
        final EditText et_search = $(R.id.et_search);
        // Gaining focus swaps the result list for the history grid, and the grid's adapter is
        // rebuilt from preferences each time so newly saved keywords appear; losing focus shows
        // the results again.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    refreshLayout.setVisibility(View.GONE);
                    $(R.id.layout_serch_his).setVisibility(View.VISIBLE);
                    $(R.id.layout_search_none).setVisibility(View.GONE);

                    //加载搜索历史
                    Set<String> logs = UserPreferences.getPassingSearchLogs();
                    // SimpleAdapter binds the "title" key of each map to R.id.tv_name in the item
                    // layout, so each stored keyword becomes one map.
                    final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                    for (String log : logs) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("title", log);
                        dataList.add(map);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(CarPassingLogSearchActivity.this,
                            dataList,
                            R.layout.item_carpassing_grid_searchlog,
                            new String[]{"title"},
                            new int[]{R.id.tv_name});
                    ((GridView) $(R.id.gv_search_his)).setAdapter(simpleAdapter);

                    ((GridView) $(R.id.gv_search_his)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            ((EditText) $(R.id.et_search)).setText((String) dataList.get(position).get("title"));
                            ((EditText) $(R.id.et_search)).setSelection(((EditText) $(R.id.et_search)).getText().toString().length());

                            // Page reset and no-more-data cleared before searching, so a fresh
                            // search is not blocked by the end-of-list state of an earlier one.
                            page = 1;
                            refreshLayout.setNoMoreData(false);
                            doSearch();
                        }
                    });

                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    $(R.id.layout_serch_his).setVisibility(View.GONE);
                    $(R.id.layout_search_none).setVisibility(View.GONE);
                }
            }
        });

        //搜索按钮是否可用
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, so "  " leaves the search button disabled.
                $(R.id.btn_next).setEnabled(!TextUtils.isEmpty(editable.toString().trim()));

                //搜索框删除至空后检索结果置空
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    refreshLayout.setVisibility(View.GONE);
                    $(R.id.layout_serch_his).setVisibility(View.VISIBLE);
                    $(R.id.layout_search_none).setVisibility(View.GONE);

                    //加载搜索历史
                    Set<String> logs = UserPreferences.getPassingSearchLogs();
                    // Same history rebuild as the focus handler; here it runs on every edit that
                    // leaves the box empty or blank.
                    final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                    for (String log : logs) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("title", log);
                        dataList.add(map);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(CarPassingLogSearchActivity.this,
                            dataList,
                            R.layout.item_carpassing_grid_searchlog,
                            new String[]{"title"},
                            new int[]{R.id.tv_name});
                    ((GridView) $(R.id.gv_search_his)).setAdapter(simpleAdapter);

                    ((GridView) $(R.id.gv_search_his)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            ((EditText) $(R.id.et_search)).setText((String) dataList.get(position).get("title"));
                            ((EditText) $(R.id.et_search)).setSelection(((EditText) $(R.id.et_search)).getText().toString().length());

                            page = 1;
                            refreshLayout.setNoMoreData(false);
                            doSearch();
                        }
                    });
                }

            }
        });

        mAdapter = new CarPassingFlowAdapter(this);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        // The count check keeps a second decoration from being added, which would double the gap
        // between rows.
        if (mRvContent.getItemDecorationCount() == 0) {
            mRvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row except the first gets a 20dp top gap, so the list starts flush at
                    // the top.
                    int itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition != 0) {
                        outRect.top = DensityUtil.dip2px(CarPassingLogSearchActivity.this, 20);
                    }
                }
            });
        }
        mRvContent.setAdapter(mAdapter);

        $(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the text watcher, this check does not trim; blank-but-not-empty text
                // reaches doSearch, which trims it and shows its own prompt.
                if (!TextUtils.isEmpty(((EditText) $(R.id.et_search)).getText().toString())) {
                    page = 1;
                    refreshLayout.setNoMoreData(false);
                    doSearch();
                } else {
                    ToastUtils.s(mContext, "请输入搜索内容");
                }
            }
        });

        // Load-more reuses the page already advanced by the last success; refresh starts over at
        // page one.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                doSearch();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setNoMoreData(false);
                doSearch();
            }
        });
    }

    /**
     * Requests page `page` for the trimmed keyword and appends results; callers that start a new
     * search must set page to 1 and clear no-more-data first.
     */
    private void doSearch() {
        // When ClickUtil.isFastClick returns false the call is dropped entirely, with no toast and
        // no change to the views.
        if (!ClickUtil.isFastClick())
            return;

        // The keyboard is hidden and the result list shown before the keyword is checked, so an
        // empty keyword still switches the view away from history.
        KeyboardUtil.hideSoftKeyboard(CarPassingLogSearchActivity.this);
        refreshLayout.setVisibility(View.VISIBLE);
        $(R.id.layout_serch_his).setVisibility(View.GONE);
        $(R.id.layout_search_none).setVisibility(View.GONE);
        String keyword = ((EditText) $(R.id.et_search)).getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.s(mContext, "输入完整或者部分车号");
            return;
        }

        // Only the first page clears the old rows and shows the blocking loading dialog; later
        // pages append under the refresh layout's own footer.
        if (page == 1) {
            mAdapter.clearList();
            mDialog.showLoadingDialog();
        }

        ApiAttendance.searchCarPassingLog(CarPassingLogSearchActivity.this,
                keyword,
                page,
                new ApiBase.ResponseMoldel<CarPassingSearchModel>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Both the refresh and load-more spinners are finished because the
                        // callback does not know which gesture started the request.
                        mDialog.closeDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed first page shows the "no results" layout; a failed later page
                        // leaves page unchanged, so the next load-more asks for the same page.
                        if (page == 1) {
                            if (refreshLayout != null) {
                                refreshLayout.setVisibility(View.GONE);
                            }
                            if ($(R.id.layout_search_none) != null) {
                                $(R.id.layout_search_none).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CarPassingSearchModel result) {
                        mDialog.closeDialog();
                        // A null result, null data or an empty list all count as "nothing found".
                        if (result != null && result.getDatas() != null && result.getDatas().size() > 0) {
                            if (page == 1) {
                                mAdapter.clearList();
                            }
                            mAdapter.addList(result.getDatas());
                            // Example: searching yields page 1 rows, page becomes 2, and the next
                            // load-more requests page 2.
                            page += 1;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                        } else {
                            // An empty first page means no match at all and shows the "no results"
                            // layout; an empty later page marks the list as finished so load-more
                            // stops.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setVisibility(View.GONE);
                                $(R.id.layout_search_none).setVisibility(View.VISIBLE);
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                });

        // The stored set is copied into a new HashSet before it is modified and saved back.
        Set<String> logs = new HashSet<String>(UserPreferences.getPassingSearchLogs());
        if (logs == null)
            logs = new HashSet<String>();
        // Runs right after the request is sent, so the keyword is saved whether or not the search
        // succeeds; adding to a set collapses repeated keywords into one entry.
        logs.add(keyword);

        UserPreferences.setPassingSearchLogs(logs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-down Enter events start a search, so one press searches once instead of once
        // for the down and once for the up event; returning true consumes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
            page = 1;
            refreshLayout.setNoMoreData(false);
            doSearch();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Inner class so row clicks can start the detail activity through the enclosing activity.
     */
    class CarPassingFlowAdapter extends BaseAdapter<CarPassingSearchModel.DatasDTO, CarPassingFlowAdapter.CarFlowHolder> {

        public CarPassingFlowAdapter(Context context) {
            super(context);
        }

        @Override
        public CarFlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_flow_list2, parent, false);
            return new CarFlowHolder(view);
        }

        @Override
        public void onBindViewHolder(CarFlowHolder holder, final int position) {
            // Reads the adapter's current list, which doSearch clears on page one and extends
            // through addList on later pages.
            CarPassingSearchModel.DatasDTO item = getList().get(position);

            holder.tv_info1.setText("车牌号：" + item.getLicensePlateNumber());
            holder.phone.setText(item.getPhone());
            holder.name.setText(item.getRegistrant());
            // An empty or null department name is shown as "unknown".
            holder.tv_info2.setText(TextUtils.isEmpty(item.getDepartmentName()) ? "未知" : item.getDepartmentName());

            String total = "总记录    " + item.getTotalRecords() + "次";
            holder.tv_info3.setText(total);

            holder.tv_speed.setText("超速    " + item.getOverspeedRecords() + "次");

            // The listener captures the bound position and reads the list again at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only registrant, plate number and department are copied into a new DatasDTO
                    // for the "item" extra; other fields of the row are not passed on.
                    CarPassingSearchModel.DatasDTO temp = new CarPassingSearchModel.DatasDTO();
                    temp.setRegistrant(getList().get(position).getRegistrant());
                    temp.setLicensePlateNumber(getList().get(position).getLicensePlateNumber());
                    temp.setDepartmentName(getList().get(position).getDepartmentName());
                    startActivity(new Intent(CarPassingLogSearchActivity.this, CarPassingDetailActivity.class)
                            .putExtra("item", temp));
                }
            });
        }

        /**
         * Looks up its six TextViews once when created, so onBindViewHolder only sets their text.
         */
        class CarFlowHolder extends RecyclerView.ViewHolder {
            TextView tv_info1, tv_info2, tv_info3, tv_speed;
            TextView phone, name;

            public CarFlowHolder(View itemView) {
                super(itemView);

                tv_info1 = itemView.findViewById(R.id.tv_userinfo_1);
                tv_info2 = itemView.findViewById(R.id.tv_userinfo_2);
                tv_info3 = itemView.findViewById(R.id.tv_userinfo_3);
                phone = itemView.findViewById(R.id.phone);
                name = itemView.findViewById(R.id.name);
                tv_speed = itemView.findViewById(R.id.tv_speed);
            }
        }
    }
}
