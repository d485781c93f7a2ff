package com.hk.syrovel.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.hk.syrovel.R;

/**
 * The lucky draw's wheel: one slot a prize (its picture and name), slot 0 at the top under the
 * pointer and the others clockwise. rotate(index) spins it some turns to stop with that slot at
 * the top, then tells the listener the slot's name.
 */
public class PieView extends View {

    public interface RotateListener {
        void value(String value);
    }

    private static final int TURNS = 5;
    private static final long SPIN_MS = 4000;

    private String[] mStrings;
    private Bitmap[] mBitmaps;
    private RotateListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final RectF mImage = new RectF();

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    /**
     * The prizes' names and pictures, slot by slot; may be called off the main thread (then
     * postInvalidate draws them).
     */
    public void setValue(String[] strings, Bitmap[] bitmaps) {
        mStrings = strings;
        mBitmaps = bitmaps;
    }

    public void setListener(RotateListener listener) {
        mListener = listener;
    }

    /**
     * Spins the wheel to stop with slot index at the top.
     */
    public void rotate(final int index) {
        float sweep = 360f / mStrings.length;
        float from = getRotation() % 360;
        float to = 360 * TURNS + (360 - index * sweep) % 360;
        ObjectAnimator spin = ObjectAnimator.ofFloat(this, View.ROTATION, from, to);
        spin.setDuration(SPIN_MS);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.value(mStrings[index]);
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = mStrings == null ? 0 : mStrings.length;
        if (count == 0) {
            mPaint.setColor(getResources().getColor(R.color.lucky_slot_even));
            canvas.drawOval(mOval, mPaint);
            return;
        }
        float sweep = 360f / count;
        for (int i = 0; i < count; i++) {
            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            mPaint.setColor(getResources().getColor(i % 2 == 0 ? R.color.lucky_slot_even : R.color.lucky_slot_odd));
            canvas.drawArc(mOval, -90 - sweep / 2, sweep, true, mPaint);
            mPaint.setColor(getResources().getColor(R.color.text_main));
            if (mStrings[i] != null) {
                canvas.drawText(mStrings[i], cx, cy - radius * 0.75f, mPaint);
            }
            if (mBitmaps != null && mBitmaps[i] != null) {
                float half = radius / 8;
                mImage.set(cx - half, cy - radius * 0.5f - half, cx + half, cy - radius * 0.5f + half);
                canvas.drawBitmap(mBitmaps[i], null, mImage, mPaint);
            }
            canvas.restore();
        }
    }
}
