/*
 * Draws a fixed two-hour window centred on currentTimeInMillisecond: a band of recorded clips,
 * ticks every ten minutes with HH:mm labels each half hour, and an orange centre line with the
 * full current time. The setters replace the time or the clip list and redraw. A sideways drag
 * shifts the time by the dragged fraction of the window, reporting each move and the release to
 * the listener. Drawing and touch share the same time-to-pixel mapping through timeStart and xOf.
 */
package com.dramero.scalable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Record time bar: a window of time centred on the current time, with the recorded clips drawn as
 * bars under a time scale. Dragging sideways moves the current time.
 */
public class ScalableTimebarView extends View {

    public interface OnBarMoveListener {
        /** While dragging: the window shown (start, end) and the time under the centre line. */
        void onBarMove(long timeStart, long timeEnd, long current);

        /** When the finger is lifted, with the same values. */
        void OnBarMoveFinish(long timeStart, long timeEnd, long current);
    }

    /**
     * The window spans two hours across the full width; TICK and LABEL_TICK are 10 and 30 minutes.
     */
    private static final long VISIBLE_SPAN = 2 * 60 * 60 * 1000L;
    private static final long TICK = 10 * 60 * 1000L;
    private static final long LABEL_TICK = 30 * 60 * 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private final SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private List<TimeClip> clips = new ArrayList<>();
    private long currentTimeInMillisecond = System.currentTimeMillis();
    private OnBarMoveListener onBarMoveListener;
    private float lastX;

    public ScalableTimebarView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x22, 0x26, 0x2e));
        paint.setTextSize(DisplayUtils.dpToPx(11));
    }

    public void setCurrentTimeInMillisecond(long currentTimeInMillisecond) {
        this.currentTimeInMillisecond = currentTimeInMillisecond;
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<TimeClip> clips) {
        // Copied so later changes to the caller's list don't change what is drawn.
        this.clips = new ArrayList<>(clips);
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        this.onBarMoveListener = onBarMoveListener;
    }

    private long timeStart() {
        return currentTimeInMillisecond - VISIBLE_SPAN / 2;
    }

    /**
     * Maps time to pixels linearly. On a 720 px view, a time one hour after the window start gives
     * 3600000 * 720 / 7200000 = 360, the centre.
     */
    private float xOf(long time) {
        return (time - timeStart()) * getWidth() / (float) VISIBLE_SPAN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float clipTop = height * 0.45f;
        float clipBottom = height * 0.9f;
        long start = timeStart();
        long end = start + VISIBLE_SPAN;

        paint.setColor(Color.rgb(0x3a, 0x40, 0x4c));
        canvas.drawRect(0, clipTop, width, clipBottom, paint);
        paint.setColor(Color.rgb(0x2e, 0xa0, 0x5a));
        for (TimeClip clip : clips) {
            // Only clips that overlap the window are drawn. Each is clamped to 0..width, so a clip
            // running past an edge fills up to that edge.
            if (clip.getEndTime() >= start && clip.getStartTime() <= end) {
                canvas.drawRect(Math.max(0, xOf(clip.getStartTime())), clipTop,
                        Math.min(width, xOf(clip.getEndTime())), clipBottom, paint);
            }
        }

        paint.setColor(Color.rgb(0xc8, 0xcc, 0xd4));
        paint.setStrokeWidth(DisplayUtils.dpToPx(1));
        // The first tick is the next multiple of TICK after start, in epoch time: a start at 12:03
        // gives 12:10. An exact multiple is skipped, since one TICK is always added. A label goes
        // where t is a multiple of 30 epoch minutes.
        for (long t = start - start % TICK + TICK; t <= end; t += TICK) {
            float x = xOf(t);
            boolean label = t % LABEL_TICK == 0;
            canvas.drawLine(x, 0, x, height * (label ? 0.2f : 0.12f), paint);
            if (label) {
                String text = labelFormat.format(new Date(t));
                canvas.drawText(text, x - paint.measureText(text) / 2, height * 0.38f, paint);
            }
        }

        paint.setColor(Color.rgb(0xff, 0x6a, 0x00));
        paint.setStrokeWidth(DisplayUtils.dpToPx(2));
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        String current = currentFormat.format(new Date(currentTimeInMillisecond));
        canvas.drawText(current, width / 2f + DisplayUtils.dpToPx(4), height * 0.2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture, so horizontal drags reach
                    // this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getWidth() > 0) {
                    // Dragging right moves back in time. On a 720 px view, a 36 px drag right
                    // subtracts 36 * 7200000 / 720 = 360000 ms, six minutes. The width check
                    // avoids dividing by zero before layout.
                    currentTimeInMillisecond -= (long) ((event.getX() - lastX) * VISIBLE_SPAN / getWidth());
                }
                lastX = event.getX();
                invalidate();
                if (onBarMoveListener != null) {
                    onBarMoveListener.onBarMove(timeStart(), timeStart() + VISIBLE_SPAN, currentTimeInMillisecond);
                }
                return true;
            // A cancelled gesture reports the finish too, with the same window as the last move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onBarMoveListener != null) {
                    onBarMoveListener.OnBarMoveFinish(timeStart(), timeStart() + VISIBLE_SPAN, currentTimeInMillisecond);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
