/*
 * Sets and reads the points of a drawn shape: all of them as an array, and its vertices as a list.
 */
package com.xm.ui.widget.drawgeometry.listener;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.List;

public interface GeometryInterface {
    void setGeometryPoints(GeometryPoints[] geometryPoints);

    GeometryPoints[] getAllPoints();

    List<GeometryPoints> getVertex();
}
