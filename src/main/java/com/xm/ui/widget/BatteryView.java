/*
 * Draws a battery picture centred in the view in one of three modes, chosen by the idle and
 * charging flags. Idle mode shows three dots with one filled dot stepping along them. The plain
 * mode fills a rectangle whose width follows progress (0 to 100), and charging mode grows that
 * rectangle by 5 px per tick and snaps it back. One single-thread scheduled executor, held in a
 * shared field, runs RefreshTask for whichever animation is active, and each start or stop shuts
 * the old executor down first. setLevel, setProgress and setCharging(true) leave idle mode, and
 * the state changes lock on the view itself.
 */
package com.xm.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.xm.uilibrary.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BatteryView extends View {

    // 电池的状态：未充电，充电中，满电
    public static final int UNCHARGED = 0;
    /**
     * getBatteryState returns one of these; FULL_POWER wins over CHARGING when progress is exactly
     * 100.
     */
    public static final int CHARGING = 1;
    public static final int FULL_POWER= 2;

    // 刷新的时间间隔，单位毫秒
    public static final int UPDATE_CHARGE_PROGRESS_TIME = 500;
    /**
     * The dots timer fires at once and then every 300 ms; the charging timer waits one full 500 ms
     * period before its first step.
     */
    public static final int UPDATE_LOADING_PROGRESS_TIME = 300;

    // 图片资源
    private Bitmap backgroundBitmap;        // 电池背景图
    /**
     * Drawn instead of backgroundBitmap only in the plain progress mode, and only while lowBattery
     * is set.
     */
    private Bitmap lowBitmap;

    // 闪电效果的相关参数=========================================================================
    private Paint whitePaint;               // 白色画笔
    private Path boltPath;                  // 闪电路径
    /**
     * Its colour is switched between fillColor and fillLowColor by setLevel and the progress
     * animator; the charging branch of draw resets it to fillColor on every frame.
     */
    private Paint fillPaint;
    private int fillColor;
    private Paint textPaint;

    // 调整图片输出区域的相关参数==================================================================
    private float framePadding;             // 电池图片的相框
    /**
     * Left and top of the bitmap inside the view, set in onSizeChanged; they go negative when the
     * view is smaller than the bitmap.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Rebuilt from the current progress by startChargingTimer; after that, advanceFill changes
     * only its right edge.
     */
    private Rect clipRect = new Rect();     // 充电时填充的区域

    // 以下参数是控制电池的进度==================================================================
    private float progress = 0;             // 当前的进度
    private ValueAnimator animator;         // 缓慢涨落的进度
    /**
     * Accepted only in 0..maxLevel; setLevel ignores values outside that range.
     */
    private int level = 0;
    private int maxLevel = 6;
    private int fillLowColor;
    /**
     * The animator uses the low colour when progress is at or below this value, so with 10, a
     * progress of 10 is low and 11 is normal.
     */
    private int progressLow;
    private boolean lowBattery;

    // 这两个标志控制刷新线程的停止开始事件
    private boolean charging = false;      // 充电中的标志
    /**
     * True from construction, and every later write sets it false; nothing here sets it back to
     * true.
     */
    private boolean idle = true;           // 空闲时加载动画的标志

    // 刷新线程的定时器
    private ScheduledExecutorService executor;
    /**
     * The same task class serves both timers and decides on each run from idle and charging which
     * step to take.
     */
    private RefreshTask refreshTask;

    //　空闲时的加载效果==========================================================================
    private Point[] dots;                  // 三个点的位置，根据电池的位置计算的
    private Paint markPaint;               // 画这三个点的画笔
    /**
     * Cycles 0, 1, 2 and back to 0, one step per dots tick.
     */
    private int dotIndex;                  // 三个点的小标

    private Context context;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        int maxProgress = ta.getInteger(R.styleable.BatteryView_battery_max, 100);
        progress = ta.getInteger(R.styleable.BatteryView_progress_now, 0);

        level = ta.getInteger(R.styleable.BatteryView_battery_level, 0);
        maxLevel = ta.getInteger(R.styleable.BatteryView_battery_max_level, 6);

        int progressType = ta.getInteger(R.styleable.BatteryView_progress_type, 0);
        // Decoded once; its width and height drive measuring, centring, the fill geometry and the
        // dot positions.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(R.styleable.BatteryView_battery_background, R.drawable.battery_normal_bg));
        lowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_low_bg);

        fillColor = ta.getInteger(R.styleable.BatteryView_fill_color, context.getResources().getColor(R.color.makingrecord_qing));
        fillLowColor = ta.getInteger(R.styleable.BatteryView_fill_low_color, Color.RED);
        progressLow = ta.getInteger(R.styleable.BatteryView_progress_low, 10);

        // Inset of the fill rectangle from the bitmap's left, top and bottom edges.
        framePadding = ta.getDimension(R.styleable.BatteryView_frame_padding, 0);
        // The TypedArray is returned here, so every attribute must be read above this line.
        ta.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        // 绘制闪电路径
        boltPath = new Path();
        boltPath.moveTo(backgroundBitmap.getWidth() / 6f, backgroundBitmap.getHeight() / 2f);
        boltPath.lineTo(backgroundBitmap.getWidth() * 5f / 12f, backgroundBitmap.getHeight() / 2f);
        boltPath.lineTo(backgroundBitmap.getWidth() / 2f, backgroundBitmap.getHeight() * 3f / 4f);
        boltPath.lineTo(backgroundBitmap.getWidth() * 5f / 6f, backgroundBitmap.getHeight() / 2f);
        boltPath.lineTo(backgroundBitmap.getWidth() * 7f / 12f, backgroundBitmap.getHeight() / 2f);
        boltPath.lineTo(backgroundBitmap.getWidth() / 2f, backgroundBitmap.getHeight() / 4f);
        boltPath.lineTo(backgroundBitmap.getWidth() / 6f, backgroundBitmap.getHeight() / 2f);

        // 开启空闲的线程
        startDotsAnimation();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The view's own background is painted first, and the battery is drawn over it.
        super.draw(canvas);

        if (idle)
        {
            // markPaint is created by startDotsAnimation, which initFromAttributes calls, so it
            // exists before the first draw.
            markPaint.setAntiAlias(true);
            markPaint.setStyle(Paint.Style.STROKE);
            for (Point p : dots)
                canvas.drawCircle(p.x, p.y, 2, markPaint);

            // 画实心小点
            markPaint.setStyle(Paint.Style.FILL);
            // All three dots were just drawn as 2 px outlines; this fills only the one at
            // dotIndex.
            canvas.drawCircle(dots[dotIndex].x, dots[dotIndex].y, 2, markPaint);

            // 画电池
            canvas.drawBitmap(backgroundBitmap, offsetX, offsetY, markPaint);
        }
        else if (!charging)
        {
            // 显示进度
            float perProgress = progress / 100;
            // Example with bitmap width 100, framePadding 4, offsetX 10 and progress 50: left = 14
            // and right = (100 − 10) × 0.5 + 4 + 10 = 59. At progress 100 the right edge is 104.
            canvas.drawRect(offsetX + framePadding, offsetY + framePadding, (backgroundBitmap.getWidth() - 2.5f * framePadding) * perProgress + framePadding + offsetX, backgroundBitmap.getHeight() - framePadding + offsetY, fillPaint);
            // The bitmap is drawn after the rectangle, so its frame covers the fill's edges.
            canvas.drawBitmap(lowBattery ? lowBitmap : backgroundBitmap, offsetX, offsetY, fillPaint);
        }
        else
        {
            // Forces the normal colour so a low colour set by setLevel or the animator is not
            // shown while charging.
            fillPaint.setColor(fillColor);
            canvas.drawRect(clipRect, fillPaint);
            canvas.drawBitmap(backgroundBitmap, offsetX, offsetY, fillPaint);
        }
        // 画其中的数字
        float baseLineY = -(textPaint.ascent() + textPaint.descent())*0.5f;
        // The percentage shows the integer part of progress, so 59.7 prints as "59%".
        float width = textPaint.measureText((int)progress + "%");
        // x is (bitmap width − text width) / 2. y is the bitmap's mid-height plus baseLineY, which
        // is half of (−ascent − descent) and places the text's vertical middle on that line.
        canvas.drawText((int)progress + "%", (backgroundBitmap.getWidth() - width ) / 2, backgroundBitmap.getHeight() / 2 + baseLineY, textPaint);

    }

    /**
     * Called from setCharging after charging is set true. It rebuilds clipRect from progress,
     * replaces any running timer and leaves idle mode.
     */
    private void startChargingTimer() {
        synchronized (BatteryView.this)
        {
            float perProgress = progress / 100;
            clipRect = new Rect((int) (offsetX + framePadding), (int) (offsetY + framePadding), (int) ((backgroundBitmap.getWidth() - 2.5f * framePadding) * perProgress + framePadding + offsetX),(int) (backgroundBitmap.getHeight() - framePadding + offsetY));
            // 先检查是否开启了线程，检查有没有停止
            if (executor != null)
            {
                // Only one timer may drive refreshTask. A shut-down executor stops its periodic
                // runs, and dropping the reference lets a new one take over.
                executor.shutdown();
                executor = null;
                refreshTask = null;
            }

            // 开启新的定时器
            refreshTask = new RefreshTask();
            executor = Executors.newScheduledThreadPool(1);
            // Each tick runs on the executor thread and reaches advanceFill, which redraws through
            // postInvalidate.
            executor.scheduleAtFixedRate(refreshTask, UPDATE_CHARGE_PROGRESS_TIME, UPDATE_CHARGE_PROGRESS_TIME, TimeUnit.MILLISECONDS);

            idle = false;
        }
    }

    /**
     * Clears charging and stops the executor whichever animation it is running, since dots and
     * charging share that field.
     */
    private void stopChargingTimer() {
        synchronized (BatteryView.this)
        {
            charging = false;

            // 停止定时器
            if (executor != null)
            {
                executor.shutdown();
                executor = null;
                refreshTask = null;
            }
        }
    }

    /**
     * Runs on the timer thread. With the numbers from draw, maxRight = (int)(100 − 10 + 4 + 10) =
     * 104 and progress 50 starts at 59. The edge then steps 64, 69 … 99, 104, and snaps back to 59
     * on the next tick.
     */
    private void advanceFill() {
        // 填充区域逐步变宽，到达电池右边界后回到当前进度的位置
        int maxRight = (int) (backgroundBitmap.getWidth() - 2.5f*framePadding + framePadding + offsetX);
        if (clipRect.right < maxRight)
            clipRect.right += 5;
        else
            clipRect.right = (int) ((backgroundBitmap.getWidth() - 2.5f * framePadding) * (progress / 100) + framePadding + offsetX);
        // Clamps a step that overshoots, for example 102 + 5 = 107 becomes 104.
        if (clipRect.right > maxRight)
            clipRect.right = maxRight;
        // postInvalidate is used because this runs off the UI thread.
        this.postInvalidate();
    }

    /**
     * EXACTLY takes the parent's size. AT_MOST takes the smaller of content and limit: with a
     * bitmap 80 wide and padding 8 + 8, the content is 96, so a limit of 90 gives 90. UNSPECIFIED
     * takes the content width.
     */
    private int measureWidth(int widthMeasureSpec){
        int width = 0;
        // 测量的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 父容器可以提供的空间大小
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // 直接使用父容器给定的尺寸
            width = widthSize;
        } else {
            // 内容尺寸为图片宽度加上内边距，AT_MOST时不超过父容器给定的尺寸
            int contentWidth = backgroundBitmap.getWidth() + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(contentWidth, widthSize) : contentWidth;
        }
        return width;
    }

    /**
     * Mirrors measureWidth, using the bitmap height and the top and bottom padding.
     */
    private int measureHeight(int heightMeasureSpec){
        int height = 0;
        // 测量的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 父容器可以提供的空间大小
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // 直接使用父容器给定的尺寸
            height = heightSize;
        } else {
            // 内容尺寸为图片高度加上内边距，AT_MOST时不超过父容器给定的尺寸
            int contentHeight = backgroundBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(contentHeight, heightSize) : contentHeight;
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bitmap: a view 100 wide with a bitmap 60 wide gives offsetX = 20.
        offsetX = (w - backgroundBitmap.getWidth()) / 2f;
        offsetY = (h - backgroundBitmap.getHeight()) / 2f;
    }

    /**
     * The timer starts or stops only when the value differs from charging, so repeated calls with
     * the same value do nothing.
     */
    public void setCharging(boolean val)
    {
        synchronized (BatteryView.this)
        {
            // 先设置电池的状态
            if (val && idle)
            {
                stopDotsAnimation();
                idle = false;
            }

            // 再开启或者停止充电动画
            if (val && !charging)
            {
                // charging is set before the timer starts so that RefreshTask takes the fill
                // branch from its first tick.
                charging = val;
                startChargingTimer();
            }
            else if (!val && charging)
            {
                charging = val;
                stopChargingTimer();
            }
        }
    }

    /**
     * Sets progress directly, without animation. Level 0 maps to 0 with the low bitmap, 1 to 10 in
     * the low colour, 2–5 to 20, 40, 60, 80, 6 to 90 while charging or 100 otherwise, and 7 to
     * 100. Level 7 is reachable only when maxLevel is at least 7.
     */
    public synchronized void setLevel(int batteryLevel)
    {
        if (batteryLevel < 0 || batteryLevel > maxLevel)
            return;

        level = batteryLevel;
        switch (batteryLevel)
        {
            case 0:
                lowBattery = true;
                fillPaint.setColor(fillLowColor);
                progress = 0;
                break;
            case 1:
                lowBattery = false;
                fillPaint.setColor(fillLowColor);
                progress = 10;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                lowBattery = false;
                fillPaint.setColor(fillColor);
                // level was just set to batteryLevel, so level 3 gives 20 × 2 = 40.
                progress = 20 * (this.level - 1);
                break;
            case 6:
                lowBattery = false;
                fillPaint.setColor(fillColor);
                // charging is read at call time; a later setCharging does not recompute this
                // value.
                progress = charging ? 90 : 100;
                break;
            case 7:
                lowBattery = false;
                fillPaint.setColor(fillColor);
                progress = 100;
                break;
                default:
                    lowBattery = true;
                    fillPaint.setColor(fillLowColor);
                    progress = 0;
        }

        if (idle)
        {
            stopDotsAnimation();
            idle = false;
        }

        // Uses invalidate rather than postInvalidate, so callers must be on the UI thread.
        this.invalidate();
    }

    /**
     * Dots sit at a quarter, half and three quarters of the bitmap width, at mid-height: a bitmap
     * 80 × 40 gives (20,20), (40,20) and (60,20).
     */
    private void startDotsAnimation() {
        synchronized (BatteryView.this)
        {
            // 开启加载线程
            markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setTextAlign(Paint.Align.CENTER);
            markPaint.setColor(Color.WHITE);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setTextSize(10);

            dots = new Point[3];
            dots[0] = new Point(backgroundBitmap.getWidth() / 4, backgroundBitmap.getHeight() / 2);
            dots[1] = new Point(backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);
            dots[2] = new Point(backgroundBitmap.getWidth() * 3 / 4, backgroundBitmap.getHeight() / 2);

            // 先检查是否开启了线程，检查有没有停止
            if (executor != null)
            {
                executor.shutdown();
                executor = null;
                refreshTask = null;
            }

            // 开启新的定时器
            refreshTask = new RefreshTask();
            executor = Executors.newScheduledThreadPool(1);
            // No initial delay, so the first step comes at once and the next every 300 ms.
            executor.scheduleAtFixedRate(refreshTask, 0, UPDATE_LOADING_PROGRESS_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stops whatever the executor is running, including a charging timer, because both share the
     * field.
     */
    private void stopDotsAnimation()
    {
        synchronized (BatteryView.this)
        {
           idle = false;

            // 停止定时器
           if (executor != null)
           {
               executor.shutdown();
               executor = null;
               refreshTask = null;
           }
        }
    }

    private void advanceDots() {
        // Steps 0 → 1 → 2 → 0; it runs on the timer thread, hence postInvalidate.
        dotIndex = (dotIndex + 1) % 3;
        this.postInvalidate();
    }

    /**
     * Out-of-range values are rejected when progress is already at that bound; otherwise the
     * animation stops at 0 or 100.
     */
    public synchronized void setProgress(int newProgress)
    {
        // With progress at 0, a value of −5 is ignored. With progress at 30, it animates from 30
        // toward −5, and the listener holds it at 0.
        if (newProgress < 0 && progress == 0)
            return;

        if (newProgress > 100 && progress == 100)
            return;

        // Starts from the current progress, so a new call continues from the last animated frame.
        animator = ValueAnimator.ofFloat(progress, newProgress);
        animator.setDuration(600);
        animator.setStartDelay(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes progress, clamps it to 0..100 and chooses the fill colour
                // before redrawing.
                progress = (float) animation.getAnimatedValue();
                // 判断动画的状态后0-100之间
                if (progress < 0)
                    progress = 0;

                if (progress > 100)
                    progress = 100;

                if (progress <= progressLow)
                    fillPaint.setColor(fillLowColor);
                else
                    fillPaint.setColor(fillColor);

                invalidate();
            }
        });

        animator.start();

        // Idle mode ends only after the animation has been started.
        if (idle)
        {
            stopDotsAnimation();
            idle = false;
        }
    }

    // 获知当前电池进行的状态：未充电，充电中，充满电
    public int getBatteryState()
    {
        // Checked first, so a full battery that is still charging reports FULL_POWER. setLevel(6)
        // while charging sets progress to 90 and so reports CHARGING.
        if (progress == 100)
           return FULL_POWER;
        if (charging)
            return CHARGING;

        return UNCHARGED;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running timer, so its thread no longer posts redraws to a detached view;
        // charging is also cleared.
        stopChargingTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the executor thread and reads the flags without taking the lock. idle is checked
     * before charging, and once stopChargingTimer clears charging, a run already in flight does
     * nothing.
     */
    class RefreshTask implements Runnable {

        @Override
        public void run() {

            // 空闲时的处理
            if (idle)
                advanceDots();
            else if (charging)
                advanceFill();
        }
    }

}
