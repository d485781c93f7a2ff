/*
 * Turns touches on an ImageView into a zoom-and-pan matrix. The constructor sets the view to
 * MATRIX scale type and makes this object its touch listener. Each event goes to a
 * ScaleGestureDetector for pinches and to a GestureDetector for taps, double taps and drags. These
 * gestures change only mSuppMatrix. apply() rebuilds the shown matrix as the fit-to-view
 * mBaseMatrix followed by mSuppMatrix. A tap is checked against the picture's shown rectangle to
 * choose the photo or the view listener.
 */
package com.hk.syrovel.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch or double tap to zoom, drag to move. A single tap on the
 * picture goes to the OnPhotoTapListener with the point as fractions of the picture, a tap
 * beside it to the OnViewTapListener with the view's coordinates.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Upper bound of the zoom held in mSuppMatrix, relative to the fitted picture; onScale clamps
     * each step to it.
     */
    private static final float MAX_SCALE = 3f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    /**
     * Fits the drawable into the view. It is rebuilt on every apply() because the view size or the
     * drawable may have changed since the last call.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the base fit; scale() reports its X scale as the
     * current zoom.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom. At 1x or below it doubles; when zoomed in it scales by the
                // inverse, e.g. at 2.5 the factor 0.4 brings the zoom back to 1 around the tap
                // point.
                float scale = scale() > 1f ? 1f / scale() : 2f;
                mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances are the previous position minus the current one, so
                // negating them makes the picture follow the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the resulting zoom stays between 1 and MAX_SCALE. At zoom
                // 2.5, a pinch factor of 1.5 is cut to 3/2.5 = 1.2, and a factor below 1/2.5 = 0.4
                // is raised to 0.4.
                float factor = Math.max(1f / scale(), Math.min(detector.getScaleFactor(), MAX_SCALE / scale()));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        // Sets the first matrix. Before layout the width and height are 0, so the base stays
        // identity until a later apply().
        apply();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            apply(); // the picture may have come after the attacher
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the touch so the detectors receive the whole gesture, including the
        // moves and the up that follow the down.
        return true;
    }

    private void onTap(float x, float y) {
        RectF rect = displayRect();
        if (rect != null && rect.contains(x, y)) {
            if (mPhotoTapListener != null) {
                // Fractions of the shown picture: a tap 30 px right of the left edge of a 300
                // px-wide rect gives x = 0.1.
                mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        } else if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, x, y);
        }
    }

    /**
     * The matrix only ever gets equal scales on both axes plus translations, so MSCALE_X alone
     * stands for the zoom.
     */
    private float scale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The picture fitted to the view (centred, whole), times the user's zoom and move. */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        int w = mImageView.getWidth(), h = mImageView.getHeight();
        mBaseMatrix.reset();
        // With no drawable, no layout yet, or a drawable without an intrinsic size, the base stays
        // identity and only the user's matrix applies.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(m);
    }

    private RectF displayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds through the matrix currently set on the view, giving where
        // the picture appears in view coordinates.
        mImageView.getImageMatrix().mapRect(rect);
        return rect;
    }
}
