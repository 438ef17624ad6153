/*
 * Draws an animated logo: up to five concentric filled circles chosen by a level from
 * setBackgroundStep, a small jittering dot at the center, and, while running, a white ball that
 * swings around the center and then falls and bounces. onDraw sizes the ball and calls drawLines,
 * which paints the rings and then hands off to drawMove or drawDown according to phase. Each of
 * those advances the motion by one frame and posts another invalidate 10 ms later, so the loop
 * keeps itself going until mRunning is cleared. The two motion methods share the frame counters,
 * velocity and angle fields, and switch phase by calling each other directly within the same draw.
 */
package com.xm.ui.widget.icseelogoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;

import com.xm.uilibrary.R;

public class ICSeeLogoView extends View {
    public ICSeeLogoView(Context context) {
        this(context, null);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mRunning;
    /**
     * Decides which rings drawLines paints: each ring has a threshold, so level 0 shows only the
     * innermost ring and level 4 shows all five.
     */
    private int mLevel;
    /**
     * Deceleration per frame in the swinging phase; it starts at 0.2 and becomes 0.25 after the
     * first return from a fall.
     */
    private float deceleration = 0.2f;
    /**
     * True while the current motion is in its accelerating stage counted by accelFrame, and false
     * once it has switched to the decelerating or bouncing stage driven by decelFrame and
     * velocity.
     */
    private boolean isCountingFallFrame = true;
    private GeometryPoints mCurPoint;
    private float accelFrame, decelFrame, velocity;
    /**
     * Ball y at the moment the fall began; the fall distance is measured from here.
     */
    private float startPointY;
    /**
     * isLeft alternates the floor of each fall between the full width and 0.85 of it, and
     * sizeInitialized makes the focus handler set the geometry only once.
     */
    private boolean isLeft = true, sizeInitialized;
    private int radius;
    private int phase = 0; //0水平动画  1自由落体动画
    /**
     * Ball position on its orbit in degrees; the ball is drawn only within 0 to 360, and passing
     * 360 starts a fall.
     */
    private float angle;
    /**
     * Angle the current decelerated swing starts from, moved to the reversal point at each
     * reversal.
     */
    private float accelerationAngle;

    private void drawLines(Canvas canvas) {

        // All circles are centered at (width/2, width/2), so the height plays no part in
        // placement.
        int bgRadius = getWidth() / 2;
        //初始化画笔
        Paint bgPaint = new Paint();
        //抗锯齿
        bgPaint.setAntiAlias(true);

        //绘制N环
        if (mLevel >= 4) {
            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_1));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, bgRadius, bgPaint);
        }


        //绘制N-1环
        if (mLevel >= 3) {
            int circle2Radius;
            // While the ball bounces in the fall phase, this radius is picked at random each
            // frame; for a 200 px view it lands between 64 and 68 px, and otherwise it stays at
            // 68.
            if (isDown && phase == 1) {
                circle2Radius = (int) (getWidth() / 2 - getWidth() * (0.158 + Math.random() * (0.180 - 0.158)));
            } else {
                circle2Radius = (int) (getWidth() / 2 - getWidth() * 0.158);
            }
            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_2));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, circle2Radius, bgPaint);
        }

        //绘制N-2环
        if (mLevel >= 2) {
            // The inner rings have fixed radii of about 0.291, 0.177 and 0.089 of the width.
            final int circle3Radius = (int) (getWidth() / 2 - getWidth() * 0.209);
            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_3));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, circle3Radius, bgPaint);

        }

        //绘制N-3环
        if (mLevel >= 1) {
            final int circle4Radius = (int) (getWidth() / 2 - getWidth() * 0.323);
            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_4));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, circle4Radius, bgPaint);
        }

        //绘制N-4环以及亮点
        if (mLevel >= 0) {
            final int circle5Radius = (int) (getWidth() / 2 - getWidth() * 0.411);
            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_5));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, circle5Radius, bgPaint);

            bgPaint.setColor(getResources().getColor(R.color.icsee_waiting_color_6));
            // The dot, of radius width/25, gets a fresh random offset each frame, up to 3 px right
            // and between -1 and 3 px down, so it shimmers.
            canvas.drawCircle((float) (((getWidth() / 2) + (Math.random() * (0 - 3) + 3))), (float) ((getWidth() - getWidth() / 25) / 2 + (Math.random() * (0 - 4) + 3)), getWidth() / 25, bgPaint);

        }

        // When mRunning is false, neither motion method runs, so no further redraw is posted and
        // the loop stops.
        if (mRunning) {
            switch (phase) {
                case 0:
                    drawMove(canvas);
                    break;
                case 1:
                    drawDown(canvas);
                    break;
            }
        }
    }

    /**
     * Floor of the fall as a y value: the ball's bottom reaching it counts as a landing.
     */
    private float maxGoUp;
    /**
     * Set at each bounce and cleared once the ball's bottom climbs above half of maxGoUp;
     * drawLines uses it to jitter the second ring.
     */
    private boolean isDown;

    /**
     * 生成重置的动画圆
     */
    private void drawDown(Canvas canvas) {
        //初始化画笔
        Paint bgPaint = new Paint();
        //抗锯齿
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        canvas.drawCircle(mCurPoint.x, mCurPoint.y, radius, bgPaint);
        // Free fall with acceleration 0.2 per frame: y = startPointY + 0.1*accelFrame². For
        // example, at accelFrame=10 the ball is 10 px below its start.
        if (isCountingFallFrame) {
            decelFrame = 0;
            velocity = 0;
            accelerationAngle = 0;
            accelFrame++;
            mCurPoint.y = startPointY + (float) (Math.pow(accelFrame, 2) * 0.2f) / 2.0f;
            // On landing, the fall's last speed seeds the upward bounce, and the frame count
            // restarts.
            if (mCurPoint.y + radius >= maxGoUp) {
                isCountingFallFrame = false;
                //获取末速度
                velocity = 0.2f * accelFrame;
                accelerationAngle = angle;
                accelFrame = 0;
            }
        } else {
            //力回弹  自由落体运动
            decelFrame++;
            // Height above the bottom edge follows velocity*t - 0.125*t², measured from the width
            // minus radius rather than from maxGoUp.
            mCurPoint.y = getWidth() - radius - (float) (velocity * decelFrame - Math.pow(decelFrame, 2) * 0.25 / 2.0);
            if (mCurPoint.y + radius >= maxGoUp) {
                //取反给初速度
                velocity = (0.25f * decelFrame - velocity - 1);
                decelFrame = 0;
                //力回弹
                if (velocity <= 0) {
                    // Once the bounces die out, the swing resumes in this same frame, with a
                    // stronger deceleration and starting from 185 degrees.
                    deceleration = 0.25f;
                    phase = 0;

                    // With the floor at the full width, the ball's outer edge touches the view's
                    // edge; with 0.85, it sits 0.15 of the width inside.
                    orbitRadius = maxGoUp - getWidth() / 2 - radius;
                    accelerationAngle = 180 + 5;
                    isCountingFallFrame = false;
                    drawMove(canvas);
                } else {
                    isDown = true;
                }
            } else if ((mCurPoint.y + (float) (radius)) <= maxGoUp / 2.0f) {
                isDown = false;
            }
        }
        // Scheduling the next frame from inside onDraw is what keeps the animation loop running.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 10);


    }


    /**
     * Distance from the view center to the ball's center while swinging; it is first set on window
     * focus and later from the floor of the last fall.
     */
    private float orbitRadius;

    /**
     * 生成末端的动画圆
     */
    private void drawMove(Canvas canvas) {
        // Clearing isDown stops the second ring's jitter as soon as the swing resumes.
        isDown = false;
        // Outside 0 to 360, the ball is not drawn and mCurPoint keeps its last position, which the
        // next fall starts from.
        if (angle <= 360 && angle >= 0) {

            //初始化画笔
            Paint bgPaint = new Paint();
            //抗锯齿
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.WHITE);
            final GeometryPoints centerPoint = new GeometryPoints(getWidth() / 2, getWidth() / 2);
            mCurPoint = GeometryUtils.getSameAngleDifferRadius(angle, orbitRadius, centerPoint);
            canvas.drawCircle(mCurPoint.x, mCurPoint.y, radius, bgPaint);
        }
        if (isCountingFallFrame) {
            decelFrame = 0;
            velocity = 0;
            accelerationAngle = 0;
            accelFrame++;
            // The angle accelerates from 0 as 0.1*accelFrame² degrees, passing 180 at accelFrame=43.
            angle = (float) (Math.pow(accelFrame, 2) * 0.2f) / 2.0f;
            // At frame 43, the angle is 184.9, so velocity becomes 8.6 and the decelerated stage
            // starts from 184.9 degrees.
            if (angle > 180) {
                isCountingFallFrame = false;
                //获取末速度
                velocity = 0.2f * accelFrame;
                accelerationAngle = angle;
                accelFrame = 0;
            }
        } else {
            decelFrame += 1;
            // After the first half turn the angle follows a decelerated motion from
            // accelerationAngle. It reverses direction with a speed gain of 1 whenever it crosses
            // the point mirrored about 180 degrees.
            angle = accelerationAngle + (float) (velocity * decelFrame - deceleration * Math.pow(decelFrame, 2) / 2.0f);
            if (accelerationAngle > 180 && angle < 360 - accelerationAngle) {
                //取反给初速度
                velocity = (deceleration * decelFrame - velocity + 1);
                accelerationAngle = angle;
                decelFrame = 0;
            } else if (accelerationAngle < 180 && angle > 360 - accelerationAngle) {
                //取反给初速度
                velocity = (deceleration * decelFrame - velocity + 1);
                accelerationAngle = angle;
                decelFrame = 0;
            }
        }

        // Continuing that example, 184.9 + 8.6*34 - 0.1*34² = 361.7 at decelerated frame 34,
        // before any reversal, so the first swing flows straight into a fall.
        if (angle > 360) {
            phase = 1;
            if (isLeft) {
                maxGoUp = getWidth();
            } else {
                maxGoUp = (float) (getWidth() - getWidth() * 0.15);
            }
            // The fall starts from the last drawn height, and drawDown runs in this same frame to
            // draw the ball and post the next redraw.
            startPointY = mCurPoint.y;
            isLeft = !isLeft;
            isCountingFallFrame = true;
            drawDown(canvas);
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 10);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (!sizeInitialized) {
                // Runs once, when the width is known; for a 200 px view with ball radius 10, the
                // orbit radius is 100 - 31.6 - 10 = 58.4.
                orbitRadius = (float) (getWidth() / 2 - getWidth() * 0.158 - radius);
                maxGoUp = getWidth();
                sizeInitialized = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ball radius is recomputed each frame as a twentieth of the width, for example 10 px
        // for a 200 px view.
        radius = getWidth() / 20;
        drawLines(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Outside EXACTLY, the size is the view's current width plus padding, which before the
            // first layout is just the padding; AT_MOST then caps it at the spec size.
            result = getWidth() + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Follows the same rule as the width, using the current height and vertical padding.
            result = getHeight() + getPaddingTop()
                    + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setBackgroundStep(float step) {
        // The step is scaled by 4 and truncated: 0.6 gives level 2, which shows three rings, and
        // 1.0 gives 4, which shows all five.
        mLevel = (int) (step * 4);
        postInvalidate();
        System.out.println("showBackgroundStep:" + mLevel);

    }

    /**
     * Triggers one redraw, which starts the self-scheduling frame loop; motion fields are not
     * reset, so a restart resumes from where it stopped.
     */
    public void startAnimation() {
        mRunning = true;
        postInvalidate();
    }

    /**
     * Only clears the flag; the loop ends at the next draw because no motion method runs to
     * schedule another frame.
     */
    public void stopAnimation() {
        mRunning = false;
    }


}
