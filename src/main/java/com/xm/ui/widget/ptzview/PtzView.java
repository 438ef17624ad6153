/*
 * A joystick-style pan/tilt pad: a filled knob follows the finger inside a circular area, and the
 * background image switches to the pressed direction. Touch down and move clamp the touch point to
 * the allowed radius and then classify it into one of four directions, reporting it with
 * isFromTouchUp false. Release or cancel returns the knob to the centre, restores the normal image
 * and reports the last direction with true. onLayout computes the centre, the knob size and the
 * radius limit from bgWidth, so these exist only after the first layout.
 */
package com.xm.ui.widget.ptzview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;
import com.xm.uilibrary.R;

public class PtzView extends AppCompatImageView {

    /**
     * Direction codes passed to OnPtzViewListener. direction starts at 0, which is DIR_UP.
     */
    private static final int DIR_UP = 0;
    private static final int DIR_DOWN = 1;
    private static final int DIR_RIGHT = 2;
    private static final int DIR_LEFT = 3;

    private GeometryPoints knobPoint; // 实时位置
    private GeometryPoints centerPoint; // 中心位置
    /**
     * 强制转向的逻辑中，bgWidth、bgHeight != measure()测量得到的宽高
     */
    private int bgWidth;
    /**
     * Starts as the pixel size of the normal background bitmap, which is what the view asks for
     * under WRAP_CONTENT or AT_MOST.
     */
    private int bgHeight;
    private int centerPointColor;
    private int centerRadius; // 小球的半径
    /**
     * Last direction chosen. It is kept when a move falls in a quadrant that the horizontal or
     * vertical restriction blocks.
     */
    private int direction;
    private int normalBgSrcId;
    private boolean onlyHorizontal;
    private boolean onlyVertically;
    private int selectedUpBgSrcId;
    private int selectedDownBgSrcId;
    private int selectedLeftBgSrcId;
    private int selectedRightBgSrcId;

    private int maxRadius;
    private Paint paint;

    private OnPtzViewListener listener;
    /**
     * Kept from onMeasure so that onLayout can measure again after it changes bgWidth and
     * bgHeight.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PtzView);
        if (ta == null) return;

        normalBgSrcId = ta.getResourceId(R.styleable.PtzView_NormalBgSrc, 0);
        selectedUpBgSrcId = ta.getResourceId(R.styleable.PtzView_SelectedUpBgSrc, 0);
        selectedDownBgSrcId = ta.getResourceId(R.styleable.PtzView_SelectedDownBgSrc, 0);
        selectedLeftBgSrcId = ta.getResourceId(R.styleable.PtzView_SelectedLeftBgSrc, 0);
        selectedRightBgSrcId = ta.getResourceId(R.styleable.PtzView_SelectedRightBgSrc, 0);
        centerPointColor = ta.getColor(R.styleable.PtzView_CenterPointColor, getResources().getColor(R.color.theme_color));
        onlyHorizontal = ta.getBoolean(R.styleable.PtzView_OnlyHorizontal, false);
        onlyVertically = ta.getBoolean(R.styleable.PtzView_OnlyVertically, false);
        ta.recycle();

        if (normalBgSrcId != 0) {
            // The bitmap is decoded only to read its natural size and is then recycled. The view
            // shows the image through setImageResource instead.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), normalBgSrcId);
            if (bitmap != null) {
                bgWidth = bitmap.getWidth();
                bgHeight = bitmap.getHeight();
                bitmap.recycle();
            }
            setImageResource(normalBgSrcId);
        }

        paint = new Paint();
        paint.setColor(centerPointColor);
        paint.setAntiAlias(true);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact size, the view asks for the background height plus padding. Under
            // AT_MOST it is capped: 200 plus 10 and 10 padding gives 220, which a 180 limit cuts
            // to 180.
            result = bgHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = bgWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private void updateDirection(GeometryPoints actualPoint) {
        if (actualPoint == null) return;
        // 实际位置到中心位置之间的距离距离
        int actualRadius = (int) Math.sqrt(Math.pow((actualPoint.x - centerPoint.x), 2) +
                Math.pow((actualPoint.y - centerPoint.y), 2));
        // Touches that stay within the knob's own radius of the centre change nothing and report
        // nothing.
        if (actualRadius <= centerRadius) {
            return;
        }

        // 让实际位置与纵坐标的夹角逆时针旋转 45 度，这样只需要判断4个区域，更利于计算我们需要的结果
        float angle = ((float) GeometryUtils.getAngle(actualPoint.x - centerPoint.x,
                actualPoint.y - centerPoint.y) - 45) % 360;

        GeometryPoints rotatedPoint = GeometryUtils.getSameAngleDifferRadius(angle,
                (float) Math.hypot(actualPoint.x - centerPoint.x, actualPoint.y - centerPoint.y),
                centerPoint);
        float dx = rotatedPoint.x - centerPoint.x;
        float dy = rotatedPoint.y - centerPoint.y;
        // Each sign combination of the rotated offset maps to one direction. Up and down are
        // skipped only when onlyHorizontal is set without onlyVertically, and left and right only
        // in the reverse case. When both flags are set, all four apply.
        if (dx >= 0 && dy >= 0) {
            if (!onlyHorizontal || onlyVertically) {
                direction = DIR_DOWN;
                setImageResource(selectedDownBgSrcId);
            }
        } else if (dx >= 0 && dy < 0) {
            if (!onlyVertically || onlyHorizontal) {
                direction = DIR_RIGHT;
                setImageResource(selectedRightBgSrcId);
            }
        } else if (dx < 0 && dy < 0) {
            if (!onlyHorizontal || onlyVertically) {
                direction = DIR_UP;
                setImageResource(selectedUpBgSrcId);
            }
        } else if (dx < 0 && dy >= 0) {
            if (!onlyVertically || onlyHorizontal) {
                direction = DIR_LEFT;
                setImageResource(selectedLeftBgSrcId);
            }
        }

        // The listener is called on every move outside the centre zone, even if the direction did
        // not change.
        if (listener != null) {
            listener.onPtzDirection(direction, false);
        }
    }

    private void updatePoint(GeometryPoints point) {
        if (point == null) return;

        try {
            int pLength = (int) Math.sqrt(Math.pow((point.x - centerPoint.x), 2) +
                    Math.pow((point.y - centerPoint.y), 2));
            float pAngle = (float) GeometryUtils.getAngle(point.x - centerPoint.x,
                    point.y - centerPoint.y);
            // A touch beyond maxRadius is replaced by the point that GeometryUtils gives for the
            // same angle at maxRadius from the centre, so the knob stays on the pad's edge.
            if (pLength > maxRadius) {
                knobPoint = GeometryUtils.getSameAngleDifferRadius(pAngle, maxRadius, centerPoint);
            } else {
                // The knob gets its own copy, so it does not share the caller's point object.
                knobPoint = point.clone();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn over the background image at the knob's current position, with the same radius as
        // the centre dead zone.
        canvas.drawCircle(knobPoint.x, knobPoint.y, centerRadius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A non-square view uses its shorter side as a square pad size and re-sets the measured
        // size with the stored specs. A square view keeps the bitmap size.
        if (changed && getWidth() > 0 && getHeight() > 0) {
            if (getWidth() > getHeight()) { // 横屏
                bgWidth = getHeight();
                bgHeight = getHeight();
                setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            } else if (getWidth() < getHeight()) { // 竖屏
                bgWidth = getWidth();
                bgHeight = getWidth();
                setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            }
        }

        // For a 400-pixel pad, the knob radius is 50 and maxRadius is 150. The knob's edge
        // therefore never passes the pad's 200-pixel radius.
        centerRadius = bgWidth / 8;

        maxRadius = bgWidth / 2 - centerRadius;
        // Every layout pass puts the knob back at the centre of the view.
        knobPoint = new GeometryPoints(getWidth() / 2, getHeight() / 2);
        centerPoint = new GeometryPoints(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;

        // Replaces the size chosen by the superclass with the size from the background rules
        // above.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture on this view, so MOVE and UP
        // always arrive after DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updatePoint(new GeometryPoints(event.getX(), event.getY()));

                updateDirection(knobPoint);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel snaps the knob back to the centre. The reported direction is
                // the last one set during the gesture, or the initial value if the touch never
                // left the centre zone.
                updatePoint(new GeometryPoints(getWidth() / 2, getHeight() / 2));

                setImageResource(normalBgSrcId);

                if (listener != null) {
                    listener.onPtzDirection(direction, true);
                }
                break;
        }
        return true;
    }

    public void setNormalBgSrcId(int normalBgSrcId) {
        this.normalBgSrcId = normalBgSrcId;
        // Shown at once. The selected-direction images only take effect on the next move.
        setImageResource(normalBgSrcId);
    }

    public void setOnlyHorizontal(boolean onlyHorizontal) {
        this.onlyHorizontal = onlyHorizontal;
    }

    public void setOnlyVertically(boolean onlyVertically) {
        this.onlyVertically = onlyVertically;
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    public void setSelectedDownBgSrcId(int selectedDownBgSrcId) {
        this.selectedDownBgSrcId = selectedDownBgSrcId;
    }

    public void setSelectedLeftBgSrcId(int selectedLeftBgSrcId) {
        this.selectedLeftBgSrcId = selectedLeftBgSrcId;
    }

    public void setSelectedRightBgSrcId(int selectedRightBgSrcId) {
        this.selectedRightBgSrcId = selectedRightBgSrcId;
    }

    public void setSelectedUpBgSrcId(int selectedUpBgSrcId) {
        this.selectedUpBgSrcId = selectedUpBgSrcId;
    }

    public interface OnPtzViewListener {
        public void onPtzDirection(int direction, boolean isFromTouchUp);
    }
}
