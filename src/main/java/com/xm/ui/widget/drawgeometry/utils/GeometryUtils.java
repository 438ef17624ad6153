/*
 * Screen-geometry helpers where y grows downward and angles are compass bearings in degrees,
 * measured clockwise from up. getQuadrant sorts an offset into one of four screen quadrants,
 * getAngle turns an offset into a bearing using it, and getSameAngleDifferRadius goes back from a
 * bearing and radius to a point; the rest are distance checks.
 */
package com.xm.ui.widget.drawgeometry.utils;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

public class GeometryUtils {
    /**
     * 获取点与正北的角度
     */
    public static double getAngle(double dis_x, double dis_y) {
        double angle = 0;
        int quadrant = getQuadrant(dis_x, dis_y);
        switch (quadrant) {
            case 1:
                // The asin of x over the length is the angle from vertical: (1,-1) gives 45.
                angle = Math.asin(dis_x / Math.hypot(dis_x, dis_y)) * 180 / Math.PI;
                break;
            case 2:
                // Here asin is negative, so adding 360 maps it into 270..360: (-1,-1) gives 315.
                angle = 360 + Math.asin(dis_x / Math.hypot(dis_x, dis_y)) * 180 / Math.PI;
                break;
            case 3:
                // Below the x axis the angle from vertical is taken from 180: (-1,1) gives 225
                // here, and (1,1) in case 4 gives 135.
                angle = 180 - Math.asin(dis_x / Math.hypot(dis_x, dis_y)) * 180 / Math.PI;
                break;
            case 4:
                // A zero offset also lands here and gives NaN, from 0/0.
                angle = 180 - Math.asin(dis_x / Math.hypot(dis_x, dis_y)) * 180 / Math.PI;
                break;
            default:
        }
        return angle;
    }

    /**
     * Difference of two bearings from getAngle, taken the short way round, so 355 and 5 are 10
     * apart.
     */
    public static double getAngleDifference(double angle1, double angle2) {
        double difference = Math.abs(angle1 - angle2);
        return Math.min(difference, 360 - difference);
    }

    /**
     *  角度获取坐标
     */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        GeometryPoints point = new GeometryPoints(0, 0);
        // Folds any angle, negative ones included, into 0..360, so -90 becomes 270.
        angle = (angle % 360 + 360) % 360;
        if (angle >= 0 && angle < 90) {
            // All four branches share one formula; cos is negated because up is negative y, so
            // angle 90 at radius 10 from (0,0) gives (10,0).
            point.x = center.x + radius * (float) Math.sin(Math.toRadians(angle));
            point.y = center.y + radius * (float) Math.cos(Math.toRadians(angle)) * -1;
        } else if (angle >= 90 && angle < 180) {
            point.x = center.x + radius * (float) Math.sin(Math.toRadians(angle));
            point.y = center.y + radius * (float) Math.cos(Math.toRadians(angle)) * -1;
        } else if (angle >= 180 && angle < 270) {
            point.x = center.x + radius * (float) Math.sin(Math.toRadians(angle));
            point.y = center.y + radius * (float) Math.cos(Math.toRadians(angle)) * -1;
        } else if (angle >= 270 && angle < 360) {
            point.x = center.x + radius * (float) Math.sin(Math.toRadians(angle));
            point.y = center.y + radius * (float) Math.cos(Math.toRadians(angle)) * -1;
        }
        return point;
    }

    public static boolean isRotate(GeometryPoints point1, GeometryPoints point2) {
        if (point1 == null || point2 == null) {
            return false;
        }
        // True only when both points exist and are at most 50 px apart.
        double distance = Math.hypot(point1.x - point2.x, point1.y - point2.y);
        return distance <= 50;
    }

    public static boolean pointInCircular(GeometryPoints center, GeometryPoints point) {
        double distance = Math.hypot(point.x - center.x, point.y - center.y);
        return distance <= center.radius;
    }

    /**
     * 获取点所在象限
     *
     * @param x x轴位置
     * @param y y轴位置
     */
    public static int getQuadrant(double x, double y) {
        int quadrant = 0;//象限
        // x = 0 counts as the right side and y = 0 as the lower side, so (0,0) is quadrant 4.
        if (x >= 0) {
            if (y < 0) {
                quadrant = 1;
            } else {
                quadrant = 4;
            }
        } else {
            if (y < 0) {
                quadrant = 2;
            } else {
                quadrant = 3;
            }
        }
        return quadrant;
    }
}
