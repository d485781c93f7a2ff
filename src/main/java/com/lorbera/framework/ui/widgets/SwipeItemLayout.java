/*
 * Lays out the content at the row's full width with the menu just past its right edge, and shifts
 * both left by mOffset, so the menu slides into view as the offset grows. setOffset clamps the
 * offset and requests a new layout, and open and close go through it. The nested listener, added
 * to the RecyclerView, tracks the row being touched and the row left open. It intercepts
 * horizontal drags past the touch slop, feeds the drag distance to the row, and snaps the row on
 * release.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is its content and whose second child is a menu (e.g. a delete
 * button) hidden at its right; swiping the row left reveals the menu. The list's
 * OnSwipeItemTouchListener does the swiping.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * How far the content is moved left, 0 (closed) to the menu's width (open).
     */
    private int mOffset;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        // The content always takes exactly the row's width, and its measured height becomes the
        // row's height.
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            // The menu may be at most the row's width and takes exactly the content's height.
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Example: with width 1080, a 240 px menu and offset 240, the content lays out at -240 to
        // 840 and the menu at 840 to 1080, fully in view.
        getChildAt(0).layout(-mOffset, 0, width - mOffset, b - t);
        if (getChildCount() > 1) {
            getChildAt(1).layout(width - mOffset, 0, width - mOffset + getMenuWidth(), b - t);
        }
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private void setOffset(int offset) {
        // Keeps the offset within 0 to the menu's width; a 300 px drag on a 240 px menu stops at
        // 240. A row without a menu stays at 0.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        // requestLayout makes onLayout move the children to the new offset.
        requestLayout();
    }

    public boolean isOpen() {
        // Requiring mOffset > 0 keeps a row without a menu, whose menu width is 0, from counting
        // as open. A half-dragged row is not open either.
        return mOffset > 0 && mOffset == getMenuWidth();
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    /**
     * Swipes the list's rows: a horizontal drag moves the row under it, released past half the
     * menu it opens, else it closes. A touch elsewhere closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        private SwipeItemLayout mTouched;
        /**
         * The row left open by the last release; only this one row is tracked as open.
         */
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        private int mStartOffset;
        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Only a direct child of the list that is itself a SwipeItemLayout can be
                    // dragged.
                    mTouched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A touch on any other row, or off the rows, only closes the open row.
                    // Returning true takes the whole gesture, so it neither clicks nor scrolls.
                    if (mOpened != null && mOpened != mTouched) {
                        mOpened.close();
                        mOpened = null;
                        mTouched = null;
                        return true;
                    }
                    // The starting offset lets a drag on an open row continue from where the row
                    // already is.
                    mStartOffset = mTouched == null ? 0 : mTouched.mOffset;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = mDownX - e.getX();
                    // Only a drag that passes the touch slop and is more horizontal than vertical
                    // is taken, so vertical scrolling of the list still works. dx is positive for
                    // a leftward drag.
                    if (mTouched != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                        mDragging = true;
                        // Stops the list's parent from intercepting the rest of the gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!mDragging || mTouched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: starting closed, a drag 100 px left gives offset 100; starting open
                    // at 240, a drag 50 px right gives 190.
                    mTouched.setOffset(mStartOffset + (int) (mDownX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row snaps open once it is past half the menu: with a 240 px menu, offset
                    // 121 opens and 120 closes.
                    if (mTouched.mOffset * 2 > mTouched.getMenuWidth()) {
                        mTouched.open();
                        mOpened = mTouched;
                    } else {
                        mTouched.close();
                        mOpened = null;
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
