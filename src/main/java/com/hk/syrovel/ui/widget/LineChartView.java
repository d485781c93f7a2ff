/*
 * Draws a line chart inside a fixed inset plot area. The x labels are spaced evenly, the y ticks
 * become grid lines and set the scale, dashed scope lines are drawn, and there is one polyline per
 * data model, whose points are looked up by x label. setValue replaces everything and redraws.
 * onDraw then paints grid, labels, scopes and lines in that order. When the tool tip is on,
 * touches choose the nearest x index in mSelected, and the next draw adds a vertical marker with
 * that label's values.
 */
package com.hk.syrovel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hk.syrovel.model.LineChartDataModel;
import com.hk.syrovel.model.LineChartScopeModel;
import com.lorbera.framework.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A line chart: the x labels spread evenly, the y ticks as grid lines, one polyline per data model
 * (points keyed by x label), optional scope lines; points outside the scope band are drawn in the
 * beyond colour. With the tool tip on, a tap shows the values at the nearest x label.
 */
public class LineChartView extends View {

    private static final int AXIS_COLOR = Color.parseColor("#999999");
    private static final int GRID_COLOR = Color.parseColor("#E5E5E5");

    private List<String> mXValues = new ArrayList<>();
    private List<Float> mYValues = new ArrayList<>();
    private List<LineChartDataModel> mLines = new ArrayList<>();
    private List<LineChartScopeModel> mScopes = new ArrayList<>();
    private int mBeyondColor;
    private boolean mShowToolTip;
    /**
     * This is the selected x index for the tool tip; -1 means none is selected.
     */
    private int mSelected = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the number of pixels in one dp. Every size in the view is scaled by it.
     */
    private final float mDp;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = DensityUtil.dip2px(context, 1);
        mTextPaint.setTextSize(10 * mDp);
    }

    public void setValue(List<String> xValues, List<Float> yValues, List<LineChartDataModel> lines, boolean showToolTip) {
        // With no scopes, isBeyondScope is always false, so the beyond colour of 0 is never used.
        setValue(xValues, yValues, lines, new ArrayList<LineChartScopeModel>(), 0, showToolTip);
    }

    public void setValue(List<String> xValues, List<Float> yValues, List<LineChartDataModel> lines, List<LineChartScopeModel> scopes, int beyondColor, boolean showToolTip) {
        // The lists are stored as passed in, so later changes to them show up at the next draw.
        mXValues = xValues;
        mYValues = yValues;
        mLines = lines;
        mScopes = scopes;
        mBeyondColor = beyondColor;
        mShowToolTip = showToolTip;
        // The selection is reset because the old index may not exist in the new labels.
        mSelected = -1;
        invalidate();
    }

    public List<String> getXValues() {
        return mXValues;
    }

    public List<LineChartDataModel> getLines() {
        return mLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the given height only when it is exact, and 200dp otherwise. The width is always
        // the size in the spec.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (200 * mDp);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * Leaves 40dp on the left for the right-aligned y tick labels.
     */
    private float left() {
        return 40 * mDp;
    }

    private float right() {
        return getWidth() - 16 * mDp;
    }

    private float top() {
        return 16 * mDp;
    }

    /**
     * Leaves 24dp below the plot for the x labels, which are drawn 16dp under it.
     */
    private float bottom() {
        return getHeight() - 24 * mDp;
    }

    /**
     * Spreads the labels from left() to right(). For example, with 5 labels, left 120 and right
     * 1064, index 2 maps to 120 + 944 * 2 / 4 = 592. A single label is centred.
     */
    private float xAt(int index) {
        if (mXValues.size() <= 1) {
            return (left() + right()) / 2;
        }
        return left() + (right() - left()) * index / (mXValues.size() - 1);
    }

    /**
     * Treats the first tick as the bottom and the last tick as the top, so ticks should be in
     * ascending order. For example, with min 0, max 100, top 48 and bottom 576, the value 25 maps
     * to 576 - 528 * 25 / 100 = 444. Equal ends put everything at the middle.
     */
    private float yAt(float value) {
        float min = mYValues.get(0);
        float max = mYValues.get(mYValues.size() - 1);
        if (max == min) {
            return (top() + bottom()) / 2;
        }
        return bottom() - (bottom() - top()) * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without labels or ticks, which also keeps yAt from reading an empty
        // tick list.
        if (mXValues.isEmpty() || mYValues.isEmpty()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDp);
        mPaint.setPathEffect(null);
        mTextPaint.setColor(AXIS_COLOR);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (Float tick : mYValues) {
            float y = yAt(tick);
            mPaint.setColor(GRID_COLOR);
            canvas.drawLine(left(), y, right(), y, mPaint);
            // The tick text is right-aligned 4dp left of the plot and moved down 4dp so it sits
            // about level with its grid line.
            canvas.drawText(format(tick), left() - 4 * mDp, y + 4 * mDp, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXValues.size(); i++) {
            canvas.drawText(mXValues.get(i), xAt(i), bottom() + 16 * mDp, mTextPaint);
        }
        // Scope lines are dashed: 6dp drawn, then 4dp gap.
        mPaint.setPathEffect(new DashPathEffect(new float[]{6 * mDp, 4 * mDp}, 0));
        for (LineChartScopeModel scope : mScopes) {
            mPaint.setColor(scope.getLineColor() == null ? AXIS_COLOR : scope.getLineColor());
            float y = yAt(scope.getyLineValue());
            canvas.drawLine(left(), y, right(), y, mPaint);
        }
        // The dash is cleared so the data polylines are drawn solid.
        mPaint.setPathEffect(null);
        for (LineChartDataModel line : mLines) {
            drawLine(canvas, line);
        }
        // The bounds check also protects against a stale index.
        if (mShowToolTip && mSelected >= 0 && mSelected < mXValues.size()) {
            drawToolTip(canvas);
        }
    }

    private void drawLine(Canvas canvas, LineChartDataModel line) {
        int color = line.getLineColor() == null ? AXIS_COLOR : line.getLineColor();
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < mXValues.size(); i++) {
            // Labels with no value are skipped, so the path joins the points on either side of a
            // gap.
            Float value = line.getData().get(mXValues.get(i));
            if (value == null) {
                continue;
            }
            if (started) {
                path.lineTo(xAt(i), yAt(value));
            } else {
                path.moveTo(xAt(i), yAt(value));
                started = true;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDp);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXValues.size(); i++) {
            Float value = line.getData().get(mXValues.get(i));
            if (value == null) {
                continue;
            }
            // The beyond colour applies only to circles and value text; the polyline keeps the
            // line colour.
            int pointColor = isBeyondScope(value) ? mBeyondColor : color;
            if (line.isShowCircle()) {
                mPaint.setColor(pointColor);
                canvas.drawCircle(xAt(i), yAt(value), 3 * mDp, mPaint);
            }
            if (line.isShowText()) {
                mTextPaint.setColor(pointColor);
                // Value text is drawn 6dp above its point.
                canvas.drawText(format(value), xAt(i), yAt(value) - 6 * mDp, mTextPaint);
            }
        }
    }

    /**
     * Outside the band between the lowest and the highest scope line; never without scopes.
     */
    private boolean isBeyondScope(float value) {
        if (mScopes.isEmpty()) {
            return false;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineChartScopeModel scope : mScopes) {
            min = Math.min(min, scope.getyLineValue());
            max = Math.max(max, scope.getyLineValue());
        }
        return value < min || value > max;
    }

    private void drawToolTip(Canvas canvas) {
        // Builds the label, then the value of each line in line order, leaving out lines with no
        // value at that label.
        String label = mXValues.get(mSelected);
        StringBuilder text = new StringBuilder(label);
        for (LineChartDataModel line : mLines) {
            Float value = line.getData().get(label);
            if (value != null) {
                text.append("  ").append(format(value));
            }
        }
        float x = xAt(mSelected);
        mPaint.setColor(AXIS_COLOR);
        mPaint.setStrokeWidth(mDp);
        canvas.drawLine(x, top(), x, bottom(), mPaint);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text's centre is kept between left() and right(), and the text sits on the top edge
        // of the plot.
        canvas.drawText(text.toString(), Math.max(left(), Math.min(right(), x)), top(), mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the tool tip off, or no labels, touches get the default View handling.
        if (!mShowToolTip || mXValues.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Scans for the label nearest the touch x. On a tie the lower index is kept because
            // the comparison is strict.
            int nearest = 0;
            for (int i = 1; i < mXValues.size(); i++) {
                if (Math.abs(xAt(i) - event.getX()) < Math.abs(xAt(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            mSelected = nearest;
            invalidate();
        }
        // Returns true for every action, so the rest of the gesture keeps coming here.
        return true;
    }

    private static String format(float value) {
        // Whole values print with no decimals, for example 3.0 gives "3". Others print with one
        // decimal and a dot separator, for example 2.46 gives "2.5".
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
    }
}
