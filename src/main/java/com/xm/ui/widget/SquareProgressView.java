package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xm.ui.widget.data.PercentStyle;

/**
 * Progress drawn along the view's border: it starts at the middle of the top edge and runs
 * clockwise, so 100 % is the full square.
 */
public class SquareProgressView extends View {
    private double progress;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private boolean outline;
    private boolean startline;
    private boolean clearOnHundred;
    private boolean showProgress;
    private PercentStyle percentStyle = new PercentStyle();

    public SquareProgressView(Context context) {
        this(context, null);
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.GREEN);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setColor(Color.BLACK);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setWidthInDp(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        float w = getWidth(), h = getHeight();
        if (outline) {
            canvas.drawRect(0, 0, w, h, outlinePaint);
        }
        if (startline) {
            canvas.drawLine(w / 2, 0, w / 2, strokeWidth, outlinePaint);
        }
        if (showProgress) {
            textPaint.setTextSize(percentStyle.textSize);
            String text = (int) progress + (percentStyle.percentSign ? "%" : "");
            canvas.drawText(text, w / 2, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        }
        if (clearOnHundred && progress >= 100 || progress <= 0) {
            return;
        }
        Path border = new Path();
        border.moveTo(w / 2, half);
        border.lineTo(w - half, half);
        border.lineTo(w - half, h - half);
        border.lineTo(half, h - half);
        border.lineTo(half, half);
        border.close();
        PathMeasure measure = new PathMeasure(border, false);
        Path done = new Path();
        measure.getSegment(0, measure.getLength() * (float) Math.min(progress, 100) / 100f, done, true);
        canvas.drawPath(done, progressPaint);
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setWidthInDp(int widthInDp) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public boolean isOutline() {
        return outline;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public boolean isStartline() {
        return startline;
    }

    public void setStartline(boolean startline) {
        this.startline = startline;
        invalidate();
    }

    public boolean isClearOnHundred() {
        return clearOnHundred;
    }

    public void setClearOnHundred(boolean clearOnHundred) {
        this.clearOnHundred = clearOnHundred;
        invalidate();
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public PercentStyle getPercentStyle() {
        return percentStyle;
    }

    public void setPercentStyle(PercentStyle percentStyle) {
        this.percentStyle = percentStyle;
        invalidate();
    }
}
