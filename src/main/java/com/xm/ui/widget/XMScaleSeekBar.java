/*
 * Draws a rounded track with subCount+1 large dots and smallSubCount-1 small dots in each gap,
 * marks the selected step with a labelled circle, and lets the user pick a step by touch. onDraw
 * rebuilds the points list with every dot's position in left-to-right order, so progress is both
 * the step number and an index into points. Touch handling and the indicator methods read those
 * positions, which exist only after the first draw. A touch selects the nearest dot, vibrates when
 * the highlighted dot changes and reports through OnScaleSeekBarListener, with a final report on
 * release, while a BubbleIndicator shows the value above the dot during a drag.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.utils.XUtils;
import com.xm.ui.widget.data.BubbleIndicator;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import com.xm.uilibrary.R;

import java.util.ArrayList;
import java.util.List;

public class XMScaleSeekBar extends View {
    private Paint paint;
    /**
     * Number of gaps between large dots, so there are subCount+1 large dots; the default 7 gives
     * 8.
     */
    private int subCount;
    private int pointColor;//圆点颜色
    private int trackColor;//轨道颜色

    private float circleRadius;//圆点半径
    private int progress = 0;//进度
    /**
     * Steps per gap: each gap holds smallSubCount-1 small dots, so with 7 and 5 the steps run from
     * 0 to 35.
     */
    private int smallSubCount = 5;//副进度
    private List<GeometryPoints> points;//所有的圆点位置
    private OnScaleSeekBarListener onScaleSeekBarListener;//回调
    /**
     * The dot that last triggered a vibration; it is -1 after a release, so the next touch
     * vibrates even on the same dot. It starts at 0, so a first touch on dot 0 does not vibrate.
     */
    private int highlightedIndex; //被高亮的圆圈


    private View indicatorView;//进度提示
    private BubbleIndicator bubbleIndicator;//进度提示器

    public interface OnScaleSeekBarListener {
        /**
         * finish is false while the selection changes during a touch and true once, on release or
         * cancel.
         */
        void onItemSelected(int index, boolean finish);
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener onScaleSeekBarListener) {
        this.onScaleSeekBarListener = onScaleSeekBarListener;
    }

    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleSeekBar);
        if (null != typedArray) {
            trackColor = typedArray.getInteger(R.styleable.ScaleSeekBar_android_itemBackground,
                    getResources().getColor(R.color.wnd_cover_gray));
            pointColor = typedArray.getColor(R.styleable.ScaleSeekBar_pointColor, -1);
            // Defaults: 7 gaps and step 0 when the attributes are missing.
            subCount = typedArray.getInteger(R.styleable.ScaleSeekBar_subCount, 7);
            progress = typedArray.getInteger(R.styleable.ScaleSeekBar_android_progress, 0);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(XUtils.sp2px(getContext(), 8));

        points = new ArrayList<>();

        bubbleIndicator = new BubbleIndicator(context);
        bubbleIndicator.createImageTextViewFloater(context, attrs, defStyleAttr, "100");//弹窗显示文本为100

    }

    /**
     * 是否靠近圆圈
     *
     * @param p1 手指点击的坐标 GeometryPoints的形式
     * @param p2 在滚动条绘制坐标的点，先点，原点
     */
    private boolean isNear(GeometryPoints p1, GeometryPoints p2) {
        if (p1 == null) return false;
        // Counts as in range when the point lies closer than a third of the view height (integer
        // division), measured in both axes; a height of 60 gives a 20-px radius.
        return Math.hypot(p1.x - p2.x, p1.y - p2.y) < getHeight() / 3;
    }

    /**
     * 手指触碰圆点的震动
     */
    private void vibrate() {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
    }

    /**
     * 获取主要的圆圈个数，默认为7
     *
     * @return int of subCount
     */
    public int getSubCount() {
        return subCount;
    }

    /**
     * 获取滚动的圆圈个数，默认为5
     *
     * @return smallSubCount
     */
    public int getSmallSubCount() {
        return smallSubCount;
    }

    /**
     * 获取被选中的点
     *
     * @return Progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 最靠近当前点击处的圆圈被选中
     *
     * @param p1 GeometryPoints for current point
     * @return if select a new point
     */
    private boolean selectNearestPoint(GeometryPoints p1) {
        // The first point in index order that is within range and has no nearer next point wins,
        // which is the nearest one, since the points run left to right.
        for (int i = 0; i < points.size(); i++) {
            GeometryPoints p2 = points.get(i);
            if (isNear(p1, p2)) {
                if (i + 1 < points.size() && Math.abs(points.get(i + 1).x - p1.x) < Math.abs(p2.x - p1.x)) continue;
                // Vibrates only when the highlighted dot changes, so sliding within one dot's
                // range buzzes once.
                if (highlightedIndex != i) {
                    vibrate();
                    highlightedIndex = i;
                }
                if (progress != i) {//不同位置的点
                    progress = i;
                    postInvalidate();
                    if (onScaleSeekBarListener != null) {
                        onScaleSeekBarListener.onItemSelected(progress, false);//显示点击后的滚动条位置
                    }

                }
                // Returns true whenever a dot is in range, even if progress did not change;
                // ACTION_MOVE relies on this to reposition the bubble.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are rebuilt on every draw, so they follow changes in size, padding and counts.
        points.clear();
        paint.setColor(trackColor);

        // The track fills the middle third of the height, with 50-px rounded corners.
        float textTop = getHeight() / 3.0f;//距离 控件上面的距离 间距
        canvas.drawRoundRect(new RectF(getPaddingStart(), textTop,
                getWidth() - getPaddingEnd(), textTop * 2), 50, 50, paint);//绘制滚动条轨道
        paint.setColor(pointColor);

        //两个主要直径中间的间隔宽度
        float boldLineSpace = (getWidth() - textTop - getPaddingStart() - getPaddingEnd()) / subCount;

        //圆的半径
        circleRadius = textTop / 2 - 5;
        //绘制偏移量
        float baseline = -(paint.ascent() + paint.descent()) * 0.5f;
        //主要的圆点
        for (int i = 0; i <= subCount; i++) {
            //当前圆圈x轴的位置
            float boldCircleX = i * boldLineSpace + textTop / 2 + getPaddingStart();
            // For example, with width 740, height 60, no padding and subCount 7, textTop is 20,
            // the gap is (740-20)/7 ≈ 102.9 and the radius is 20/2-5 = 5, so the large dots sit at
            // x 10, 112.9, … 730, each inset half a track height from the ends.
            canvas.drawCircle(boldCircleX, getHeight() / 2.0f, circleRadius, paint);//绘制主要圆点
            // Large dot i lands at index i*smallSubCount in points, because each earlier gap adds
            // one large entry and smallSubCount-1 small ones; 7 and 5 give 36 entries, indices 0
            // to 35.
            points.add(new GeometryPoints(boldCircleX, getHeight() / 2.0f));//包含所有圆圈的位置
            //滚动的圆圈半径
            float smallLineR = circleRadius / (smallSubCount * 1.0f);
            //滚动的圆圈间隔
            float smallLineSpace = (boldLineSpace - circleRadius * 2) / (smallSubCount * 1.0f);
            //绘制一小段的滚动条
            if (i < subCount) {//绘制其他的滚动圈
                // Small dots have radius r/smallSubCount and are spaced (gap-2r)/smallSubCount
                // apart from the large dot's edge, which is 1 and about 18.6 in the example; they
                // are stored at mid-height although drawn half a small radius higher.
                for (int j = 1; j < smallSubCount; j++) {
                    float x = boldCircleX + circleRadius + j * smallLineSpace;
                    canvas.drawCircle(x, (getHeight() - smallLineR) / 2.0f, smallLineR, paint);
                    points.add(new GeometryPoints(x, getHeight() / 2.0f));
                }
            }
            // Only the gap that contains progress draws the marker: progress/smallSubCount picks
            // the large dot and the remainder picks the small dot after it.
            if (i == progress / smallSubCount) {
                String text;
                float cx;
                float width;

                //绘制大圆点和小圆点
                if (progress % smallSubCount == 0) {//余数为0，则圆点在不会出现在小圆点位置
                    // A whole step shows i+1 followed by X; progress 10 with smallSubCount 5 gives
                    // i 2 and "3X".
                    text = i + 1 + "X";
                    cx = boldCircleX;
                    width = paint.measureText(text);
                } else {
                    cx = boldCircleX + circleRadius + smallLineSpace * (progress % smallSubCount);
                    // Other steps show one decimal, so progress 12 gives 12/5+1 and the text
                    // "3.4X".
                    text = String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1.0f);
                    width = paint.measureText(text);
                }
                paint.setColor(getResources().getColor(R.color.gray_424242));
                // The marker is a circle of radius height/2.5 in gray_424242, wider than the
                // track; the label is centred on it by half its measured width and by the
                // ascent/descent baseline shift.
                canvas.drawCircle(cx, getHeight() / 2.0f, getHeight() / 2.5f, paint);
                paint.setColor(pointColor);
                canvas.drawText(text, cx - width / 2, getHeight() / 2.0f + baseline, paint);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new size to the bubble before the view's own handling.
        if (bubbleIndicator != null) bubbleIndicator.changeScreenSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GeometryPoints p1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断当前x轴坐标哪个比较接近
                p1 = new GeometryPoints(event.getX(), event.getY());
                // ACTION_DOWN uses the real y, so a touch well above or below the dots selects
                // nothing; the bubble is still shown at the current progress.
                selectNearestPoint(p1);

                showIndicator(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // While moving, y is pinned to mid-height, so only the horizontal position matters
                // once the finger is down.
                p1 = new GeometryPoints(event.getX(), getHeight() / 2);
                if (selectNearestPoint(p1)) {
                    GeometryPoints eachPoint = points.get(progress);
                    if (null != eachPoint) {
                        int x = (int) eachPoint.x;
                        // The bubble text always has one decimal here, so progress 10 reads "3.0X"
                        // while the drawn marker reads "3X".
                        bubbleIndicator.moveIndicator(x,
                                String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1.0f));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel resets the highlight, hides the bubble and reports the current
                // progress with finish true, even if it never changed.
                highlightedIndex = -1;
                bubbleIndicator.hideIndicator();
                if (onScaleSeekBarListener != null) {
                    onScaleSeekBarListener.onItemSelected(progress, true);
                }
                break;
        }

        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 设置当前进度，结果限制在0到subCount * smallSubCount之间
     *
     * @param progress 进度 >= 0
     */
    public void setProgress(int progress) {
        // Negative input is ignored but still causes a redraw; larger values are clamped to
        // subCount*smallSubCount, the last index, so 50 becomes 35 with the defaults.
        if (progress >= 0) {
            this.progress = progress;
            this.progress = Math.min(progress, subCount * smallSubCount);
            this.progress = Math.max(this.progress, 0);
        }
        postInvalidate();
    }

    /**
     * 设置进度条大圆点（主要圆圈）个数
     *
     * @param subCount 主要圆圈个数
     */
    public void setSubCount(int subCount) {
        // Takes effect at the next draw, which rebuilds points with the new count.
        this.subCount = subCount;
        postInvalidate();
    }

    /**
     * 设置小圆点个数
     *
     * @param smallSubCount 小圆点个数
     */
    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = smallSubCount;
        postInvalidate();
    }

    /**
     * 显示进度提示信息
     */
    public void showIndicator(int dir) {
        // Checked against the points from the last draw; before any draw the list is empty and
        // nothing is shown.
        if (progress >= 0 && progress < points.size()) {
            GeometryPoints eachPoint = points.get(progress);
            if (null != eachPoint) {
                bubbleIndicator.setDirection(dir);
                indicatorView = bubbleIndicator.showIndicator(XMScaleSeekBar.this, eachPoint.x);
                // The image and the scale animation are applied only when the returned bubble view
                // is an ImageTextView.
                if (indicatorView instanceof ImageTextView) {
                    ((ImageTextView) indicatorView).setImageResource(R.drawable.ic_water);
                    indicatorView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_scale_animation));
                }
            }
        }
    }

    /**
     * 显示提示框
     */
    public void showIndicator(int dir, int x) {
        if (progress >= 0 && progress < points.size()) {
            GeometryPoints eachPoint = points.get(progress);
            if (null != eachPoint) {
                bubbleIndicator.setDirection(dir);
                // Passes both the dot's x and the caller's x to the indicator.
                bubbleIndicator.showIndicator(XMScaleSeekBar.this, eachPoint.x, x);
            }
        }

    }

    /**
     * 隐藏提示框
     */
    public void hideIndicator() {
        bubbleIndicator.hideIndicator();
    }

    /**
     * 移动显示框
     */
    public void moveIndicator(String info) {
        // Moves the bubble to the current dot with text supplied by the caller.
        if (progress >= 0 && progress < points.size()) {
            GeometryPoints eachPoint = points.get(progress);
            if (null != eachPoint) {
                bubbleIndicator.moveIndicator(eachPoint.x, info);
            }
        }

    }

    /**
     * 移动提示框的位置
     */
    public void moveIndicator() {
        if (progress >= 0 && progress < points.size()) {
            GeometryPoints eachPoint = points.get(progress);
            if (null != eachPoint) {
                int x = (int) eachPoint.x;
                // Passes the integer progress instead of a formatted string, with the dot's x
                // truncated to int.
                bubbleIndicator.moveIndicator(x, getProgress());
            }
        }
    }
}
