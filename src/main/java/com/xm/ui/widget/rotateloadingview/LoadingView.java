/*
 * Draws five dots spaced evenly on a circle; the dot for the current shape is fully opaque and the
 * rest are faint. changeShape advances the shape and redraws, wrapping from the fifth back to the
 * first.
 */
package com.xm.ui.widget.rotateloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldarel.bmguardr.R;

/**
 * Five dots on a ring; the shape says which dot leads. changeShape moves the lead to the next dot,
 * so repeated changes turn the ring.
 */
public class LoadingView extends View {
    public enum Shape {
        SHAPE_ONE, SHAPE_TWO, SHAPE_THREE, SHAPE_FOUR, SHAPE_FIVE
    }

    private Shape shape = Shape.SHAPE_ONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.theme_color));
    }

    public Shape getShape() {
        return shape;
    }

    public void changeShape() {
        Shape[] shapes = Shape.values();
        // Wraps around: from SHAPE_FIVE (ordinal 4), (4 + 1) % 5 gives SHAPE_ONE.
        shape = shapes[(shape.ordinal() + 1) % shapes.length];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float dot = size / 10;
        // The ring radius leaves a margin of one dot radius, so a 100 px view draws dots of radius
        // 10 on a ring of radius 40.
        float ring = size / 2 - dot;
        int count = Shape.values().length;
        for (int i = 0; i < count; i++) {
            // Dot 0 sits at the top, and the dots go clockwise in 72-degree steps because the
            // cosine is subtracted from y.
            double angle = 2 * Math.PI * i / count;
            paint.setAlpha(i == shape.ordinal() ? 255 : 90);
            canvas.drawCircle(getWidth() / 2f + ring * (float) Math.sin(angle),
                    getHeight() / 2f - ring * (float) Math.cos(angle), dot, paint);
        }
    }
}
