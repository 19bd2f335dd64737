/*
 * Draws the normal image clipped to the largest circle centred in the view, then strokes a ring
 * over its edge when the border colour is non-zero. The clip path and paint are reused on every
 * draw, and setBorderColor forces a redraw.
 */
package com.prineVio.ichframework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture in a circle, ringed by a border of the set colour
 * (no border for colour 0).
 */
public class CircularImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(0);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels; for example, density 2 gives a 6 px stroke.
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side is used, so a 200×100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // Colour 0 is fully transparent and means no ring; any other value draws one.
        if (borderPaint.getColor() != 0) {
            // A stroke straddles its path, so the radius is pulled in by half the width to keep
            // the ring inside the image circle: radius 50 with width 6 gives 47.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
