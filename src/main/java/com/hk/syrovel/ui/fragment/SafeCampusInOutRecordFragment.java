/*
 * Paged list of in/out records of one kind, chosen by the "type" argument: 0, 1, or any other
 * value. The list is filtered by three time-range tabs whose position plus one is sent to the
 * server. The initial load, tab switches, pull-to-refresh and load-more all go through getData and
 * share two fields. page resets to 1, which clears the list, and advances by one after each
 * non-empty reply. calls numbers each request so that only the latest reply is applied. Tapping a
 * row opens the detail screen with the record's file URL, a title chosen by type, and the record
 * itself.
 */
package com.hk.syrovel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiGrowth;
import com.hk.syrovel.model.SafeCampusInOutModel;
import com.hk.syrovel.ui.activity.SafeCampusInOutDetailActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SafeCampusInOutRecordFragment extends BaseLazyFragment {
    private TabLayout mTabs;
    private RecyclerView rv_content;
    private SmartRefreshLayout mRefresher;
    /**
     * The same list instance is handed to the adapter, so adding or clearing here followed by
     * notifyDataSetChanged is how rows change.
     */
    private List<SafeCampusInOutModel.SafeCampusInOutItemModel> mItems = new ArrayList<>();
    private DormInOutUnRecoAdapter adapter;
    /**
     * Picks the endpoint in getData and the detail title. A missing "type" key reads as 0, and
     * null arguments throw in initViewsAndEvents.
     */
    private int type;
    /**
     * 1-based number of the next page to request. It advances only on a non-empty reply, so after
     * a failure the next load-more asks for the same page again.
     */
    private int page = 1;
    /** Counts the requests sent; a reply to any but the latest is dropped. */
    private int calls;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_safe_campus_inout;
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
    protected void initViewsAndEvents() {
        type = getArguments().getInt("type");
        // Replaces whatever mDialog the base class holds with a dialog bound to this activity.
        mDialog = new DialogUtil(getActivity());
        mTabs = $(R.id.tab_law);
        rv_content = $(R.id.rv_content);
        mRefresher = $(R.id.mRefresher);
        //tab 配置
        String[] tabTitle = {"今日", "本周", "以往"};
        for (String item : tabTitle) {
            mTabs.addTab(mTabs.newTab().setText(item));
        }
        //adapter设置
        adapter = new DormInOutUnRecoAdapter(getContext(), mItems);
        rv_content.setAdapter(adapter);
        // The resizing is posted, so it runs after the tabs have been added and laid out.
        reflex(mTabs);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener is added after the tabs. The automatic selection of the first tab when it
        // is added therefore triggers no load; the call at the end of this method does.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A range switch starts over: page 1 makes getData clear the list, and the
                // refresher's no-more-data flag from the previous range is reset.
                page = 1;
                mRefresher.setNoMoreData(false);
                mDialog.showLoadingDialog();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mRefresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the current page and appends to the list.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                mRefresher.setNoMoreData(false);
                mDialog.showLoadingDialog();
                getData();
            }
        });
        // Initial load for the first tab. No loading dialog is shown here, although the reply
        // still closes mDialog.
        getData();
    }

    private void getData() {
        // The list is cleared as soon as page 1 is requested, before any reply arrives.
        if (page == 1) {
            mItems.clear();
            adapter.notifyDataSetChanged();
        }
        // A reply that arrives after a range switch or a refresh sent another request is stale.
        final int call = ++calls;
        // Three endpoints share one reply handling. The type value only chooses which one is
        // called, with the same range and page arguments.
        if (type == 0) {
            //侵入
            ApiGrowth.getBuildingPrevention(getActivity(), (mTabs.getSelectedTabPosition() + 1) + "", page + "", new ApiBase.ResponseMoldel<SafeCampusInOutModel>() {
                // A stale reply returns before closing the dialog or finishing the refresher,
                // leaving both to the latest call's reply.
                @Override
                public void onSuccess(SafeCampusInOutModel response) {
                    if (call != calls) return;
                    mDialog.closeDialog();
                    // A non-empty reply appends rows and advances page. An empty one shows the
                    // no-data view on page 1, or ends load-more otherwise. Example: page 2 returns
                    // rows so page becomes 3, then an empty page 3 marks no more data.
                    if (response != null && response.getDatas().size() > 0) {
                        $(R.id.no_data).setVisibility(View.GONE);
                        mItems.addAll(response.getDatas());
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        if (page == 1) {
                            $(R.id.no_data).setVisibility(View.VISIBLE);
                        } else {
                            mRefresher.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Both finish calls run regardless of which gesture started the request, so
                    // neither spinner is left running.
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }

                // Failures are not checked against calls, so any failure closes the dialog and
                // stops the refresher while page stays unchanged.
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }
            });
        } else if (type == 1) {
            //非本栋
            ApiGrowth.getBuildingDormitory(getActivity(), (mTabs.getSelectedTabPosition() + 1) + "", page + "", new ApiBase.ResponseMoldel<SafeCampusInOutModel>() {
                // Same handling as the first endpoint's reply, including the stale-reply check.
                @Override
                public void onSuccess(SafeCampusInOutModel response) {
                    if (call != calls) return;
                    mDialog.closeDialog();
                    if (response != null && response.getDatas().size() > 0) {
                        $(R.id.no_data).setVisibility(View.GONE);
                        mItems.addAll(response.getDatas());
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        if (page == 1) {
                            $(R.id.no_data).setVisibility(View.VISIBLE);
                        } else {
                            mRefresher.finishLoadMoreWithNoMoreData();
                        }
                    }
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }
            });
        } else {
            //未识别
            ApiGrowth.getBuildingUnidentification(getActivity(), (mTabs.getSelectedTabPosition() + 1) + "", page + "", new ApiBase.ResponseMoldel<SafeCampusInOutModel>() {
                // Same handling as the first endpoint's reply, for any type other than 0 and 1.
                @Override
                public void onSuccess(SafeCampusInOutModel response) {
                    if (call != calls) return;
                    mDialog.closeDialog();
                    if (response != null && response.getDatas().size() > 0) {
                        $(R.id.no_data).setVisibility(View.GONE);
                        mItems.addAll(response.getDatas());
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        if (page == 1) {
                            $(R.id.no_data).setVisibility(View.VISIBLE);
                        } else {
                            mRefresher.finishLoadMoreWithNoMoreData();
                        }
                    }
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mRefresher.finishRefresh();
                    mRefresher.finishLoadMore();
                }
            });
        }
    }

    //调整tab宽度与间距
    private void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // 10dp converted to pixels by DensityUtil; it becomes each tab's left and
                    // right margin.
                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10);


                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is zeroed so the tab's width can be set to exactly its text
                        // width.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // The text view reports width 0 before it is laid out. measure(0, 0)
                        // measures with UNSPECIFIED specs, giving the label's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab宽度及左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its label, with dp10 on each side.
                        // If dp10 is 20 px, a 60 px label takes 100 px of the strip.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds record rows from the list shared with the fragment and opens the detail screen on tap.
     */
    class DormInOutUnRecoAdapter extends BaseAdapter<SafeCampusInOutModel.SafeCampusInOutItemModel, DormInOutUnRecoAdapter.DormIOHolder> {
        private List<SafeCampusInOutModel.SafeCampusInOutItemModel> mData;

        public DormInOutUnRecoAdapter(Context context, List<SafeCampusInOutModel.SafeCampusInOutItemModel> data) {
            super(context);
            this.mData = data;
        }

        @Override
        public DormIOHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_campussafe_inout_record, parent, false);
            return new DormIOHolder(view);
        }

        @Override
        public void onBindViewHolder(DormIOHolder holder, int position) {
            final SafeCampusInOutModel.SafeCampusInOutItemModel record = mData.get(position);
            holder.tv_time.setText(record.getTime());
            holder.tv_title.setText(record.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title follows type: 2 and 1 get their own titles, and every other value
                    // falls back to the first title. The record itself is put in the intent as an
                    // extra.
                    getActivity().startActivity(new Intent(getActivity(), SafeCampusInOutDetailActivity.class).putExtra("url", record.getFileUrl()).putExtra("title", type == 2 ? "未识别" : type == 1 ? "非本栋楼" : "侵入").putExtra("item", record));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Caches the title and time views of one inflated row.
         */
        class DormIOHolder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_time;

            public DormIOHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
