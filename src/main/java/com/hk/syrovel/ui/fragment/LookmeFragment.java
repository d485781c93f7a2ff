/*
 * Shows camera platform groups as tabs, and each tab lists its camera entries in a vertical list
 * that opens a detail screen on tap. The order argument is read during view setup. Views,
 * listeners and the request are only set up the first time the fragment becomes visible. The
 * fetched groups are kept in lookmeListModel and read by tab index when tab views are built, when
 * a tab is selected and when a row is tapped, so tab positions and list positions must match.
 */
package com.hk.syrovel.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.LookmeListModel230;
import com.hk.syrovel.ui.activity.lookme.detail.BaseNewLookmeDetailActivity;
import com.hk.syrovel.ui.adapter.LookmeNowAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;

import java.util.List;

public class LookmeFragment extends BaseLazyFragment {

    private RecyclerView ry_looke_now;
    private MultiStateView multiStateView;

    private RelativeLayout rl_pickup_empty;

    private LinearLayout ll_have_content;

    private RelativeLayout rl_pickup_empty_little;
    private TabLayout tab_title;

    /**
     * Null until the first successful non-empty fetch; indexed by tab position.
     */
    private List<LookmeListModel230> lookmeListModel;

    private LookmeNowAdapter lookmeNowAdapter;

    /**
     * Sent with the platform request. It is read from the fragment arguments, which must be set
     * before setup.
     */
    private int order;
    @Override
    protected void onFirstUserVisible() {
        // Views must be bound before listeners are attached and before the request is made,
        // because the callbacks use those views.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lookme;
    }

    @Override
    protected void initViewsAndEvents() {
        Bundle bundle = getArguments();
        order = bundle.getInt("order");
    }

    private void initView(){
        rl_pickup_empty_little = $(R.id.rl_pickup_empty_little);
        multiStateView = $(R.id.multiStateView);
        tab_title = $(R.id.tab_title);
        ry_looke_now = $(R.id.ry_looke_now);
        rl_pickup_empty = $(R.id.rl_pickup_empty);
        ll_have_content = $(R.id.ll_have_content);
        ry_looke_now.setLayoutManager(new LinearLayoutManager(mContext));
        ry_looke_now.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext,12)));
        lookmeNowAdapter = new LookmeNowAdapter(mContext);
        ry_looke_now.setAdapter(lookmeNowAdapter);
    }

    private void initEvent(){
        lookmeNowAdapter.setOnItemClickListener(new LookmeNowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail for the tapped entry, passing the title of whichever tab is
                // selected at the moment of the tap.
                BaseNewLookmeDetailActivity.startActivityForResult(getActivity(), lookmeNowAdapter.getVideos().get(position), lookmeListModel.get(tab_title.getSelectedTabPosition()).getTitle());
            }
        });

        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view skip restyling; the list and empty views are still
                // updated below.
                if (tab.getCustomView() != null) {
                    TextView title = tab_title.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    title.setTextColor(Color.parseColor("#00A95F"));
                    title.setBackgroundResource(R.drawable.bg_lookme_tab_true);
                }
                // When a group has both lists empty, the small empty view under the tabs is shown
                // instead of the list.
                if (ArrayUtil.isEmpty(lookmeListModel.get(tab.getPosition()).getClassCameraPlatfromList()) && ArrayUtil.isEmpty(lookmeListModel.get(tab.getPosition()).getOldClassCameraPlatfromList())){
                    ll_have_content.setVisibility(View.GONE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.VISIBLE);
                }else {
                    ll_have_content.setVisibility(View.VISIBLE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                }
                // Only getClassCameraPlatfromList feeds the adapter; getOldClassCameraPlatfromList
                // only affects which view is visible.
                lookmeNowAdapter.setList(lookmeListModel.get(tab.getPosition()).getClassCameraPlatfromList());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = tab_title.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    title.setTextColor(Color.parseColor("#999999"));
                    title.setBackgroundResource(R.drawable.bg_lookme_tab_false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData(){
        getCamaraVideoList();
    }

    private void getCamaraVideoList(){
        // The loading view covers the content until one of the callbacks switches the state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLookme.getCameraPlatformList230(mContext, order,new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                // Retry reruns the whole fetch through initData.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<LookmeListModel230> data) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // An empty result also hides the tabs, shows the full-page empty view and stores
                // nothing.
                if (ArrayUtil.isEmpty(data)) {
                    ll_have_content.setVisibility(View.GONE);
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    tab_title.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                    return;
                }else {
                    ll_have_content.setVisibility(View.VISIBLE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                    tab_title.setVisibility(View.VISIBLE);
                }
                // The data is stored before the tab views are built, because makeTabView reads
                // titles from it.
                lookmeListModel = data;
                // All tabs are added before any custom view is set, so that getTabAt(i) finds each
                // one.
                for (int i = 0; i < data.size(); i++) {
                    tab_title.addTab(tab_title.newTab());
                }
                for (int i = 0; i < data.size(); i++) {
                    tab_title.getTabAt(i).setCustomView(makeTabView(i));
                }
                // Selecting tab 0 fills the list. Tab 0 is also styled directly here, so its
                // selected colours do not depend on when onTabSelected saw its custom view.
                tab_title.getTabAt(0).select();
                TextView title = tab_title.getTabAt(0).getCustomView().findViewById(R.id.tv_content);
                title.setTextColor(Color.parseColor("#00A95F"));
                title.setBackgroundResource(R.drawable.bg_lookme_tab_true);
            }

        });
    }

    /**
     * Inflates a tab view titled from the group at the given position, in the grey unselected
     * style; later selection changes restyle it.
     */
    private View makeTabView(int position){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_lookme_bg, null);
        TextView title = view.findViewById(R.id.tv_content);
        title.setText(lookmeListModel.get(position).getTitle());
        title.setTextColor(Color.parseColor("#999999"));
        title.setBackgroundResource(R.drawable.bg_lookme_tab_false);
        return view;
    }

    /**
     * Adds the given gap below every item; the list uses dip2px(12) between rows.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }

    /**
     * Adds the given gap to the right of every item.
     */
    class BelowSpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public BelowSpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }
}
