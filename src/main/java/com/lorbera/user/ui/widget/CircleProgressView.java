/*
 * Draws a grey full ring and, over it, a blue arc whose sweep is the share of current in max;
 * setMax and setCurrent each trigger a redraw.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise as the current value goes from 0 to the maximum.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int current;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the 8 px stroke so the ring's outer edge is not cut at the view
        // bounds.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1691FC"));
        // Starts at -90°, the top, and sweeps clockwise. Current is capped at max, so current 30
        // of max 120 sweeps 90°, a quarter ring, and any current above max draws a full ring.
        canvas.drawArc(oval, -90, 360f * Math.min(current, max) / max, false, paint);
    }
}
