/*
 * Places items left to right and wraps to a new line when the next item would pass the right
 * padding; each line is as tall as its tallest item. Every layout pass scraps all views and lays
 * out every item from the first.
 */
package com.hk.syrovel.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out left to right, starting a new line when the next one doesn't fit.
 */
public class AutomaticLineLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Views are scrapped first so that each pass adds every item again from scratch.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // An item only wraps when it is not first on its line, so an item wider than the whole
            // width still gets a line of its own. For example, with a 300px width and items 120px
            // wide, the third item starts at 240, and 360 is more than 300, so it wraps.
            if (left > getPaddingLeft() && left + w > getPaddingLeft() + width) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins are included in w and h for spacing, but removed from the child's bounds.
            layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin, left + w - lp.rightMargin, top + h - lp.bottomMargin);
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
