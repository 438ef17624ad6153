/*
 * Shows one editable shape on a transparent SurfaceView stacked above the window, and turns
 * touches into edits of a GeometryInfo, which holds the points, the undo history and the hit
 * tests. onTouch passes a down to handleTouchDown, which picks a touchMode and saves an undo
 * snapshot; moves then drag a vertex, move the whole shape, rotate it or pinch-scale it, and the
 * up may close a custom polygon. Every change is drawn by redrawCanvas, which locks the holder's
 * canvas and repaints it all. The shape is built only once the view has a size, and
 * revertToDefaultPoints rebuilds it from the points cloned in setGeometryPoints.
 */
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xm.ui.widget.drawgeometry.listener.GeometryInterface;
import com.xm.ui.widget.drawgeometry.listener.RevokeStateListener;
import com.xm.ui.widget.drawgeometry.model.GeometryInfo;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.uilibrary.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在视图上绘制几何图形，支持拖动顶点、整体移动、双指缩放、旋转及撤销等操作。
 */
public class DrawGeometry extends SurfaceView implements View.OnTouchListener, GeometryInterface {

    /**
     * Drawable for the rotate handle; its size is also passed to createGeometry each time a shape
     * is built.
     */
    private int rotateIconId;
    /**
     * Base paint colour, restored after a flash from setTwinkle ends.
     */
    private int lineColor;
    private GeometryInfo geometryInfo;
    private SurfaceHolder surfaceHolder;
    private Paint paint;
    /**
     * Finger position from the last handled event; it is null between gestures.
     */
    private GeometryPoints touchPoint;
    private int touchMode = 0;//触摸模式(0.移动 1.拉伸 2.闭合点位  3.旋转)
    private float scale = 1;
    /**
     * Private clones of the points given to setGeometryPoints, so edits to the live shape never
     * change what revertToDefaultPoints restores.
     */
    private GeometryPoints[] defaultPoints;
    private RevokeStateListener revokeStateListener;
    private boolean showPoints = true;
    private boolean showRotate = true;
    private boolean supportOperation = true;
    /**
     * Timer behind setTwinkle; twinkleCount counts its ticks and picks the colour of each one.
     */
    private Timer twinkleTimer;
    private int twinkleCount;
    /**
     * Distance between the two fingers when the second one went down; pinch scale is measured
     * against it.
     */
    private float initialDistance = 1;
    private int gestureState = 0;//手势状态(0.无 1.单指 2.双指缩放)
    private int geometryType;
    /**
     * Set once a shape has been built on window focus, so later focus changes do not rebuild it.
     */
    private boolean geometryCreated;
    private int direction;
    /**
     * Direction given to initDirection, which revertToDefaultPoints restores.
     */
    private int initialDirection;

    public DrawGeometry(Context context) {
        super(context);
        initView(null, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    /**
     * 重绘画布
     */
    private void redrawCanvas() {
        // The canvas is null when the surface is not ready, and the frame is then skipped.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Both clears wipe the last frame, so what is drawn next lands on a transparent surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        // SRC replaces pixels instead of blending, so the faint fill and the stronger outline do
        // not build on each other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Path path = geometryInfo.createGeometryPath();
        if (path != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(50);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            if (supportOperation) {
                // The dashed outline marks an editable shape; once set, the dash stays on the
                // paint until the points loop resets it.
                paint.setPathEffect(new DashPathEffect(new float[]{4, 8}, 1));
            }
            paint.setAlpha(200);
            canvas.drawPath(path, paint);
        }
        if (showPoints && supportOperation) {
            for (int i = 0; i < geometryInfo.getPointsCount(); i++) {
                GeometryPoints point = geometryInfo.getPoints(i);
                // While the custom polygon is open, its first point is drawn hollow to show where
                // to tap to close it.
                if (i == 0 && !geometryInfo.isClosed() && geometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM) {//未闭合多边形的起点
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    if (geometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_LINE) {//线
                        if (geometryInfo.getDirection() == 1 || geometryInfo.getDirection() == 2) {//需要显示方向
                            if (i == 0) {//起点
                                paint.setColor(Color.GREEN);
                            } else {
                                paint.setColor(lineColor);
                            }
                        }
                    }
                    paint.setStyle(Paint.Style.FILL);
                }
                paint.setPathEffect(null);
                canvas.drawCircle(point.x, point.y, 10, paint);
            }
        }

        // The direction path uses whatever colour, alpha and dash the paint was left with by the
        // steps above.
        if (geometryInfo.getDirection() != 0) {//路径方向
            Path operationPath = geometryInfo.getDirectionPath();
            if (operationPath != null) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(operationPath, paint);
            }
        }
        if (supportOperation && showRotate && geometryInfo.isSupportRotate()) {//是否绘制旋转坐标
            // Decoded again on every redraw and drawn centred on the rotate position from
            // GeometryInfo.
            Bitmap rotateBitmap = BitmapFactory.decodeResource(getResources(), rotateIconId);
            canvas.drawBitmap(rotateBitmap, geometryInfo.getOperationPoints().x - rotateBitmap.getWidth() / 2,
                    geometryInfo.getOperationPoints().y - rotateBitmap.getWidth() / 2, paint);
        }
        // Posting releases the lock; without it the next lockCanvas would not get a canvas.
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 初始化
     */
    private void initView(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
        surfaceHolder = getHolder();
        geometryInfo = new GeometryInfo();
        paint = new Paint();
        // setColor just below replaces this alpha with the colour's own alpha.
        paint.setAlpha(100);
        paint.setColor(lineColor);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.FILL);// 填充
        paint.setAntiAlias(true);
        setFocusable(true);
        setOnTouchListener(this);
        // Stacking the surface above the window and giving it a translucent format lets the
        // content under the view show through the shape.
        setZOrderOnTop(true);// 置于顶层
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);// 背景透明
    }

    /**
     * 读取配置
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The defaults are the built-in rotate icon, red, and type 0; recycle returns the
        // TypedArray once it has been read.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DrawGeometry, defStyle, 0);
        rotateIconId = attributes.getResourceId(R.styleable.DrawGeometry_rotate_ico, R.mipmap.ic_xm_ui_rotate);
        lineColor = attributes.getColor(R.styleable.DrawGeometry_line_color, Color.RED);
        geometryType = attributes.getInteger(R.styleable.DrawGeometry_geometry_type, 0);
        attributes.recycle();
    }

    /**
     * 初始化geometry
     */
    private void initGeometry() {
        // GEOMETRY_NULL means no shape is chosen yet, so nothing is created.
        if (geometryInfo.getGeometryType() != GeometryInfo.GEOMETRY_NULL) {
            // The bitmap is loaded only for its size and is recycled once the shape is built.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), rotateIconId);
            geometryInfo.createGeometry(defaultPoints, this.getWidth(), this.getHeight(),
                    bitmap.getWidth(), bitmap.getHeight());
            redrawCanvas();
            bitmap.recycle();
            // This stays false while no type is set, so the next focus gain tries again.
            geometryCreated = true;
        }
    }

    /**
     * 计算双指之间的距离
     *
     * @return 双指之间的距离
     */
    private float pointerDistance(MotionEvent event) {
        // Needs a second pointer; fingers at (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return  (float) Math.sqrt(x * x + y * y);
    }

    /*****触摸事件****/

    /**
     * 单指交互:按下
     */
    private boolean handleTouchDown(MotionEvent event) {
        // Checks run in order: vertex hit, then inside the shape, then a new point on an open
        // custom polygon, then the rotate handle, so an earlier match wins.
        gestureState = 1;
        touchPoint = new GeometryPoints(event.getX(), event.getY());
        if (geometryInfo.pointIsIntersection(touchPoint)) {//是否触摸到点位
            if (geometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM) {
                // A tap on the first point of an open polygon with at least 3 points only readies
                // a close, which handleTouchUp then carries out.
                if (geometryInfo.isSelectedFirstItem() && geometryInfo.getPointsCount() >= 3 && !geometryInfo.isClosed()) {
                    touchMode = 2;//调整闭合点位
                } else {
                    touchMode = 1;//调整顶点位置
                }
            } else {
                touchMode = 1;//拖动
            }
        } else if (geometryInfo.pointInside(touchPoint)) {//是否点击到图形的内部
            touchMode = 0;//移动
        } else if (geometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM && !geometryInfo.isClosed()) {//生成新点
            // The state before the new point is saved, so undo removes it; as for a closing tap,
            // later moves change nothing until the finger lifts.
            if (geometryInfo.addOperationPointsToHistory() && revokeStateListener != null) {
                revokeStateListener.onRevokeEnable(true);
            }
            touchMode = 2;
            geometryInfo.addCustomAllPoints(touchPoint);
            redrawCanvas();
            return true;
        } else if (geometryInfo.isRotate(touchPoint)) {//选择旋转坐标
            touchMode = 3;
        } else{
            // Nothing was hit, so the down is not consumed and no edit starts.
            return false;
        }
        // The snapshot is saved before any move changes the shape, so one undo step reverts the
        // whole gesture.
        if (geometryInfo.addOperationPointsToHistory()) {//保留历史操作记录
            if (revokeStateListener != null) {
                revokeStateListener.onRevokeEnable(true);
            }
        }
        return true;
    }

    /**
     * 单指交互:移动
     */
    private boolean handleTouchMove(MotionEvent event) {
        if (gestureState == 2) {
            float distance = pointerDistance(event);
            if (distance > 10.f) {
                // The square root damps the pinch: fingers that start 100 px apart and reach 400
                // px give a ratio of 4 and a scale of 2.
                scale = (float) Math.sqrt(distance / initialDistance);
                if (geometryInfo.setScale(scale)) {
                    redrawCanvas();
                }
            }
        } else if (gestureState == 1) {
            if (touchMode == 0) {//整体移动
                // Delta from the previous event; touchPoint is updated after the redraw below, so
                // each move shifts only by its own step, e.g. (100,100) to (110,95) moves by
                // (10,-5).
                float moveX = event.getX() - touchPoint.x;
                float moveY = event.getY() - touchPoint.y;
                geometryInfo.moveAllPoints(moveX, moveY);
            } else if (touchMode == 1) {//移动顶点
                geometryInfo.changeGeometry(touchPoint);
            }
            // In mode 2 nothing moves, so the tapped first point stays put until lift closes the
            // polygon, and a newly added point stays where it was tapped.
            if (touchMode != 2) {//判断是否形成闭合
                redrawCanvas();
                // The rotation below uses this new position, and its result is drawn by the next
                // move's redraw.
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                if (touchMode == 3) {
                    geometryInfo.rotateCenterOfGeometry(touchPoint);
                }
            }
        }
        return true;
    }

    /**
     * 单指交互:抬起
     */
    private void handleTouchUp(MotionEvent event) {
        // The polygon closes only when the lift follows a tap on its first point while it is open
        // and has at least 3 points.
        if (!geometryInfo.isClosed() && geometryInfo.pointIsIntersection(touchPoint)
                && geometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM && geometryInfo.isSelectedFirstItem()
                && geometryInfo.getPointsCount() >= 3) {//多边形闭合处理
            // After closing, taps outside the shape no longer add points, since handleTouchDown
            // adds only while the polygon is open.
            geometryInfo.setClosed(true);
            geometryInfo.changeGeometry(geometryInfo.getPointsCount(), geometryInfo.getPoints(0));
            redrawCanvas();
        }
        // touchPoint is cleared so the next gesture starts from its own down.
        touchPoint = null;
    }

    /****暴露接口****/

    public void setOnRevokeStateListener(RevokeStateListener revokeStateListener) {
        this.revokeStateListener = revokeStateListener;
    }

    /**
     * Flashes the outline for about 4 s: the first tick comes after 100 ms, then one comes every
     * 200 ms for 20 ticks, and a new call first cancels a running timer.
     */
    public void setTwinkle(final int color) {
        if (twinkleTimer != null) {
            twinkleTimer.cancel();
            twinkleTimer = null;
        }
        twinkleTimer = new Timer();
        twinkleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Even ticks show the flash colour and odd ticks the base colour; each tick
                // redraws from the timer's thread.
                if (twinkleCount % 2 == 0) {
                    paint.setColor(color);
                } else {
                    paint.setColor(lineColor);
                }
                twinkleCount++;
                // After the 20th tick the timer stops, the count resets and the base colour
                // returns.
                if (twinkleCount >= 20) {
                    if (twinkleTimer != null) {
                        twinkleTimer.cancel();
                        twinkleTimer = null;
                    }
                    twinkleCount = 0;
                    paint.setColor(lineColor);
                }
                redrawCanvas();
            }
        }, 100, 200);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hands the type read from the layout attributes to GeometryInfo once inflation is done.
        if (geometryInfo != null) {
            geometryInfo.setGeometryType(geometryType);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With operation off, all touches pass through unhandled.
        if (!supportOperation) {
            return false;
        }
        // The mask strips the pointer index, so a second finger's down and up match the POINTER
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return handleTouchDown(event);

            case MotionEvent.ACTION_MOVE:
                return handleTouchMove(event);

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch sets the state to 0, so the remaining finger moves
                // nothing until a new down.
                gestureState = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                initialDistance = pointerDistance(event);
                // A second finger closer than 10 px starts no pinch, which also keeps the scale
                // ratio from dividing by a tiny distance.
                if (initialDistance > 10f) {
                    gestureState = 2;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel is handled like a lift, so touchPoint is cleared either way.
                handleTouchUp(event);

            default:
                break;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On the first focus the view already has a size, which createGeometry needs to place the
        // shape.
        if (hasWindowFocus && !geometryCreated) {
            initGeometry();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The surface is drawn only through redrawCanvas, not here.
        super.onDraw(canvas);
    }

    /**
     * 重置视图
     */
    public void revertToDefaultPoints() {
        if (defaultPoints != null) {//恢复到默认
            // The history is cleared (GeometryInfo is given the default points) and the listener
            // is told further down that undo is off.
            geometryInfo.clearOperationHistory(defaultPoints);
            int length = defaultPoints.length;
            // Clones again, so the restored shape never shares point objects with defaultPoints.
            GeometryPoints[] points = new GeometryPoints[length];
            for (int i = 0; i < length; i++) {
                try {
                    points[i] = defaultPoints[i].clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            this.direction = initialDirection;
            // The type comes from the number of default points, as in setGeometryPoints.
            geometryInfo.setGeometryType(length);
            Bitmap rotateBitmap = BitmapFactory.decodeResource(getResources(), rotateIconId);
            geometryInfo.createGeometry(points, this.getWidth(), this.getHeight(),
                    rotateBitmap.getWidth(), rotateBitmap.getHeight());
            geometryInfo.setDirection(this.direction);
            redrawCanvas();
            rotateBitmap.recycle();
        }
        // This runs even without default points, so undo is reported off in every case.
        if (revokeStateListener != null) {
            revokeStateListener.onRevokeEnable(false);
        }
    }

    /**
     * 设置方向
     */
    public void setDirection(int directionValue) {
        this.direction = directionValue;
        // It redraws only when GeometryInfo reports that the direction was applied.
        if (geometryInfo.setDirection(directionValue)) {
            redrawCanvas();
        }
    }

    public void initDirection(int directionValue) {
        // Also stored as the value revertToDefaultPoints returns to.
        this.initialDirection = directionValue;
        setDirection(directionValue);
    }

    /**
     * 根据中心位置旋转
     *
     * @param fromDegrees 旋转角度
     */
    public void rotateCenterOfPoints(float fromDegrees) {
        // It turns the shape about the middle of the view; zero degrees only redraws.
        if(fromDegrees != 0) {
            GeometryPoints point = new GeometryPoints(getWidth()/2, getHeight()/2);
            geometryInfo.rotateCenterOfPoints(point, fromDegrees);
            redrawCanvas();
        }
        redrawCanvas();
    }

    /**
     * This and the next two setters act on the next redraw or touch, as they do not redraw by
     * themselves.
     */
    public void setShowPoint(boolean show) {
        this.showPoints = show;
    }

    public void setShowRotate(boolean show) {
        this.showRotate = show;
    }

    /**
     * When off, touches are ignored and redraws skip the dashes, vertex dots and rotate handle.
     */
    public void setSupportOperation(boolean support) {
        this.supportOperation = support;
    }

    @Override
    public void setGeometryPoints(GeometryPoints[] geometryPoints) {
        if (geometryPoints != null) {
            // Kept as clones for revertToDefaultPoints, while the caller's array itself builds the
            // shape.
            defaultPoints = new GeometryPoints[geometryPoints.length];
            for (int i = 0; i < geometryPoints.length; i++) {
                try {
                    defaultPoints[i] = geometryPoints[i].clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            // The point count is used as the geometry type.
            setGeometryType(geometryPoints.length, geometryPoints);
        }
    }

    public void setLineColor(int color) {
        lineColor = color;
        // It takes effect on the next redraw, and a running flash ends on this colour.
        paint.setColor(lineColor);
    }

    public void setGeometryType(int geometryType) {
        // With no points, GeometryInfo builds the shape for this type without given coordinates.
        setGeometryType(geometryType, null);
    }

    public boolean setGeometryType(int geometryType, GeometryPoints[] points) {
        geometryInfo.setGeometryType(geometryType);
        // A width of 0 means the view is not laid out yet: only the type is stored, false is
        // returned, and the shape is built later on first focus.
        if(getWidth() != 0) {//是否已初始化(基类固有方法)
            // The old shape is saved first, so undo can bring it back.
            if (geometryInfo.addOperationPointsToHistory()) {
                if (revokeStateListener != null) {
                    revokeStateListener.onRevokeEnable(true);
                }
            }
            Bitmap rotateBitmap = BitmapFactory.decodeResource(getResources(), rotateIconId);
            geometryInfo.createGeometry(points, this.getWidth(), this.getHeight(),
                    rotateBitmap.getWidth(), rotateBitmap.getHeight());
            redrawCanvas();
            if (!rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            }
            return true;
        }
        return false;
    }

    /**
     * 撤销到上一个操作步骤
     */
    public void retreatToPreviousOperationPoints() {
        // It redraws only when a saved step was restored, and reports undo off once no history is
        // left.
        if (geometryInfo.retreatToPreviousOperationPoints()) {
            redrawCanvas();
        }
        if (!geometryInfo.hasOperationHistoryPoints()) {
            if (revokeStateListener != null) {
                revokeStateListener.onRevokeEnable(false);
            }
        }
    }

    /**
     *获取所有顶点
     */
    @Override
    public GeometryPoints[] getAllPoints() {
        // Returns null when GeometryInfo is null.
        if(geometryInfo != null) {
            return geometryInfo.getAllPoints();
        }
        return null;
    }

    /**
     * 获取顶点
     */
    @Override
    public List<GeometryPoints> getVertex() {
        // Vertex list as GeometryInfo keeps it.
        return geometryInfo.getAllPoint();
    }
}
