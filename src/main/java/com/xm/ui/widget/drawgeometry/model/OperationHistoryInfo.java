package com.xm.ui.widget.drawgeometry.model;

/**
 * 历史操作保存点
 */
public class OperationHistoryInfo {

    /**
     * This is a saved snapshot of the points, direction, point count and closed state that an
     * undo step restores.
     */
    private GeometryPoints[] operationPoints;
    private int direction;
    private int pointsCount;
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public int getDirection() {
        return direction;
    }

    public GeometryPoints[] getOperationPoints() {
        return operationPoints;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOperationPoints(GeometryPoints[] operationPoints) {
        this.operationPoints = operationPoints;
    }

    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }
}
