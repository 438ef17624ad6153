/*
 * Draws a strip of coloured blocks from a grid of packed codes, above a 40-pixel band at the
 * bottom that holds axis lines, tick marks and an optional label. Callers supply the codes with
 * setData, the slot scale with setTimeUnit and the label with setShowTime, then turn drawing on
 * with setShow. None of these setters requests a redraw, so the caller must invalidate afterwards.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.data.RecordInfo;

import com.xm.uilibrary.R;

public class XMRecordView extends View {

    /**
     * Fills the blocks; its colour is set for each block from RecordInfo.color_type.
     */
    private Paint blockPaint = new Paint();
    /**
     * Used for the axis lines, the ticks and the label text.
     */
    private Paint axisPaint = new Paint();

    private char[][] data;
    private boolean show = false;
    private int timeUnit;
    private String showTime;

    private int timeLineColor;
    private float timeLineSize;

    private float timeTextSize;//时间显示的字体大小
    private float timeTextBottomMargin;//x轴时间文字离x轴的距离
    private int timeAxisAlpha;//x轴控件底部透明度

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes come from the TimeAxis styleable, and the pixel defaults below apply when an
        // attribute is missing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
        timeLineColor = typedArray.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);

        timeTextSize = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
        timeTextBottomMargin = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);

        timeLineSize = typedArray.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
        timeAxisAlpha = typedArray.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 204);
        typedArray.recycle();
        initPaints();
    }

    /**
     * No attributes are read here, so the line width, colour, text size and alpha keep the Java
     * default 0 when the paints are set up.
     */
    public XMRecordView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        blockPaint.setStrokeWidth(timeLineSize);
        blockPaint.setAntiAlias(true);
        blockPaint.setAlpha(timeAxisAlpha);

        axisPaint.setStrokeWidth(timeLineSize);
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(timeLineColor);
        axisPaint.setTextSize(timeTextSize);
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setData(char[][] data) {
        this.data = data;
    }

    public void setLastTime(boolean b) {
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowTime(String showTime) {

        this.showTime = showTime;
    }


    public void setTimeUnit(int unit) {
        this.timeUnit = unit;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // While show is false nothing is drawn, not even the axis.
        if (!show) return;

        // time counts slots across every row in turn, so the rows are laid end to end along x
        // rather than stacked.
        int time = 0;
        if (data != null && data.length > 0) {
            for (char[] datum : data) {
                if (datum != null) {
                    for (int k = 0; k < datum.length; k++) {

                        //把字符拆成两位整数
                        int code = datum[k] & 0xf;
                        // The low nibble is drawn first and the high one second, each filling one
                        // slot; a code with no colour entry falls back to 0, and 0 leaves the slot
                        // empty while still advancing time.
                        if (code < 0 || code >= RecordInfo.color_type.length) {
                            code = 0;
                        }
                        if (code > 0) {
                            blockPaint.setColor(RecordInfo.color_type[code]);
                            // Slot n spans 60*n*width/timeUnit to 60*(n+1)*width/timeUnit in
                            // integer math, from the top down to 40 px above the bottom; for
                            // example, width 600 and timeUnit 3600 give 10-px slots, so 60 slots
                            // fill the width. timeUnit must be nonzero whenever there are codes to
                            // draw.
                            canvas.drawRect(60 * time * getWidth() / timeUnit, 0, 60 * (time + 1) * getWidth() / timeUnit, getHeight() - 40, blockPaint);
                        }
                        time++;

                        code = (datum[k] >> 4) & 0xf;
                        if (code < 0 || code >= RecordInfo.color_type.length) {
                            code = 0;
                        }
                        if (code > 0) {
                            blockPaint.setColor(RecordInfo.color_type[code]);
                            canvas.drawRect(60 * time * getWidth() / timeUnit, 0, 60 * (time + 1) * getWidth() / timeUnit, getHeight() - 40, blockPaint);

                        }
                        time++;
                    }
                }
            }
        }

        //顶线
        canvas.drawLine(0, 1, getWidth(), 1, axisPaint);
        //底线
        canvas.drawLine(0, getHeight() - 40, getWidth(), getHeight() - 40, axisPaint);

        //绘制左边的线
        canvas.drawLine(1, getHeight() - 40, 1, getHeight(), axisPaint);
        // Five ticks split the bottom band into sixths; each runs 20 px down from the baseline.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(getWidth() * i / 6, getHeight() - 40, getWidth() * i / 6, getHeight() - 20, axisPaint);
        }
        if (showTime != null && showTime.length() > 0) {
            // The label is drawn at the left edge, with its baseline timeTextBottomMargin above
            // the bottom.
            canvas.drawText(showTime, 0, getHeight() - timeTextBottomMargin, axisPaint);
        }
        super.onDraw(canvas);
    }

}
