/*
 * Thumbnail cells that measure themselves square from their width and draw a play mark over the
 * image after setVideo(true). setVideo redraws at once, so a reused cell that switches between a
 * photo and a video updates with no further call.
 */
package com.test.endescrypt.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as tall as it is wide. A video thumbnail gets a play mark in its centre.
 */
public class SquareImageView extends ImageView {
    private boolean video;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path triangle = new Path();

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True marks the shown item as a video.
     */
    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's pass settles the width from its spec first, and the height is then forced
        // to match it whatever heightMeasureSpec said, so a 360-pixel-wide cell is 360 tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!video) {
            return;
        }
        // A dark disc a third of the cell wide with a white triangle pointing right.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, radius, paint);
        // The triangle scales with 0.9 of the radius. With radius 60, side is 54, so it spans from
        // 21.6 left to 29.7 right of centre and 27 above and below, sitting a little right so it
        // looks centred in the disc.
        float side = radius * 0.9f;
        // The path is a field reused on every draw, so it must be reset before new points are
        // added.
        triangle.reset();
        triangle.moveTo(cx - side * 0.4f, cy - side * 0.5f);
        triangle.lineTo(cx + side * 0.55f, cy);
        triangle.lineTo(cx - side * 0.4f, cy + side * 0.5f);
        triangle.close();
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(triangle, paint);
    }
}
