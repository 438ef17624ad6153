package com.xm.ui.widget.drawgeometry.model;

/**
 * A point of a drawn geometry, in view pixels. For a circle the radius is kept with its centre.
 */
public class GeometryPoints implements Cloneable {
    public float x;
    public float y;
    /**
     * Stays 0 when the point is built with the two-argument constructor.
     */
    public float radius;

    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public GeometryPoints(float x, float y, float radius) {
        this(x, y);
        this.radius = radius;
    }

    @Override
    public GeometryPoints clone() throws CloneNotSupportedException {
        // A shallow copy is a full copy here, because all fields are primitives.
        return (GeometryPoints) super.clone();
    }

    /**
     * Keeps the point inside a view of the given size; a size of 0 or less is not known yet and
     * leaves that coordinate as it is.
     */
    public void checkLegality(int boundWidth, int boundHeight) {
        if (boundWidth > 0) {
            // E.g. with width 500, x = -3 becomes 0 and x = 520 becomes 500.
            x = Math.max(0, Math.min(x, boundWidth));
        }
        if (boundHeight > 0) {
            y = Math.max(0, Math.min(y, boundHeight));
        }
    }
}
