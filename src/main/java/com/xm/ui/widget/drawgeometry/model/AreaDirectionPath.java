/*
 * Picks which side of an area's first edge is inside by testing a point against the polygon.
 */
package com.xm.ui.widget.drawgeometry.model;

/**
 * Direction arrows of an area: inside is the inside of the polygon its points make.
 */
public class AreaDirectionPath extends DirectionPath {

    @Override
    protected boolean isPointInGeometry(int direction, GeometryPoints[] allPoints, GeometryPoints point) {
        // Points are read up to the first null, so the array may end in unused slots.
        int count = 0;
        while (count < allPoints.length && allPoints[count] != null) {
            count++;
        }
        boolean inside = false;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            GeometryPoints a = allPoints[i];
            GeometryPoints b = allPoints[j];
            // Ray casting: each edge that a rightward ray from the point crosses flips the result,
            // so an odd number of crossings means inside.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
