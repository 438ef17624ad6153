/*
 * Hit test for a line shape: a touch counts as on the line when it lies near the segment between
 * the line's two end points.
 */
package com.xm.ui.widget.drawgeometry.model;

import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;

/**
 * 线的方向指示
 */
public class LineDirectionPath extends DirectionPath {

    @Override
    protected boolean isPointInGeometry(int direction, GeometryPoints[] allPoints, GeometryPoints point) {
        // A point more than 50 px past both end points in x is rejected, and the next branch does
        // the same in y.
        if(point.x - allPoints[0].x > 50 && point.x - allPoints[1].x > 50 || allPoints[0].x - point.x > 50 && allPoints[1].x - point.x > 50) {
            return false;
        } else if(point.y - allPoints[0].y > 50 && point.y - allPoints[1].y > 50 || allPoints[0].y - point.y > 50 && allPoints[1].y - point.y > 50) {
            return false;
        } else if(allPoints[1].x == allPoints[0].x && Math.abs(allPoints[0].x - point.x) < 50) {
            return true;
        } else if(allPoints[1].y == allPoints[0].y && Math.abs(allPoints[0].y - point.y) < 50) {
            return true;
        } else {
            // Otherwise the point must lie within 10 degrees of the line's bearing as seen from
            // the first end point: a line at bearing 45 accepts a point at bearing 50.
            float targetLineAngle = (float) GeometryUtils.getAngle(allPoints[1].x - allPoints[0].x, allPoints[1].y - allPoints[0].y);
            float angle = (float) GeometryUtils.getAngle(point.x - allPoints[0].x, point.y - allPoints[0].y);
            // The difference is taken the short way round, so bearings just either side of north
            // are close.
            return GeometryUtils.getAngleDifference(targetLineAngle, angle) < 10;
        }
    }
}
