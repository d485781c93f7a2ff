package com.lorbera.framework.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list into an adapter: the caller loads a page in loadListData and hands the reply to
 * loadingSuccessByTotalCount or loadingFail. Page 1 replaces the list, later pages are appended.
 * addPullToRefrensh reloads page 1 on a pull; addLoadMoreView adds a footer row and loads the next
 * page when the list is scrolled to its end or the footer is tapped; setFirstLoadingAndFailViewDefault
 * shows the first load's progress, failure (with retry) and an empty list in a MultiStateView.
 * The helper puts the adapter on the RecyclerView, with a LinearLayoutManager if it has none.
 */
@SuppressWarnings("unchecked")
public class PullRefreshAndLoadMoreHelper<A extends BaseAdapter> {

    public interface OnPullRefreshAndLoadMoreListener {
        /**
         * Loads the page (from 1).
         */
        void loadListData(int page);

        /**
         * Whether a pull may refresh the list now.
         */
        boolean checkCanDoRefresh();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int FOOTER_MORE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_FAIL = 2;
    private static final int FOOTER_NO_MORE = 3;
    private static final String[] FOOTER_TEXTS = {"上拉加载更多", "正在加载...", "加载失败，点击重试", "没有更多了"};

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final A mAdapter;
    private final OnPullRefreshAndLoadMoreListener mListener;
    private PtrFrameLayout mPtrFrame;
    private MultiStateView mMultiStateView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private int mFooterState = FOOTER_NO_MORE;
    /** the last page shown (0: none since the start or resetView) */
    private int mPage;
    /** the page being loaded (0: none) */
    private int mLoadingPage;
    private boolean mHasMore;

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, A adapter,
                                        OnPullRefreshAndLoadMoreListener listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mListener = listener;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(adapter);
    }

    public void addPullToRefrensh(PtrFrameLayout ptrFrame) {
        mPtrFrame = ptrFrame;
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !mRecyclerView.canScrollVertically(-1) && mListener.checkCanDoRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadingStart(1);
            }
        });
    }

    public void setFirstLoadingAndFailViewDefault(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
    }

    public void addLoadMoreView() {
        mLoadMoreAdapter = new LoadMoreAdapter();
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mFooterState == FOOTER_MORE && !recyclerView.canScrollVertically(1)) {
                    // not within the scroll or layout pass that told of it
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the page; the first load since the start or resetView shows the loading view.
     */
    public void loadingStart(int page) {
        mLoadingPage = page;
        if (mPage == 0 && mMultiStateView != null) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        if (page > 1) {
            setFooterState(FOOTER_LOADING);
        }
        mListener.loadListData(page);
    }

    /**
     * The page being loaded arrived; total items on the server, pageSize as requested.
     */
    public void loadingSuccessByTotalCount(List list, int total, int pageSize) {
        int page = mLoadingPage;
        if (page == 0) {
            return;
        }
        mLoadingPage = 0;
        List items = list == null ? new ArrayList() : list;
        if (page == 1) {
            mAdapter.setList(new ArrayList(items));
        } else {
            mAdapter.getList().addAll(items);
            mAdapter.notifyDataSetChanged();
        }
        mPage = page;
        mHasMore = (long) page * pageSize < total;
        finishRefresh();
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(mAdapter.getList().isEmpty()
                    ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
        setFooterState(mHasMore ? FOOTER_MORE : FOOTER_NO_MORE);
    }

    /**
     * The page being loaded failed: the first load shows the error view with its retry, a refresh
     * keeps the list and shows the message, a next page offers a retry in the footer.
     */
    public void loadingFail(String msg) {
        int page = mLoadingPage;
        if (page == 0) {
            return;
        }
        mLoadingPage = 0;
        finishRefresh();
        String text = TextUtils.isEmpty(msg) ? mContext.getString(R.string.msv_error) : msg;
        if (page > 1) {
            setFooterState(FOOTER_FAIL);
        } else if (mPage == 0 && mMultiStateView != null) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            TextView errorMsg = errorView.findViewById(R.id.errorMsg);
            if (errorMsg != null) {
                errorMsg.setText(text);
            }
            View retry = errorView.findViewById(R.id.retry);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingStart(1);
                    }
                });
            }
        } else {
            new ToastUtils(mContext).showMessage(text);
        }
    }

    /**
     * Empties the list, so that the next loadingStart(1) loads as the first time.
     */
    public void resetView() {
        mPage = 0;
        mLoadingPage = 0;
        mHasMore = false;
        finishRefresh();
        mAdapter.setList(new ArrayList());
        setFooterState(FOOTER_NO_MORE);
    }

    private void finishRefresh() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void loadMore() {
        if (mHasMore && mLoadingPage == 0) {
            loadingStart(mPage + 1);
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        if (mLoadMoreAdapter != null && mAdapter.getItemCount() > 0) {
            mLoadMoreAdapter.notifyItemChanged(mAdapter.getItemCount());
        }
    }

    /**
     * The caller's adapter with the footer row after its items (none while it has no items).
     */
    private class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LoadMoreAdapter() {
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                // the footer may come or go with the items: redraw all
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = mAdapter.getItemCount();
            return count > 0 ? count + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext, 44)));
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            footer.setTextColor(0xFF999999);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFooterState == FOOTER_MORE || mFooterState == FOOTER_FAIL) {
                        loadMore();
                    }
                }
            });
            return new RecyclerView.ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                ((TextView) holder.itemView).setText(FOOTER_TEXTS[mFooterState]);
            } else {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                onBindViewHolder(holder, position);
            } else {
                mAdapter.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
