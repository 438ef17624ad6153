package com.xm.ui.widget.drawgeometry.model;

import android.graphics.Path;

/**
 * Arrows across the first edge of a geometry (point 0 to point 1), at its middle: direction 1
 * points to the side the subclass counts as inside, 2 to the other side, 3 both ways.
 */
public abstract class DirectionPath {
    private static final float ARROW_LENGTH = 40;
    private final Path path = new Path();

    protected abstract boolean isPointInGeometry(int direction, GeometryPoints[] allPoints, GeometryPoints point);

    public Path getDirectionPath() {
        return path;
    }

    public void createDirection(int pointsCount, GeometryPoints[] allPoints, int direction) {
        path.reset();
        // With fewer than two points the path stays empty.
        if (allPoints == null || pointsCount < 2 || allPoints.length < 2 || allPoints[0] == null || allPoints[1] == null) {
            return;
        }
        float dx = allPoints[1].x - allPoints[0].x;
        float dy = allPoints[1].y - allPoints[0].y;
        float len = (float) Math.hypot(dx, dy);
        // Two equal points give no direction, so the path stays empty.
        if (len == 0) {
            return;
        }
        // Short edges get short arrows, a quarter of the edge at most
        float arrow = Math.min(ARROW_LENGTH, len / 4);
        GeometryPoints mid = new GeometryPoints((allPoints[0].x + allPoints[1].x) / 2, (allPoints[0].y + allPoints[1].y) / 2);
        // The two sides lie arrow px off the midpoint along the edge's normals. E.g. edge
        // (0,0)-(100,0): len 100, arrow 25, sideA (50,25), sideB (50,-25).
        GeometryPoints sideA = new GeometryPoints(mid.x - dy / len * arrow, mid.y + dx / len * arrow);
        GeometryPoints sideB = new GeometryPoints(mid.x + dy / len * arrow, mid.y - dx / len * arrow);
        // Only sideA is tested; sideB is taken to be on the other side.
        boolean aInside = isPointInGeometry(direction, allPoints, sideA);
        if (direction == 1 || direction == 3) {
            addArrow(mid, aInside ? sideA : sideB);
        }
        if (direction == 2 || direction == 3) {
            addArrow(mid, aInside ? sideB : sideA);
        }
    }

    private void addArrow(GeometryPoints from, GeometryPoints to) {
        path.moveTo(from.x, from.y);
        path.lineTo(to.x, to.y);
        // Each head stroke goes back a third of the shaft and as far sideways, so it meets the
        // shaft at 45°.
        float ux = (to.x - from.x) / 3;
        float uy = (to.y - from.y) / 3;
        path.moveTo(to.x - ux - uy, to.y - uy + ux);
        path.lineTo(to.x, to.y);
        path.lineTo(to.x - ux + uy, to.y - uy - ux);
    }
}
