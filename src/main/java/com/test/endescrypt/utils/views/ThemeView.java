/*
 * A theme picker swatch. setColor stores the color and redraws, and onDraw reads the selected
 * state on every draw, so a caller that toggles setSelected gets the ring and check without
 * further calls. All sizes come from the smaller side of the padded area, so the swatch stays
 * round in a view of any shape.
 */
package com.test.endescrypt.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of a theme's color. When selected, the swatch shrinks inside a ring of the same
 * color and carries a white check mark.
 */
public class ThemeView extends View {
    private int color;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path check = new Path();

    public ThemeView(Context context) {
        super(context);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred inside the padding. A 100 by 80 view with 10 padding all round
        // leaves 80 by 60, so the radius is 60 / 2 = 30.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        paint.setColor(color);
        if (!isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        float ring = radius * 0.08f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        // A stroke is centred on its path, so this circle is pulled in by half the stroke width to
        // keep the ring's outer edge on the radius. With radius 30 the ring is 2.4 wide and the
        // inner disc has radius 24, which leaves a gap between them.
        canvas.drawCircle(cx, cy, radius - ring / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius * 0.8f, paint);
        // The check is a path field reused on each draw, so it is reset first. Its stroke width is
        // 0.12 of the radius, with rounded ends and corner.
        check.reset();
        check.moveTo(cx - radius * 0.35f, cy);
        check.lineTo(cx - radius * 0.1f, cy + radius * 0.25f);
        check.lineTo(cx + radius * 0.38f, cy - radius * 0.25f);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(check, paint);
    }
}
