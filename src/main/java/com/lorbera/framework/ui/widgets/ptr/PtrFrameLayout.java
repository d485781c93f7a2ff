/*
 * Wraps a single content child and lets a downward drag pull it, with a header above it, down by a
 * fraction of the finger's travel. Touches go through watchForPull from both onInterceptTouchEvent
 * and onTouchEvent, so a pull can start whether or not a child took the touch. Once a pull has
 * started, onTouchEvent moves the offset, and on release it either settles into refreshing and
 * calls the handler or snaps back. mState and mOffset are shared by touch handling and layout:
 * onLayout places both children shifted down by mOffset, and setOffset moves them directly between
 * layouts.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh around one content view (the child given in the layout): a downward drag that
 * the handler allows moves the content down under a header; released past the header's height,
 * the frame stays open and tells the handler, until refreshComplete() closes it.
 */
public class PtrFrameLayout extends ViewGroup {

    /** the content moves this many times slower than the finger */
    private static final float RESISTANCE = 1.7f;
    /**
     * The state goes from IDLE to PULLING on a qualifying drag. A release at or past the header's
     * height moves it on to REFRESHING, and a shorter release sends it back to IDLE. Only
     * refreshComplete() leaves REFRESHING.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * Added in the constructor, before any children from the layout, so the first other child is
     * taken as the content.
     */
    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final List<View> mLazySlopViews = new ArrayList<>();
    private PtrHandler mPtrHandler;
    private int mState = STATE_IDLE;
    /**
     * How many pixels the header and content are pushed down; 0 when closed, never negative.
     */
    private int mOffset;
    /**
     * Where the touch went down, and the finger's y when the pull began, from which the pull
     * offset is measured.
     */
    private float mDownX, mDownY, mPullStartY;
    /**
     * Whether the current touch went down inside a view registered with
     * addUseLazyPapingTouchSlopView.
     */
    private boolean mLazyTouch;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = DensityUtil.dip2px(context, 50);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.parseColor("#999999"));
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeader.setText("下拉刷新");
        addView(mHeader, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /**
     * A drag that starts on this view (one inside the frame that also takes sideways drags, such
     * as a list with swipeable rows) turns into a pull only later and more steeply.
     */
    public void addUseLazyPapingTouchSlopView(View view) {
        // Duplicates are kept and views are never removed. Each view must stay inside this frame,
        // since isInLazySlopView maps its bounds into the frame's coordinates.
        mLazySlopViews.add(view);
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Closes the header after a refresh.
     */
    public void refreshComplete() {
        // Calls made while idle or mid-pull are ignored, so a pull in progress is not cut off.
        if (mState == STATE_REFRESHING) {
            reset();
        }
    }

    private void reset() {
        mState = STATE_IDLE;
        mHeader.setText("下拉刷新");
        setOffset(0);
    }

    /**
     * Returns the first child other than the header, or null when the layout gave none. Measuring,
     * layout and offsetting all skip the content when it is null.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Moves both views by the difference from the current offset instead of laying out again:
     * going from 30 to 20 shifts both up by 10. Since onLayout adds mOffset, a later layout pass
     * keeps them where this put them.
     */
    private void setOffset(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        mHeader.offsetTopAndBottom(delta);
        View content = getContent();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true from the move that starts a pull, which takes the rest of the gesture away
        // from the child under the finger.
        return isEnabled() && watchForPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // Also reached while REFRESHING, where watchForPull and the down check both give false, so
        // no new pull can start until refreshComplete().
        if (mState != STATE_PULLING) {
            // nothing below took the touch: watch it from here
            return watchForPull(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mState == STATE_IDLE);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is the finger's travel divided by RESISTANCE, truncated and never
                // below 0. For example, 170 px below the pull start gives 100 px, and dragging
                // back above the start holds the frame closed.
                setOffset(Math.max(0, (int) ((ev.getY() - mPullStartY) / RESISTANCE)));
                mHeader.setText(mOffset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at or beyond the header's height jumps to exactly that height and
                // starts the refresh; anything shorter closes the frame. A cancel counts as a
                // release.
                if (mOffset >= mHeaderHeight) {
                    mState = STATE_REFRESHING;
                    mHeader.setText("正在刷新...");
                    setOffset(mHeaderHeight);
                    if (mPtrHandler != null) {
                        mPtrHandler.onRefreshBegin(this);
                    }
                } else {
                    reset();
                }
                break;
        }
        return true;
    }

    /**
     * Follows a touch until it turns into a downward pull that the handler allows; true from then.
     */
    private boolean watchForPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Touches that start in a lazy view get a doubled slop and a steeper required
                // angle below.
                mLazyTouch = isInLazySlopView((int) mDownX, (int) mDownY);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a pull is running, every move belongs to it. During a refresh, or without a
                // handler, no pull starts.
                if (mState != STATE_IDLE || mPtrHandler == null) {
                    return mState == STATE_PULLING;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                int slop = mLazyTouch ? mTouchSlop * 2 : mTouchSlop;
                float steepness = mLazyTouch ? 2 : 1;
                // A pull needs more downward travel than the slop and a drag steeper than
                // steepness. With a 16 px slop under lazy rules, dy 40 and dx 15 qualifies (40 >
                // 32, 40 > 30), but dx 25 does not. The handler is asked last, and only for drags
                // that qualify.
                if (dy > slop && dy > Math.abs(dx) * steepness
                        && mPtrHandler.checkCanDoRefresh(this, getContent(), mHeader)) {
                    mState = STATE_PULLING;
                    // Measuring from this point rather than from the down point keeps the header
                    // from jumping by the slop.
                    mPullStartY = ev.getY();
                    return true;
                }
                return false;
            default:
                // Up, cancel and other actions only report whether a pull is running; onTouchEvent
                // is what ends it.
                return mState == STATE_PULLING;
        }
    }

    private boolean isInLazySlopView(int x, int y) {
        Rect rect = new Rect();
        for (View view : mLazySlopViews) {
            // Bounds are converted into this frame's coordinates to compare with the touch point;
            // views that are not shown never match.
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
            if (view.isShown() && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes the content's size plus margins and padding. The header does not count
        // toward that size; it is then measured to the inner width and exactly mHeaderHeight.
        int width = 0;
        int height = 0;
        View content = getContent();
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        mHeader.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The header sits just above the content's top, outside the frame at offset 0, and both
        // move down together by mOffset. The content's right and bottom margins only affect
        // measuring.
        int top = getPaddingTop() + mOffset;
        mHeader.layout(left, top - mHeaderHeight, left + mHeader.getMeasuredWidth(), top);
        View content = getContent();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin;
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
                    contentTop + content.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast the content's params to MarginLayoutParams, so every child
        // is given them; children without params fill the frame.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
