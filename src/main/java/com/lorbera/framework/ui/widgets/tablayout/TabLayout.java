/*
 * Shows a sideways-scrolling row of tabs, each a Tab whose view sits in mStrip, and keeps one of
 * them selected. Every selection goes through selectTab. That method updates the views' selected
 * state, scrolls the chosen tab to the middle and tells the listeners in order. setupWithViewPager
 * links the row to a ViewPager through a page listener, an internal tab listener and an adapter
 * listener. populateFromPagerAdapter then rebuilds all tabs from the adapter whenever it is
 * replaced, or, with autoRefresh, whenever its data change. mTabs and mStrip are changed together,
 * so a tab's position matches its index in both.
 */
package com.lorbera.framework.ui.widgets.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways when they don't fit. A tab shows its text, or its custom
 * view; the first tab added is selected, and a tap selects a tab. Listeners hear of each
 * selection, unselection and reselection. setupWithViewPager keeps the tabs and the pages in step.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Calls come in the order the listeners were added. Reselect is for selecting the tab that is
     * already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * With fillViewport and a weight of 1 per tab, tabs that fit share the full width, and wider
     * rows scroll.
     */
    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    /**
     * Null when there are no tabs, including right after the tabs are rebuilt.
     */
    private Tab mSelectedTab;
    /**
     * The pager, adapter, observer and listeners are kept so that the next setupWithViewPager or
     * adapter change can detach them first.
     */
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ViewPager.OnAdapterChangeListener mAdapterChangeListener;
    private OnTabSelectedListener mViewPagerSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /**
     * Adds the tab at the end; the first tab added is selected.
     */
    public void addTab(Tab tab) {
        // The first tab is selected as it is added, which notifies the listeners at once,
        // including the pager link.
        addTab(tab, mTabs.isEmpty());
    }

    private void addTab(Tab tab, boolean setSelected) {
        // The position is the index at add time. A Tab's view can have only one parent, so the
        // same Tab can't be added twice.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (setSelected) {
            tab.select();
        }
    }

    private void removeAllTabs() {
        // Clears the tabs without calling onTabUnselected; the removed tabs keep their old
        // positions.
        mStrip.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
    }

    @Nullable
    public Tab getTabAt(int index) {
        // Any out-of-range index, including a negative one, gives null.
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.mPosition : -1;
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        // A listener added twice is still called only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            // Each loop walks a copy of the list, so a listener may add or remove listeners during
            // the call.
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        // The old tab is unselected and its listeners are told before mSelectedTab changes, so
        // getSelectedTabPosition still gives the old tab during onTabUnselected.
        if (current != null) {
            current.mView.setSelected(false);
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabUnselected(current);
            }
        }
        mSelectedTab = tab;
        // setSelected reaches the tab's text, whose colour list switches on the selected state.
        tab.mView.setSelected(true);
        scrollToTab(tab.mView);
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelected(tab);
        }
    }

    private void scrollToTab(final View tabView) {
        // Posted so that it runs after layout, when a newly added tab has its final left and
        // width.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: in a 1080 px row, a tab at left 900 and 200 px wide scrolls to
                // 900 - 440 = 460. smoothScrollTo clamps values beyond the scroll range, such as
                // the negative ones for the first tabs.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
            }
        });
    }

    /**
     * Selecting a tab shows its page and turning to a page selects its tab. The tabs are made anew
     * from the pager's adapter, each time the pager gets one; with autoRefresh also each time the
     * adapter's data change.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // Detaches from the previous pager first, so two pagers don't both drive the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            mListeners.remove(mViewPagerSelectedListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            // Without a pager, the adapter is dropped and every tab is removed.
            setPagerAdapter(null, false);
            return;
        }
        final boolean refresh = autoRefresh;
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skipping the page that is already selected prevents a loop, since selecting a
                // tab sets the pager's item. The size check covers pages added without
                // autoRefresh, which have no tab.
                if (position != getSelectedTabPosition() && position < mTabs.size()) {
                    mTabs.get(position).select();
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPagerSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Reads the field, so it drives whichever pager is currently linked.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        // Added before the tabs are built, so the rebuild's selection of the pager's page also
        // reaches the pager, as a call for the item it already shows.
        addOnTabSelectedListener(mViewPagerSelectedListener);
        if (viewPager.getAdapter() != null) {
            // A pager that has no adapter yet gets its tabs once onAdapterChanged delivers one.
            setPagerAdapter(viewPager.getAdapter(), autoRefresh);
        }
        mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter,
                                         @Nullable PagerAdapter newAdapter) {
                if (pager == mViewPager) {
                    setPagerAdapter(newAdapter, refresh);
                }
            }
        };
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter, boolean addObserver) {
        // Unregistering the old adapter's observer first stops that adapter's data changes from
        // rebuilding the tabs.
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
            mPagerAdapterObserver = null;
        }
        mPagerAdapter = adapter;
        // Without the observer, the tabs are built once per adapter, and later data changes leave
        // them as they are.
        if (addObserver && adapter != null) {
            mPagerAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }

                @Override
                public void onInvalidated() {
                    populateFromPagerAdapter();
                }
            };
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /**
     * One tab per page, titled by the adapter; the pager's page is selected.
     */
    private void populateFromPagerAdapter() {
        // Every call starts from no tabs and no selection, so listeners hear onTabSelected for the
        // rebuilt tab but no onTabUnselected for the old one.
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Tabs are added unselected, so the first tab isn't chosen automatically; the pager's
            // page is chosen below instead.
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && count > 0) {
            // getTabAt returns null when the current item is beyond the new count, and then
            // nothing is selected.
            Tab current = getTabAt(mViewPager.getCurrentItem());
            if (current != null) {
                current.select();
            }
        }
    }

    /**
     * One tab: its text, or a custom view in its place.
     */
    public class Tab {

        /**
         * Holds the text and any custom view; a tap anywhere in it selects the tab.
         */
        private final FrameLayout mView;
        private final TextView mTextView;
        private View mCustomView;
        /**
         * -1 until the tab is added.
         */
        private int mPosition = -1;

        private Tab() {
            Context context = getContext();
            mView = new FrameLayout(context);
            int padding = DensityUtil.dip2px(context, 12);
            mView.setPadding(padding, 0, padding, 0);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The selected entry must come before the empty one, which matches every state.
            // Selected text takes the first colour and all other text the second.
            mTextView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#00A95F"), Color.parseColor("#999999")}));
            mView.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        @Nullable
        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(@Nullable View view) {
            // Setting a new custom view removes the previous one. A view still held by another
            // parent is taken out first, since a view can have only one parent.
            if (mCustomView != null) {
                mView.removeView(mCustomView);
            }
            mCustomView = view;
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // The text shows only while there is no custom view; passing null brings it back.
            mTextView.setVisibility(view == null ? VISIBLE : GONE);
            return this;
        }

        public Tab setText(@Nullable CharSequence text) {
            mTextView.setText(text);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            // Selecting the tab that is already chosen calls onTabReselected instead of changing
            // anything.
            selectTab(this);
        }
    }
}
