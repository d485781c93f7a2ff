/*
 * Stand-in for RulerView (com.qindachang.widget, not served by a registry): a horizontal ruler with
 * a tick each step; dragging it sideways moves the value under the middle mark, which it reports.
 */
package com.qindachang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    /** Pixels between two ticks. */
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value, min, max = 100, per = 1;
    private float lastX;
    private OnValueChangeListener listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setValue(float value, float min, float max, float per) {
        this.min = min;
        this.max = max;
        this.per = per;
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int steps = Math.round((lastX - event.getX()) / gap);
                if (steps != 0) {
                    lastX -= steps * gap;
                    float next = Math.max(min, Math.min(max, value + steps * per));
                    // to one decimal, the finest step callers use, without float drift
                    next = Math.round(next * 10) / 10f;
                    if (next != value) {
                        value = next;
                        invalidate();
                        if (listener != null) {
                            listener.onValueChange(value);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        int height = getHeight();
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(2);
        int first = (int) Math.floor((value - min) / per - middle / gap);
        for (int i = Math.max(0, first); ; i++) {
            float x = middle + (min + i * per - value) / per * gap;
            if (x > getWidth() || min + i * per > max + per / 2) {
                break;
            }
            canvas.drawLine(x, 0, x, i % 10 == 0 ? height / 2f : height / 4f, paint);
        }
        paint.setColor(Color.parseColor("#00A95F"));
        paint.setStrokeWidth(4);
        canvas.drawLine(middle, 0, middle, height * 0.6f, paint);
    }
}
