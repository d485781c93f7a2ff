package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.R;

/**
 * A frame that shows one view at a time: its content (the child given in the layout), or a
 * loading, empty or error view. Unless setViewForState gives another, a state view is the
 * framework's own (msv_*_view): the empty view holds emptyMsg, the error view errorMsg and retry.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private static final int[] DEFAULT_LAYOUTS = {0, R.layout.msv_error_view, R.layout.msv_empty_view,
            R.layout.msv_loading_view};

    /** the loading, empty and error views by state; the content is the one other child */
    private final View[] mStateViews = new View[DEFAULT_LAYOUTS.length];
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view of a state; a loading, empty or error view is made the first time it is asked for.
     */
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            return getContentView();
        }
        if (mStateViews[state] == null) {
            setViewForState(DEFAULT_LAYOUTS[state], state);
        }
        return mStateViews[state];
    }

    /**
     * Replaces the view of the loading, empty or error state by the given layout.
     */
    public void setViewForState(int layoutRes, int state) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        if (mStateViews[state] != null) {
            removeView(mStateViews[state]);
        }
        mStateViews[state] = view;
        view.setVisibility(state == mViewState ? VISIBLE : GONE);
        addView(view);
    }

    /**
     * Shows the view of the state and hides the others.
     */
    public void setViewState(int state) {
        View shown = getView(state);
        mViewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == shown || (state == VIEW_STATE_CONTENT && !isStateView(child))) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!isStateView(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean isStateView(View view) {
        for (View stateView : mStateViews) {
            if (stateView == view) {
                return true;
            }
        }
        return false;
    }
}
