/*
 * Holds one editable shape on a view: its vertices, an unrotated copy of them, a bounding-box
 * centre and a rotate handle, with methods to create, hit-test, move, drag a vertex, scale,
 * rotate, undo and turn the result into a Path. setGeometryType must run first, because it sizes
 * the vertex arrays and picks the direction-path kind; createGeometry then fills the vertices,
 * either from supplied points or from a default layout derived from the view size, and builds the
 * centre and handle. Edits that change the displayed vertices (changeGeometry, moveAllPoints,
 * setScale) rebuild originalPoints by subtracting rotationAngle and then move the handle.
 * rotateCenterOfGeometry works the other way, rebuilding allPoints from originalPoints plus the
 * angle. pointIsIntersection stores the hit vertex in selectedIndex, which the one-argument
 * changeGeometry then edits, and addOperationPointsToHistory with retreatToPreviousOperationPoints
 * form an undo stack of vertex snapshots.
 */
package com.xm.ui.widget.drawgeometry.model;

import android.graphics.Path;

import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 几何图形信息类
 * 
 */
public class GeometryInfo {

    /**
     * Each type code also sets the length of both vertex arrays in setGeometryType, so every type
     * gets at least as many slots as its vertex count; for example, the trapezoid (10) gets ten
     * slots for its four vertices.
     */
    public static final int GEOMETRY_NULL = 0; // 空图形
    public static final int GEOMETRY_CIRCULAR = 1; // 圆形（可移动）
    public static final int GEOMETRY_LINE = 2; // 线（可移动）
    public static final int GEOMETRY_TRIANGLE = 3; // 三角型（可移动、可缩放）
    public static final int GEOMETRY_RECTANGLE = 4; // 矩形（可移动、可缩放）
    public static final int GEOMETRY_PENTAGON = 5; // 五边型（可移动、可缩放）
    public static final int GEOMETRY_L = 6; // L字型（可移动、可缩放）
    public static final int GEOMETRY_AO = 8; // 凹形（可移动、可缩放）
    public static final int GEOMETRY_CUSTOM = 9; // 自定义多边形（可移动）
    public static final int GEOMETRY_TRAPEZOID = 10; // 梯型（可移动、可缩放）
    public static final int GEOMETRY_TRAPEZOID_SMALL = 11; // 梯型_小（可移动、可缩放）
    public static final int GEOMETRY_RECTANGLE_SMALL = 12; // 矩形_小（可移动、可缩放）
    public static final int GEOMETRY_TRAPEZOID_NO_MATCH = 13; // 梯型_非匹配（可移动、可缩放）

    /**
     * addCustomAllPoints closes a custom shape as soon as it holds this many points, so the write
     * index stays within the nine slots that type 9 allocates.
     */
    public static final int MAX_CUSTOM_COUNT = 8; // 最大自定义点的数量


    /**
     * Only the first pointsCount slots are vertices, and slot i of this array and of
     * originalPoints describe the same vertex: the edit methods keep originalPoints[i] as
     * allPoints[i] turned back by rotationAngle about centerPoints.
     */
    private GeometryPoints[] allPoints; // 所有顶点（可能已缩放和旋转）
    private GeometryPoints[] originalPoints; // 原始顶点（未旋转）
    private GeometryPoints rotateHandle; // 旋转点
    private DirectionPath directionPath; // 方向路径

    private int geometryType = 0; // 形状类型
    private int pointsCount; // 顶点数量
    /**
     * Set only on a hit in pointIsIntersection and reset to -1 by reset(), so a miss leaves the
     * previous selection in place.
     */
    private int selectedIndex = -1; // 当前选中顶点索引
    private int direction = 0; // 方向类型
    /**
     * Angle from the centre to unrotated vertex 0, recomputed on every updateRotateHandle call;
     * rotation angles are measured relative to it.
     */
    private float startAngle; // 旋转起始角度
    /**
     * Degrees in the range 0 to 360, produced by rotateCenterOfGeometry and subtracted whenever
     * originalPoints is rebuilt from the displayed vertices.
     */
    private float rotationAngle = 0; // 旋转偏移角度
    private float scale; // 缩放比例
    /**
     * createGeometry sets this to the view width; setScale refuses to enlarge once
     * centerPoints.radius is already above it.
     */
    private float maxRadius; // 最大半径（缩放限制）
    /**
     * setScale refuses to shrink once centerPoints.radius is already below this many pixels.
     */
    private float minRadius = 200; // 最小半径（缩放限制）
    /**
     * Extra distance added beyond vertex 0 when placing the rotate handle; it is set after
     * createGeometry has placed the handle, so it first shows on the next handle update.
     */
    private float radiusMargin; // 半径额外边距
    private boolean closed; // 是否闭合
    private GeometryPoints centerPoints; // 图形中心点
    private boolean supportRotate = false; // 是否支持旋转
    private Path geometryPath; // 图形路径

    /**
     * Used as a stack: each snapshot is appended, and undo removes and restores the last one;
     * reset() does not clear it, so snapshots survive a change of type.
     */
    private List<OperationHistoryInfo> operationHistory; // 历史绘制点记录

    /**
     * Recorded only by the five-argument createGeometry; they are the limits passed to
     * checkLegality and the view size that undo hands back to createGeometry.
     */
    private int boundWidth;
    private int boundHeight;

    /**
     * 构造函数，初始化成员变量
     */
    public GeometryInfo() {
        // pointsCount is still 0 here, so both arrays start empty; setGeometryType allocates the
        // real ones.
        allPoints = new GeometryPoints[pointsCount];
        originalPoints = new GeometryPoints[pointsCount];
        centerPoints = new GeometryPoints(0, 0, 0);
        operationHistory = new ArrayList<>();
    }

    /**
     * 记录操作之前的点信息，并将操作之前的所有点信息存入列表
     *
     * @return 是否记录并存储成功
     */
    public boolean addOperationPointsToHistory() {
        // A snapshot is refused when there are no vertices, the array is shorter than the count,
        // or the history list is missing.
        if (allPoints == null || allPoints.length < pointsCount || pointsCount <= 0 || operationHistory == null) {
            return false;
        }
        OperationHistoryInfo historyInfo = new OperationHistoryInfo();
        // Points are cloned so that later in-place edits such as moveAllPoints cannot alter the
        // stored snapshot; a null vertex among the first pointsCount aborts without storing
        // anything.
        GeometryPoints[] points = new GeometryPoints[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            try {
                if (allPoints[i] == null) {
                    return false;
                }
                points[i] = allPoints[i].clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        historyInfo.setOperationPoints(points);
        historyInfo.setDirection(direction);
        historyInfo.setPointsCount(pointsCount);
        historyInfo.setClosed(closed);
        // The snapshot keeps the count and the closed flag because an open custom shape must be
        // restored with the same number of points and reopened.
        operationHistory.add(historyInfo);
        return true;
    }

    /**
     * 修改图形
     * <p>
     * 判断是普通图形点还是圆形点，更新对应的点坐标或半径，并重新计算中心点和旋转点
     *
     * @param operationPoint 当前操作点
     */
    public void changeGeometry(GeometryPoints operationPoint) {
        // selectedIndex comes from the last successful pointIsIntersection call; while it is -1
        // the call does nothing.
        changeGeometry(selectedIndex, operationPoint);
    }

    /**
     * 清空编辑几何前对应的点
     *
     * @param geometryPoints 几何图形点的坐标
     */
    public void clearOperationHistory(GeometryPoints[] geometryPoints) {
        // Empties the whole undo stack; the argument is not read.
        if (operationHistory != null) {
            operationHistory.clear();
        }
    }

    /**
     * 创建几何图形（默认顶点）
     *
     * @param width  宽度
     * @param height 高度
     */
    public void createGeometry(int width, int height) {
        // A null point array makes every type fall back to its default layout for this view size.
        createGeometry(null, width, height);
    }

    /**
     * 根据几何类型、宽度和高度创建几何图形，并设置半径边距
     *
     * @param width        宽度
     * @param height       高度
     * @param margin       半径边距
     * @param radiusMargin 未使用
     */
    public void createGeometry(int width, int height, int margin, int radiusMargin) {
        createGeometry(width, height);
        // Unlike the five-argument overload, this one does not record boundWidth and boundHeight.
        this.radiusMargin = margin;
    }

    /**
     * 根据几何类型创建图形
     * 如果顶点数组为null或顶点个数不符，则使用默认顶点
     * 生成顶点后更新中心点和旋转手柄
     *
     * @param geometryPoints 几何点数组
     * @param width          宽度
     * @param height         高度
     */
    public void createGeometry(GeometryPoints[] geometryPoints, int width, int height) {
        boolean useNew = true;
        // The view width becomes the growth limit that setScale checks against.
        maxRadius = width;
        if (geometryType == GEOMETRY_LINE) { // 线类型
            // pointsCount must be set before setPointAt, which ignores any index at or beyond it.
            pointsCount = 2;
            if (geometryPoints == null || geometryPoints.length != 2) {
                setPointAt(0, new GeometryPoints(width * 3 / 4, height / 4));
                setPointAt(1, new GeometryPoints(width / 4, height * 3 / 4));
                useNew = false;
            }
            supportRotate = false;
        } else if (geometryType == GEOMETRY_TRIANGLE) { // 三角形
            pointsCount = 3;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 3) {
                // Integer division happens first; for a 1080×900 view the three vertices lie 300
                // px from (540, 450), 120 degrees apart.
                float radius = height / 3;
                setPointAt(0, GeometryUtils.getSameAngleDifferRadius(0, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(1, GeometryUtils.getSameAngleDifferRadius(240, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(2, GeometryUtils.getSameAngleDifferRadius(120, radius, new GeometryPoints(width / 2, height / 2)));
                useNew = false;
            }
            supportRotate = true;
        } else if (geometryType == GEOMETRY_CIRCULAR) { // 圆形
            pointsCount = 1;
            closed = true;
            // A circle's centre is not taken from a bounding box, because updateCenterFromBounds
            // returns early for circles.
            centerPoints.x = width / 2;
            centerPoints.y = height / 2;
            if (geometryPoints == null || geometryPoints.length != 1) {
                // A circle has one point: its position is the circle centre and its radius field
                // is the drawn radius, here a quarter of the height.
                setPointAt(0, new GeometryPoints(width / 2, height / 2, height / 4));
                useNew = false;
            }
            supportRotate = false;
        } else if (geometryType == GEOMETRY_RECTANGLE) { // 矩形
            pointsCount = 4;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 4) {
                setPointAt(0, new GeometryPoints(width / 4, height / 4));
                setPointAt(1, new GeometryPoints(width / 4, height * 3 / 4));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 3 / 4));
                setPointAt(3, new GeometryPoints(width * 3 / 4, height / 4));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_PENTAGON) { // 五边形
            pointsCount = 5;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 5) {
                float radius = height / 3;
                setPointAt(0, GeometryUtils.getSameAngleDifferRadius(0, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(1, GeometryUtils.getSameAngleDifferRadius(288, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(2, GeometryUtils.getSameAngleDifferRadius(216, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(3, GeometryUtils.getSameAngleDifferRadius(144, radius, new GeometryPoints(width / 2, height / 2)));
                setPointAt(4, GeometryUtils.getSameAngleDifferRadius(72, radius, new GeometryPoints(width / 2, height / 2)));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_L) { // L型
            pointsCount = 6;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 6) {
                setPointAt(0, new GeometryPoints(width / 4, height / 4));
                setPointAt(1, new GeometryPoints(width / 4, height * 3 / 4));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 3 / 4));
                setPointAt(3, new GeometryPoints(width * 3 / 4, height / 2));
                setPointAt(4, new GeometryPoints(width / 2, height / 2));
                setPointAt(5, new GeometryPoints(width / 2, height / 4));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_AO) { // 凹型
            pointsCount = 8;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 8) {
                setPointAt(0, new GeometryPoints(width / 4, height / 5));
                setPointAt(1, new GeometryPoints(width / 4, height * 4 / 5));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
                setPointAt(3, new GeometryPoints(width * 3 / 4, height * 3 / 5));
                setPointAt(4, new GeometryPoints(width / 2, height * 3 / 5));
                setPointAt(5, new GeometryPoints(width / 2, height * 2 / 5));
                setPointAt(6, new GeometryPoints(width * 3 / 4, height * 2 / 5));
                setPointAt(7, new GeometryPoints(width * 3 / 4, height / 5));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_TRAPEZOID) // 梯形
        {
            pointsCount = 4;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 4) {
                setPointAt(0, new GeometryPoints(width / 3, height / 5));
                setPointAt(1, new GeometryPoints(width / 4, height * 4 / 5));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
                setPointAt(3, new GeometryPoints(width * 2 / 3, height * 1 / 5));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_TRAPEZOID_SMALL) // 小梯形
        {
            pointsCount = 4;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 4) {
                setPointAt(0, new GeometryPoints(width / 3, height * 2 / 5));
                setPointAt(1, new GeometryPoints(width / 4, height * 4 / 5));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
                setPointAt(3, new GeometryPoints(width * 2 / 3, height * 2 / 5));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_RECTANGLE_SMALL) // 小矩形
        {
            pointsCount = 4;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 4) {
                setPointAt(0, new GeometryPoints(width / 4, height / 4));
                setPointAt(1, new GeometryPoints(width / 4, width / 2));
                setPointAt(2, new GeometryPoints(width * 3 / 4, width / 2));
                setPointAt(3, new GeometryPoints(width * 3 / 4, height / 4));
                useNew = false;
            }
        } else if (geometryType == GEOMETRY_TRAPEZOID_NO_MATCH) // 梯形
        {
            pointsCount = 4;
            closed = true;
            supportRotate = true;
            if (geometryPoints == null || geometryPoints.length != 4) {
                setPointAt(0, new GeometryPoints(width / 4, height / 5));
                setPointAt(1, new GeometryPoints(width * 7 / 24, height * 4 / 5));
                setPointAt(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
                setPointAt(3, new GeometryPoints(width * 2 / 3, height * 1 / 5));
                useNew = false;
            }
        } else { // 自定义图形
            // Every type not matched above, custom included, lands here; with no usable points it
            // starts an open shape of one point, while 1 to MAX_CUSTOM_COUNT supplied points are
            // taken as an already closed polygon.
            if (geometryPoints == null || geometryPoints.length < 1 || geometryPoints.length > MAX_CUSTOM_COUNT) {
                pointsCount = 1;
                closed = false;
                supportRotate = false;
                setPointAt(0, new GeometryPoints(width / 4, height / 4));
                useNew = false;
            } else {
                pointsCount = geometryPoints.length;
                closed = true;
                supportRotate = true;
            }
        }
        // 从原始数据中拿顶点
        if (useNew) {
            // Supplied points go through setPointAt, so the arrays hold clones and the caller's
            // array stays untouched by later edits.
            for (int i = 0; i < geometryPoints.length; i++) {
                setPointAt(i, geometryPoints[i]);
            }
        }
        // 更新中心点
        updateCenterFromBounds();
        // The handle is placed at offset 0, straight beyond unrotated vertex 0, and startAngle is
        // refreshed in the process.
        updateRotateHandle(0);
    }

    /**
     * 创建几何路径
     * <p>
     * 根据不同的几何类型，生成对应的路径，如圆形、直线、多边形等，并返回该路径的Path对象。
     *
     * @return 生成的几何路径，如果点集合为空则返回null
     */
    public Path createGeometryPath() {
        if (pointsCount <= 0) {
            return null;
        }
        // One Path object is reused across calls, so a caller that keeps the returned Path sees it
        // rebuilt on the next call.
        if (geometryPath == null) {
            geometryPath = new Path();
        }
        geometryPath.reset();
        // Vertices are passed through checkLegality with the recorded bounds before they are
        // drawn.
        checkAllPointsLegality();

        if (geometryType == GEOMETRY_LINE) { // 直线
            geometryPath.moveTo(allPoints[0].x, allPoints[0].y);
            // The loop runs from the last index down to 0, so the line is drawn from point 0 to
            // point 1 and back.
            for (int i = pointsCount - 1; i < pointsCount && i >= 0; i--) {
                geometryPath.lineTo(allPoints[i].x, allPoints[i].y);
            }
            geometryPath.close();
        } else if (geometryType == GEOMETRY_CIRCULAR) { // 圆形
            // 以第一个点为圆心、以其半径画圆
            geometryPath.addCircle(allPoints[0].x, allPoints[0].y, allPoints[0].radius, Path.Direction.CCW);
            geometryPath.close();
        } else if (geometryType == GEOMETRY_CUSTOM) {
            // Custom points are drawn in index order, skipping null slots, and the edge back to
            // point 0 is added only when the shape is closed.
            geometryPath.moveTo(allPoints[0].x, allPoints[0].y);
            for (int i = 1; i < pointsCount; i++) {
                if (allPoints[i] != null) {
                    geometryPath.lineTo(allPoints[i].x, allPoints[i].y);
                }
            }
            if (closed) {
                geometryPath.lineTo(allPoints[0].x, allPoints[0].y);
                supportRotate = true;
            }
            geometryPath.close();
        } else { // 多边形
            geometryPath.moveTo(allPoints[0].x, allPoints[0].y);
            // Fixed polygons are traced from vertex 0 through the remaining vertices in descending
            // index order, ending back at vertex 0.
            for (int i = pointsCount - 1; i < pointsCount && i >= 0; i--) {
                geometryPath.lineTo(allPoints[i].x, allPoints[i].y);
            }
            geometryPath.close();
        }
        // The direction overlay is rebuilt after every path rebuild, so it follows the current
        // vertices.
        updateDirection();
        return geometryPath;
    }

    /**
     * 获取所有点
     *
     * @return 点地址集合
     */
    public List<GeometryPoints> getAllPoint() {
        // The list is new but holds the shape's own point objects, each bounds-checked first, so
        // changing a returned point changes the shape.
        List<GeometryPoints> points = new ArrayList<>();
        for (int i = 0; i < allPoints.length; i++) {
            if (allPoints[i] != null) {
                allPoints[i].checkLegality(boundWidth, boundHeight);
                points.add(allPoints[i]);
            }
        }
        return points;
    }

    /**
     * 获取所有顶点数组
     *
     * @return 顶点数组
     */
    public GeometryPoints[] getAllPoints() {
        // The arrays can be longer than the vertex count (they are sized by the type code).
        return allPoints == null ? null : java.util.Arrays.copyOf(allPoints, pointsCount);
    }

    /**
     * 获取中心点坐标
     *
     * @return 中心点坐标
     */
    public GeometryPoints getCenterPoints() {
        // Returns the live object, which updateCenterFromBounds and setScale write into.
        return centerPoints;
    }

    /**
     * 获取方向类型
     *
     * @return 方向类型
     */
    public int getDirection() {
        return direction;
    }

    /**
     * 获取方向路径
     *
     * @return 方向路径对象，若未设置则返回null
     */
    public Path getDirectionPath() {
        if (directionPath != null) {
            return directionPath.getDirectionPath();
        }
        return null;
    }

    /**
     * 获取几何形状类型
     *
     * @return 几何形状类型
     */
    public int getGeometryType() {
        return geometryType;
    }

    /**
     * 获取旋转手柄点的坐标
     *
     * @return 旋转手柄点的坐标，如果不存在则返回全零的GeometryPoints对象
     */
    public GeometryPoints getOperationPoints() {
        // Returns the live handle, which later updates move in place; before any handle exists, a
        // fresh zero point is returned.
        return rotateHandle != null ? rotateHandle : new GeometryPoints(0, 0, 0);
    }

    /**
     * 获取指定位置顶点
     *
     * @param index 索引
     * @return 指定位置顶点坐标
     */
    public GeometryPoints getPoints(int index) {
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (allPoints == null || index >= pointsCount) {
            return null;
        }
        return allPoints[index];
    }

    /**
     * 获取顶点数量
     *
     * @return 顶点数量
     */
    public int getPointsCount() {
        return pointsCount;
    }

    /**
     * 判断是否存在历史绘制点位
     *
     * @return 是否存在历史绘制点位
     */
    public boolean hasOperationHistoryPoints() {
        return operationHistory != null ? !operationHistory.isEmpty() : false;
    }

    /**
     * 判断几何图形是否闭合
     *
     * @return 如果图形闭合则返回true，否则返回false
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * 判断是否可以旋转
     *
     * @param mousePoints 鼠标移动点
     * @return 是否可以旋转
     */
    public boolean isRotate(GeometryPoints mousePoints) {
        // The handle can be grabbed within a 50 px radius, and only when the shape supports
        // rotation and its handle has been built.
        return supportRotate && GeometryUtils.isRotate(mousePoints, rotateHandle);
    }


    /**
     * 判断是否选中第一项
     *
     * @return 是否选中第一项
     */
    public boolean isSelectedFirstItem() {
        // Reads the last hit recorded by pointIsIntersection, not a fresh test.
        return selectedIndex == 0;
    }

    /**
     * 判断是否支持旋转
     *
     * @return 是否支持旋转
     */
    public boolean isSupportRotate() {
        return supportRotate;
    }

    /**
     * 整体平移所有点坐标
     * <p>
     * 该方法会根据传入的dx和dy偏移量，更新所有allPoints和originalPoints的坐标，
     * 并更新中心点、各点绕中心点旋转后的原始角度以及旋转手柄的位置。
     *
     * @param dx x方向偏移量
     * @param dy y方向偏移量
     */
    public void moveAllPoints(float dx, float dy) {
        // Both arrays are shifted in full and bounds-checked; the unrotated copy is then rebuilt
        // from the shifted vertices around the new centre, so it stays consistent with
        // rotationAngle.
        float angle;
        // 遍历所有点，更新坐标
        for (GeometryPoints point : allPoints) {
            if (point != null) {
                point.x += dx;
                point.y += dy;
                point.checkLegality(boundWidth, boundHeight);
            }
        }
        for (GeometryPoints point : originalPoints) {
            if (point != null) {
                point.x += dx;
                point.y += dy;
                point.checkLegality(boundWidth, boundHeight);
            }
        }
        // 更新中心点
        updateCenterFromBounds();
        // 更新各点绕中心点旋转后的原始角度
        for (int i = 0; i < pointsCount; i++) {
            // Subtracting the current rotation yields the unrotated angle; for example, with
            // rotationAngle 30 a vertex seen at 10 degrees gives -20, which wraps to 340.
            angle = (float) GeometryUtils.getAngle(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y) - rotationAngle;
            if (angle < 0) {
                angle += 360;
            }
            // The distance to the centre is kept, so only the angle is turned back.
            originalPoints[i] = GeometryUtils.getSameAngleDifferRadius(angle, (float) Math.hypot(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y),
                                                                       centerPoints);
        }
        // 更新旋转手柄位置
        updateRotateHandle(rotationAngle);
    }

    /**
     * 判断点是否在内部，根据不同的几何类型使用不同的判断方法。
     *
     * @param mousePoints 鼠标移动的点
     * @return true表示点在内部，false表示不在内部
     */
    public boolean pointInside(GeometryPoints mousePoints) {
        boolean result = true;

        switch (geometryType) {
            case GEOMETRY_CIRCULAR: // 圆形
                result = isInsideCircle(mousePoints);
                break;
            case GEOMETRY_LINE: // 线
                result = isInsideLine(mousePoints);
                break;
            default: // 多边形
                // An open custom shape has no inside, so only the vertex hits from
                // pointIsIntersection can select it.
                if (closed) {
                    result = isInsidePolygon(mousePoints);
                } else {
                    result = false;
                }
                break;
        }
        return result;
    }

    /**
     * 判断点是否接近图形的顶点或边界，用于处理鼠标操作时选择顶点或调整大小。
     *
     * @param mousePoints 鼠标点（需要检查是否接近的图形点）
     * @return 如果点接近顶点或边界，则返回true，否则返回false
     */
    public boolean pointIsIntersection(GeometryPoints mousePoints) {
        if (mousePoints == null) {
            return false;
        }
        if (geometryType == GEOMETRY_CIRCULAR) { // 圆
            // The circle edge counts as hit when the distance from the edge is within 50 px; its
            // one point is then selected, so a drag changes the radius.
            if (Math.abs(Math.hypot(mousePoints.x - allPoints[0].x, mousePoints.y - allPoints[0].y) - allPoints[0].radius) <= 50) {
                selectedIndex = 0;
                return true;
            }
        } else { // 非圆
            // Vertices are tested in index order and the first one within 50 px wins; when
            // vertices overlap, the lower index is selected.
            for (int i = 0; i < pointsCount; i++) {
                if (allPoints[i] == null) {
                    return false;
                }
                // Example: a vertex at (100, 100) and a pointer at (130, 140) are exactly 50 px
                // apart, which still counts as a hit.
                if (Math.hypot(mousePoints.x - allPoints[i].x, mousePoints.y - allPoints[i].y) <= 50) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 回退到上一个绘制点信息状态
     *
     * @return 是否成功回退
     */
    public boolean retreatToPreviousOperationPoints() {
        if (operationHistory == null) {
            return false;
        }
        OperationHistoryInfo historyInfo;
        GeometryPoints[] points;
        // Only the newest snapshot is restored, and it is removed from the stack, so repeated
        // calls step back one operation each.
        int size = operationHistory.size();
        if ((size - 1) >= 0) {
            historyInfo = operationHistory.get(size - 1);
            if (historyInfo != null) {
                points = historyInfo.getOperationPoints();
                if (points != null) {
                    // allPoints gets a fresh array of its full size, so an open polygon keeps room
                    // for more points; createGeometry clones the stored points into it.
                    allPoints = new GeometryPoints[allPoints.length];
                    pointsCount = historyInfo.getPointsCount();
                    operationHistory.remove(historyInfo);
                    // A fresh array is needed because updateCenterFromBounds stops its
                    // bounding-box scan at the first null, so stale vertices past the restored
                    // count would otherwise widen the box. The recorded bounds serve as the view
                    // size, which also resets maxRadius to boundWidth.
                    createGeometry(points, boundWidth, boundHeight);
                    // createGeometry closes a custom shape, so one still being drawn is reopened.
                    if (geometryType == GEOMETRY_CUSTOM && !historyInfo.isClosed()) {
                        closed = false;
                        supportRotate = false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绕中心旋转图形
     *
     * @param mousePoints 鼠标移动点
     */
    public void rotateCenterOfGeometry(GeometryPoints mousePoints) {
        // Dragging moves the handle along a circle of unchanged radius around the centre, and the
        // vertices follow by the resulting angle.
        float beforeRadius = (float) Math.hypot(rotateHandle.x - centerPoints.x, rotateHandle.y - centerPoints.y); // 原旋转点到中心点的距离
        float afterRadius = (float) Math.hypot(mousePoints.x - centerPoints.x, mousePoints.y - centerPoints.y); // 鼠标到中心点距离
        // 更新旋转手柄位置
        rotateHandle.x = (mousePoints.x - centerPoints.x) * beforeRadius / afterRadius + centerPoints.x;
        rotateHandle.y = (mousePoints.y - centerPoints.y) * beforeRadius / afterRadius + centerPoints.y; // 计算当前旋转点的总角度

        // Example: with startAngle 90, a handle dragged to 120 degrees gives rotationAngle 30, and
        // one dragged to 60 degrees gives (60 - 90 + 360) % 360 = 330.
        rotationAngle = ((float) GeometryUtils.getAngle(rotateHandle.x - centerPoints.x, rotateHandle.y - centerPoints.y) - startAngle + 360) % 360;

        // 更新多边形顶点
        for (int i = 0; i < pointsCount; i++) {
            System.out.println("----x:" + originalPoints[i].x + "y:" + originalPoints[i].y);
            System.out.println("----x2:" + allPoints[i].x + "y2:" + allPoints[i].y);
            // Each vertex is rebuilt from its unrotated copy rather than its current position, so
            // repeated drags do not build up rounding drift; centerPoints is not recomputed, so
            // the pivot stays fixed during the drag.
            float x = originalPoints[i].x - centerPoints.x;
            float y = originalPoints[i].y - centerPoints.y;
            if (x != 0 || y != 0) { // 当前顶点相对于中心的角度
                float oldAngle = (float) GeometryUtils.getAngle(x, y); // 角度+旋转角度
                float totalAngle = (oldAngle + rotationAngle) % 360; // 当前顶点与中心的距离
                float radius = (float) Math.hypot(originalPoints[i].x - centerPoints.x, originalPoints[i].y - centerPoints.y);
                System.out.println("angle:" + rotationAngle + "oldAngle:" + oldAngle + "totalAngel:" + totalAngle);
                GeometryPoints points = GeometryUtils.getSameAngleDifferRadius(totalAngle, radius, centerPoints);
                allPoints[i].x = points.x;
                allPoints[i].y = points.y;
            }
        }
    }

    /**
     * 绕指定中心点旋转所有顶点
     * 以原始顶点相对于中心点的角度加上旋转角度，保持当前顶点与中心点的距离，计算新的顶点位置
     *
     * @param originalCenterPoints 旋转的中心点
     * @param angle                旋转角度
     */
    public void rotateCenterOfPoints(GeometryPoints originalCenterPoints, float angle) {
        // 计算每个顶点相对于旋转中心的角度和距离
        for (int i = 0; i < pointsCount; i++) {
            // 当前顶点相对于中心的角度
            float oldAngle = (float) GeometryUtils.getAngle(originalPoints[i].x - originalCenterPoints.x, originalPoints[i].y - originalCenterPoints.y);
            // The angle comes from the unrotated copy but the distance from the current vertex,
            // both measured about the given centre; new point objects replace the old ones, and
            // rotationAngle, originalPoints and the handle are left unchanged.
            allPoints[i] = GeometryUtils.getSameAngleDifferRadius((oldAngle + angle) % 360,
                                                                  (float) Math.hypot(allPoints[i].x - originalCenterPoints.x, allPoints[i].y - originalCenterPoints.y),
                                                                  originalCenterPoints);
        }
    }

    /**
     * 设置几何图形的中心点坐标
     *
     * @param centerPoints 中心点坐标
     */
    public void setCenterPoints(GeometryPoints centerPoints) {
        // Stores the caller's object itself, so later centre updates write into it.
        this.centerPoints = centerPoints;
    }

    /**
     * 设置几何图形是否闭合，并在特定类型下设置是否支持旋转
     *
     * @param closed 是否闭合
     */
    public void setClosed(boolean closed) {
        // Only flags are changed here; the centre and handle are rebuilt by the next
        // changeGeometry call, as addCustomAllPoints does.
        this.closed = closed;
        if (geometryType == GEOMETRY_CUSTOM) {
            supportRotate = true;
        }
    }

    /**
     * 设置方向类型
     *
     * @param direction 方向类型
     */
    public boolean setDirection(int direction) {
        // The direction overlay is drawn only for a non-zero value, and the method always reports
        // success.
        this.direction = direction;
        return true;
    }

    /**
     * 设置几何图形类型，并初始化相关数据
     *
     * @param geometryType 几何图形类型
     */
    public void setGeometryType(int geometryType) {
        // reset() leaves the undo history, direction, bounds, radius limits and margin as they
        // were.
        reset(); // 重置数据

        this.geometryType = geometryType;
        // The type code is used as the array length; with GEOMETRY_NULL both arrays are empty.
        allPoints = new GeometryPoints[geometryType];
        originalPoints = new GeometryPoints[geometryType];
        centerPoints = new GeometryPoints(0, 0, 0);
        if (this.geometryType == GEOMETRY_LINE) {
            // Lines get a line-style direction overlay, and every other type gets an area-style
            // one.
            directionPath = new LineDirectionPath();
        } else {
            directionPath = new AreaDirectionPath();
        }
    }

    /**
     * 设置缩放比例
     *
     * @param scale 缩放比例
     * @return 是否成功设置
     */
    public boolean setScale(float scale) {
        // Fixed lines and circles, and the empty type, have no scaling; circles change size
        // through changeGeometry instead.
        if (geometryType == GEOMETRY_NULL || geometryType == GEOMETRY_LINE || geometryType == GEOMETRY_CIRCULAR) {
            return false;
        }
        // 检查缩放是否超出范围
        // The factor is applied to the current size, so above 1 it grows the shape and below 1 it
        // shrinks it.
        if (scale > 1 && centerPoints.radius > maxRadius || scale < 1 && centerPoints.radius < minRadius) {
            return false;
        }
        // The limit is checked on the radius before this step, so a single step can take the
        // radius past maxRadius or below minRadius.
        this.scale = scale;
        System.out.println("scale:" + this.scale + "radius:" + centerPoints.radius);
        // 更新所有点的位置
        for (int i = 0; i < pointsCount; i++) {
            float radius = (float) Math.hypot(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y);
            float angle = (float) GeometryUtils.getAngle(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y);
            // Distances are multiplied by the square root, so the area changes by the factor
            // itself; for example, scale 1.21 moves a vertex 100 px from the centre to 110 px.
            radius *= Math.sqrt(scale);
            allPoints[i] = GeometryUtils.getSameAngleDifferRadius(angle, radius, centerPoints);
            // The unrotated copy is stored at the same distance but turned back by rotationAngle,
            // wrapped into 0 to 360.
            originalPoints[i] = GeometryUtils.getSameAngleDifferRadius((angle - rotationAngle + 360) % 360, radius, centerPoints);
        }
        // 更新中心点半径
        centerPoints.radius *= Math.sqrt(scale);
        // 更新旋转手柄位置
        updateRotateHandle(rotationAngle);
        return true;
    }

    /**
     * 设置是否支持旋转功能
     *
     * @param supportRotate 是否支持旋转
     */
    public void setSupportRotate(boolean supportRotate) {
        this.supportRotate = supportRotate;
    }

    /**
     * 修改几何图形的形状
     *
     * @param pointIndex 点的索引
     * @param points     新的点坐标
     */
    public void changeGeometry(int pointIndex, GeometryPoints points) {
        // A negative index means nothing is selected, and no change is made.
        if (pointIndex < 0) {
            return; // 未选中任何顶点
        }
        // 检查并更新点的坐标
        checkAllPointsLegality();
        if (pointIndex < pointsCount) {
            if (geometryType == GEOMETRY_CIRCULAR) {
                // For a circle, dragging sets the radius to the pointer's distance from the centre
                // point, in both arrays.
                float distance = (float) Math.hypot(points.x - allPoints[pointIndex].x, points.y - allPoints[pointIndex].y);
                allPoints[pointIndex].radius = distance;
                originalPoints[pointIndex].radius = distance;
            } else {
                // The caller's object is stored directly, so it becomes the vertex and later moves
                // mutate it. An index at or beyond pointsCount skips the edit but still runs the
                // rebuild below, which addCustomAllPoints relies on.
                allPoints[pointIndex] = points;
            }
        }
        // 更新中心点
        updateCenterFromBounds();
        // 更新每个点的角度和半径
        for (int i = 0; i < pointsCount; i++) {
            // Example: with rotationAngle 45, a vertex at 30 degrees gives -15, stored as 345 in
            // the unrotated copy.
            float angle = (float) GeometryUtils.getAngle(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y) - rotationAngle;
            if (angle < 0) {
                angle += 360;
            }
            originalPoints[i] = GeometryUtils.getSameAngleDifferRadius(angle,
                                                                       (float) Math.hypot(allPoints[i].x - centerPoints.x, allPoints[i].y - centerPoints.y),
                                                                       centerPoints);
        }
        // 更新旋转点
        updateRotateHandle(rotationAngle);
    }

    /**
     * 在指定位置添加自定义点
     *
     * @param customPoints 自定义点的坐标
     * @return 是否成功添加自定义点
     */
    public boolean addCustomAllPoints(GeometryPoints customPoints) {
        // Points can only be appended to a custom shape that is still open.
        if (geometryType != GEOMETRY_CUSTOM || closed) {
            return false;
        }

        // The caller's object becomes the vertex itself, with no copy made.
        allPoints[pointsCount] = customPoints;
        // With no rotation while the shape is open, the unrotated copy is the point itself.
        originalPoints[pointsCount] = new GeometryPoints(customPoints.x, customPoints.y);
        pointsCount++;

        // Reaching MAX_CUSTOM_COUNT points closes the shape automatically and enables rotation; as
        // when it is closed by a tap, the centre, unrotated copy and rotate handle are rebuilt.
        if (pointsCount >= MAX_CUSTOM_COUNT) {
            closed = true;
            supportRotate = true;
            changeGeometry(pointsCount, customPoints);
        }
        return true;
    }

    /**
     * 重置几何信息
     */
    private void reset() {
        // Sets the editing state back to that of an empty shape; setGeometryType allocates new
        // arrays and a new centre right after.
        closed = false;
        centerPoints = null;
        rotateHandle = null;
        originalPoints = null;
        allPoints = null;
        pointsCount = 0;
        geometryPath = null;
        selectedIndex = -1;
        startAngle = 0;
        rotationAngle = 0;
        supportRotate = false;
    }

    /**
     * 设置指定位置的点坐标，同时更新原始点
     *
     * @param index 点的索引
     * @param point 点的坐标
     */
    private void setPointAt(int index, GeometryPoints point) {
        // Indices at or beyond pointsCount are dropped silently, which is why every branch of
        // createGeometry sets the count first.
        if (allPoints == null || index >= pointsCount) {
            return;
        }
        try {
            // Each array gets its own clone, so displayed and unrotated vertices never share an
            // object with each other or with the caller.
            allPoints[index] = point.clone();
            originalPoints[index] = point.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断点是否在圆内
     *
     * @param mousePoints 鼠标移动点
     * @return boolean 类型，表示点是否在圆内
     */
    private boolean isInsideCircle(GeometryPoints mousePoints) {
        // The shape has one point, and the pointer is inside when it lies within that point's
        // radius, boundary included.
        for (int i = 0; i < pointsCount; i++) {
            if (Math.hypot(mousePoints.x - allPoints[i].x, mousePoints.y - allPoints[i].y) <= allPoints[i].radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断点是否在多边形内
     * <p>
     * 该方法通过射线法判断点P是否位于多边形内部，即从点P沿竖直方向发射一条射线，统计射线与多边形边界的交点个数，
     * 如果交点个数为奇数，则点P在多边形内部；如果交点个数为偶数，则点P在多边形外部。
     *
     * @param mousePoints 鼠标移动则点
     * @return boolean 如果点P在多边形内部，则返回true；否则，返回false
     */
    private boolean isInsidePolygon(GeometryPoints mousePoints) {
        // Counts the edges that cross the vertical line through the pointer on the greater-y side
        // of it; an odd count means inside.
        int crossings = 0;
        double y, x1, x2;

        for (int i = 0; i < pointsCount; i++) {
            double slope;
            int index = i + 1;
            if (index >= pointsCount) {
                index = 0;
            }

            // The slope placeholder for vertical edges is never used, because both x tests below
            // are false when the two x values are equal.
            slope = allPoints[index].x == allPoints[i].x ? 0 : (allPoints[index].y - allPoints[i].y) / (allPoints[index].x - allPoints[i].x);

            // 点的x坐标是否落在该边的x范围内
            x1 = allPoints[i].x <= mousePoints.x && mousePoints.x < allPoints[index].x ? 1 : 0;
            x2 = allPoints[index].x <= mousePoints.x && mousePoints.x < allPoints[i].x ? 1 : 0;

            // The half-open x range counts a vertex shared by two edges only once. Example: for
            // the square (0,0),(0,10),(10,10),(10,0) and the pointer (5,5), only the edge at y 10
            // qualifies, giving one crossing, which means inside.
            y = mousePoints.y < slope * (mousePoints.x - allPoints[i].x) + allPoints[i].y ? 1 : 0;
            if ((x1 != 0 || x2 != 0) && y != 0) {
                crossings++;
            }
        }

        // An even count, including zero, means outside.
        if (crossings % 2 != 0) {
            return true;
        }

        return false;
    }

    /**
     * 判断点是否在线上
     *
     * @param mousePoints 鼠标移动点坐标
     * @return boolean 类型，表示点是否在线上
     */
    private boolean isInsideLine(GeometryPoints mousePoints) {
        // This is a quick reject when the pointer lies more than 50 px beyond both endpoints on
        // the same side. Example: with endpoints at x 100 and 300, a pointer at x 360 is rejected,
        // but one at x 340 is not.
        if (mousePoints.x - allPoints[0].x > 50 && mousePoints.x - allPoints[1].x > 50 || allPoints[0].x - mousePoints.x > 50 && allPoints[1].x - mousePoints.x > 50) {
            return false;
        }

        if (mousePoints.y - allPoints[0].y > 50 && mousePoints.y - allPoints[1].y > 50 || allPoints[0].y - mousePoints.y > 50 && allPoints[1].y - mousePoints.y > 50) {
            return false;
        }

        // 垂直或水平区域判定
        if (allPoints[1].x == allPoints[0].x && Math.abs(allPoints[0].x - mousePoints.x) < 50) {
            // Vertical and horizontal segments skip the angle test, and a pointer within 50 px of
            // their line passes.
            return true;
        }
        if (allPoints[1].y == allPoints[0].y && Math.abs(allPoints[0].y - mousePoints.y) < 50) {
            return true;
        }

        // Both angles are measured from point 0: one toward point 1 and one toward the pointer.
        float angle1 = (float) GeometryUtils.getAngle(allPoints[1].x - allPoints[0].x, allPoints[1].y - allPoints[0].y);
        float angle2 = (float) GeometryUtils.getAngle(mousePoints.x - allPoints[0].x, mousePoints.y - allPoints[0].y);
        // Otherwise the point must lie within 10 degrees of the line's direction as seen from
        // point 0, measured the short way round.
        return GeometryUtils.getAngleDifference(angle1, angle2) < 10;
    }

    /**
     * 检查所有点的合法性
     */
    private void checkAllPointsLegality() {
        // Every non-null slot is checked, including slots past pointsCount.
        for (GeometryPoints point : allPoints) {
            if (point != null) {
                point.checkLegality(boundWidth, boundHeight);
            }
        }
        for (GeometryPoints point : originalPoints) {
            if (point != null) {
                point.checkLegality(boundWidth, boundHeight);
            }
        }
    }

    /**
     * 创建几何图形（完整版）
     *
     * @param geometryPoints   几何点数组
     * @param width            视图宽度
     * @param height           视图高度
     * @param margin           半径边距
     * @param radiusMargin     未使用
     */
    public void createGeometry(GeometryPoints[] geometryPoints, int width, int height, int margin, int radiusMargin) {
        // The shape is built before the bounds and margin are stored, so they first apply to later
        // path builds, moves and handle updates.
        createGeometry(geometryPoints, width, height);
        this.radiusMargin = margin;
        this.boundWidth = width;
        this.boundHeight = height;
    }

    /**
     * 根据范围更新中心点
     */
    private void updateCenterFromBounds() {
        // 对于圆形或线段，中心点不需要更新
        if (geometryType == GEOMETRY_CIRCULAR || geometryType == GEOMETRY_LINE || !closed) {
            return;
        }

        // 初始化矩形坐标
        final int left = 0, bottom = 1, right = 2, top = 3;
        // The array holds minimum x, minimum y, maximum x and maximum y, starting from vertex 0.
        float[] rect = {allPoints[0].x, allPoints[0].y, allPoints[0].x, allPoints[0].y};
        float centerX = centerPoints.x;
        float centerY = centerPoints.y;

        // 遍历所有点以确定矩形边界
        for (GeometryPoints point : allPoints) {
            if (point == null) {
                // The scan stops at the first empty slot, so the vertices must fill the array from
                // index 0 with no gaps.
                break;
            }
            if (rect[left] > point.x) {
                rect[left] = point.x;
            }
            if (rect[bottom] > point.y) {
                rect[bottom] = point.y;
            }
            if (rect[right] < point.x) {
                rect[right] = point.x;
            }
            if (rect[top] < point.y) {
                rect[top] = point.y;
            }
        }

        // 更新中心点坐标
        centerPoints.x = (rect[left] + rect[right]) / 2;
        // Example: vertices spanning x 100 to 300 and y 200 to 500 give a centre of (200, 350) and
        // a radius of hypot(100, 150) ≈ 180.3.
        centerPoints.y = (rect[bottom] + rect[top]) / 2;
        // 半径为外接矩形对角线的一半
        centerPoints.radius = (float) Math.hypot((rect[left] - rect[right]) / 2, (rect[bottom] - rect[top]) / 2);
    }

    /**
     * 更新旋转手柄
     *
     * @param offsetAngle 角度偏移量
     */
    private void updateRotateHandle(float offsetAngle) {
        if (supportRotate) {
            // The handle sits 30 px plus radiusMargin beyond unrotated vertex 0; for example, a
            // vertex 100 px from the centre with a margin of 20 places it 150 px out.
            float radius = (float) (Math.hypot(originalPoints[0].x - centerPoints.x, originalPoints[0].y - centerPoints.y) + radiusMargin + 30.0);
            startAngle = (float) GeometryUtils.getAngle(originalPoints[0].x - centerPoints.x, originalPoints[0].y - centerPoints.y);
            GeometryPoints sameAngleDifferRadius = GeometryUtils.getSameAngleDifferRadius((startAngle + offsetAngle) % 360, radius, centerPoints);
            // An existing handle is updated in place, so anyone holding it from getOperationPoints
            // sees the new position; its radius field stores the handle's distance from the
            // centre.
            if (rotateHandle == null) {
                rotateHandle = new GeometryPoints(sameAngleDifferRadius.x, sameAngleDifferRadius.y, radius);
            } else {
                rotateHandle.x = sameAngleDifferRadius.x;
                rotateHandle.y = sameAngleDifferRadius.y;
                rotateHandle.radius = radius;
            }
        }
    }

    /**
     * 更新方向并创建方向路径
     */
    private void updateDirection() {
        // 检查当前方向是否已定义且方向路径是否存在
        if (direction != 0 && directionPath != null) {
            // The full array is passed along with the count, so the direction path reads only the
            // first pointsCount vertices.
            directionPath.createDirection(pointsCount, allPoints, direction);
        }
    }
}
