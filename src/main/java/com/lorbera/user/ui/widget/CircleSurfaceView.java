/*
 * Clips the view's drawing to the largest circle centred in it, with a radius of half the shorter
 * side. The path is rebuilt on every draw, so a size change takes effect at once.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A camera preview cut to a circle.
 */
public class CircleSurfaceView extends SurfaceView {

    private final Path clip = new Path();

    public CircleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CCW);
        canvas.clipPath(clip);
        super.draw(canvas);
    }
}
