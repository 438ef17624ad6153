/*
 * Computes a centered frame rectangle from the view size, a relative frame size and an aspect
 * ratio, then on each draw fills everything outside that rectangle with the mask paint and strokes
 * four corner brackets with the frame paint. onLayout and the aspect and size setters rebuild the
 * rectangle through k; the color, stroke, radius and length setters only request a redraw, because
 * onDraw reads those values on every pass. One Path is shared by the mask and the brackets and is
 * reset before each.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Overlay that dims the area outside the scan frame and draws the frame corners.
 */
final class h extends View {
    // corner line length
    private int cornerLength = 0;
    // corner radius
    private int cornerRadius = 0;
    // frame aspect width
    private float aspectWidth = 1f;
    // frame aspect height
    private float aspectHeight = 1f;
    // frame size relative to the view
    private float frameSize = 0.75f;
    // current frame rectangle
    private g frame;
    // mask paint
    private final Paint maskPaint;
    // frame paint
    private final Paint framePaint;
    // reusable path for mask and frame
    private final Path path;

    public h(Context context) {
        super(context);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // EVEN_ODD fill leaves the area covered by both the frame subpath and the full-view
        // subpath unfilled, which cuts the hole in the mask.
        path.setFillType(Path.FillType.EVEN_ODD);
        this.path = path;
    }

    // recalculates the frame for the current view size
    private void j() {
        // Before the first layout the width and height are 0, so k returns early and onLayout
        // computes the frame later.
        k(getWidth(), getHeight());
    }

    // calculates a centered frame for the given view size
    private void k(int width, int height) {
        // A non-positive size keeps the previous frame; while it is still null, onDraw draws
        // nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        float viewAspect = (float) width / height;
        // A zero aspectHeight gives an infinite ratio, which takes the first branch and makes
        // frameHeight round to 0.
        float frameAspect = aspectWidth / aspectHeight;
        int frameWidth;
        int frameHeight;
        // The side where the view is relatively narrower sets the frame size. For a 1000x500 view
        // with a 1:1 aspect and size 0.75, viewAspect 2 exceeds 1, so the height is 375 and the
        // width is 375. Then left is (1000-375)/2 = 312 by integer division, and top is 62.
        if (viewAspect <= frameAspect) {
            frameWidth = Math.round(width * frameSize);
            frameHeight = Math.round(frameWidth / frameAspect);
        } else {
            frameHeight = Math.round(height * frameSize);
            frameWidth = Math.round(frameHeight * frameAspect);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        frame = new g(left, top, left + frameWidth, top + frameHeight);
    }

    // aspect height
    float a() {
        return aspectHeight;
    }

    // aspect width
    float b() {
        return aspectWidth;
    }

    // frame color
    int c() {
        return framePaint.getColor();
    }

    // corner radius
    int d() {
        return cornerRadius;
    }

    // corner length
    int e() {
        return cornerLength;
    }

    // frame rectangle
    g f() {
        return frame;
    }

    // frame size
    public float g() {
        return frameSize;
    }

    // frame stroke width
    int h() {
        return (int) framePaint.getStrokeWidth();
    }

    // mask color
    int i() {
        return maskPaint.getColor();
    }

    // sets the frame aspect ratio
    void l(float aspectWidth, float aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        j();
        // The redraw is skipped before layout, since onLayout will compute the frame and the first
        // draw follows.
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the frame aspect height
    void m(float aspectHeight) {
        this.aspectHeight = aspectHeight;
        j();
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the frame aspect width
    void n(float aspectWidth) {
        this.aspectWidth = aspectWidth;
        j();
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the frame color
    void o(int color) {
        framePaint.setColor(color);
        if (isLaidOut()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copies the field to a local so one draw pass uses a single frame even if a setter
        // replaces it.
        g frame = this.frame;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float frameTop = frame.g();
        float frameLeft = frame.e();
        float frameRight = frame.f();
        float frameBottom = frame.c();
        float lineLength = cornerLength;
        float arcRadius = cornerRadius;
        Path path = this.path;
        if (arcRadius > 0) {
            // Caps the radius at one less than the corner length, so each curve ends before its
            // bracket arm does. For a length of 20 and a radius of 50 the radius becomes 19. A
            // length of 0 gives a radius of 0, but this rounded branch still runs.
            arcRadius = Math.min(arcRadius, Math.max(lineLength - 1, 0));
            path.reset();
            // The outer rounded outline uses quadratic curves whose control point is the sharp
            // corner, so each curve is tangent to both edges it joins.
            path.moveTo(frameLeft, frameTop + arcRadius);
            path.quadTo(frameLeft, frameTop, frameLeft + arcRadius, frameTop);
            path.lineTo(frameRight - arcRadius, frameTop);
            path.quadTo(frameRight, frameTop, frameRight, frameTop + arcRadius);
            path.lineTo(frameRight, frameBottom - arcRadius);
            path.quadTo(frameRight, frameBottom, frameRight - arcRadius, frameBottom);
            path.lineTo(frameLeft + arcRadius, frameBottom);
            path.quadTo(frameLeft, frameBottom, frameLeft, frameBottom - arcRadius);
            path.lineTo(frameLeft, frameTop + arcRadius);
            // A second subpath over the whole view; together with the frame outline and the
            // EVEN_ODD fill, it paints only the area outside the frame.
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);
            canvas.drawPath(path, maskPaint);
            // Each bracket starts with moveTo and is a separate open subpath: along one arm,
            // around the corner curve, then out along the other arm.
            path.reset();
            path.moveTo(frameLeft, frameTop + lineLength);
            path.lineTo(frameLeft, frameTop + arcRadius);
            path.quadTo(frameLeft, frameTop, frameLeft + arcRadius, frameTop);
            path.lineTo(frameLeft + lineLength, frameTop);
            path.moveTo(frameRight - lineLength, frameTop);
            path.lineTo(frameRight - arcRadius, frameTop);
            path.quadTo(frameRight, frameTop, frameRight, frameTop + arcRadius);
            path.lineTo(frameRight, frameTop + lineLength);
            path.moveTo(frameRight, frameBottom - lineLength);
            path.lineTo(frameRight, frameBottom - arcRadius);
            path.quadTo(frameRight, frameBottom, frameRight - arcRadius, frameBottom);
            path.lineTo(frameRight - lineLength, frameBottom);
            path.moveTo(frameLeft + lineLength, frameBottom);
            path.lineTo(frameLeft + arcRadius, frameBottom);
            path.quadTo(frameLeft, frameBottom, frameLeft, frameBottom - arcRadius);
            path.lineTo(frameLeft, frameBottom - lineLength);
            canvas.drawPath(path, framePaint);
        } else {
            // Without a radius, the frame outline and the brackets use sharp right-angle corners.
            path.reset();
            path.moveTo(frameLeft, frameTop);
            path.lineTo(frameRight, frameTop);
            path.lineTo(frameRight, frameBottom);
            path.lineTo(frameLeft, frameBottom);
            path.lineTo(frameLeft, frameTop);
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);
            canvas.drawPath(path, maskPaint);
            path.reset();
            // The brackets are stroked centered on the frame edges, so half the stroke width falls
            // inside the frame and half outside. A corner length over half a side makes adjacent
            // arms overlap.
            path.moveTo(frameLeft, frameTop + lineLength);
            path.lineTo(frameLeft, frameTop);
            path.lineTo(frameLeft + lineLength, frameTop);
            path.moveTo(frameRight - lineLength, frameTop);
            path.lineTo(frameRight, frameTop);
            path.lineTo(frameRight, frameTop + lineLength);
            path.moveTo(frameRight, frameBottom - lineLength);
            path.lineTo(frameRight, frameBottom);
            path.lineTo(frameRight - lineLength, frameBottom);
            path.moveTo(frameLeft + lineLength, frameBottom);
            path.lineTo(frameLeft, frameBottom);
            path.lineTo(frameLeft, frameBottom - lineLength);
            canvas.drawPath(path, framePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes the frame from the new bounds size on every layout pass.
        k(right - left, bottom - top);
    }

    // sets the corner radius
    void p(int cornerRadius) {
        // The radius and length do not affect the rectangle, so no recomputation is needed; onDraw
        // reads them directly.
        this.cornerRadius = cornerRadius;
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the corner length
    void q(int cornerLength) {
        this.cornerLength = cornerLength;
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the frame size
    void r(float frameSize) {
        // Only the rectangle's size and aspect depend on frameSize, so j rebuilds the frame before
        // the redraw.
        this.frameSize = frameSize;
        j();
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the frame stroke width
    void s(int width) {
        framePaint.setStrokeWidth(width);
        if (isLaidOut()) {
            invalidate();
        }
    }

    // sets the mask color
    void t(int color) {
        maskPaint.setColor(color);
        if (isLaidOut()) {
            invalidate();
        }
    }
}
