/*
 * Tests build shapes through shape(), which sets a geometry type and hands the points to
 * createGeometry on a 400 by 400 area. They then check hit testing, rotation, scaling, closing a
 * custom polygon and the undo history. The editor tests lay a DrawGeometry out at 400 by 400 and
 * send it synthetic MotionEvents through touch(), so touch coordinates equal shape coordinates.
 * near() compares positions within half a pixel, and LineProbe subclasses LineDirectionPath only
 * to call its line hit test directly.
 */
package com.xm.ui.widget.drawgeometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.xm.ui.widget.drawgeometry.model.GeometryInfo;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.model.LineDirectionPath;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The region editor's rules (GeometryInfo) and the editor driven by touches (DrawGeometry). */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {
    static GeometryPoints p(float x, float y) {
        return new GeometryPoints(x, y);
    }

    /**
     * With no points, null is passed, so createGeometry creates the type's default shape: the
     * custom type opens with one point at (100, 100), and the trapezoid gets four vertices.
     */
    static GeometryInfo shape(int type, GeometryPoints... points) {
        GeometryInfo info = new GeometryInfo();
        info.setGeometryType(type);
        info.createGeometry(points.length == 0 ? null : points, 400, 400, 24, 24);
        return info;
    }

    /**
     * Vertices run (100,100), (100,300), (300,300), (300,100) around the centre (200,200); the
     * rotation and undo tests below refer to these indices.
     */
    static GeometryInfo square() {
        return shape(GeometryInfo.GEOMETRY_RECTANGLE, p(100, 100), p(100, 300), p(300, 300), p(300, 100));
    }

    static void near(float x, float y, GeometryPoints point) {
        assertEquals(x, point.x, 0.5f);
        assertEquals(y, point.y, 0.5f);
    }

    @Test
    public void hitTestsOfVertexInsideAndEdge() {
        GeometryInfo rect = square();
        // (105, 298) lies a few pixels from vertex 1 at (100, 300), so it counts as a vertex hit,
        // and the next check shows that vertex 0 is not the one selected.
        assertTrue(rect.pointIsIntersection(p(105, 298)));
        assertFalse(rect.isSelectedFirstItem());
        assertTrue(rect.pointInside(p(200, 200)));
        assertFalse(rect.pointInside(p(350, 200)));
        assertFalse(rect.pointIsIntersection(p(200, 200)));

        // The three-argument GeometryPoints is a centre at (200,200) with radius 100, so (200,330)
        // lies 30 px outside the rim and still counts as on it.
        GeometryInfo circle = shape(GeometryInfo.GEOMETRY_CIRCULAR, new GeometryPoints(200, 200, 100));
        assertTrue(circle.pointInside(p(250, 200)));
        assertTrue(circle.pointIsIntersection(p(200, 330)));
        // 60 px off the rim is not on it
        assertFalse(circle.pointIsIntersection(p(200, 360)));

        // The line runs from (300,100) to (100,300); its midpoint (200,200) hits it, while the
        // corner (300,300) lies about 141 px away and misses.
        GeometryInfo line = shape(GeometryInfo.GEOMETRY_LINE, p(300, 100), p(100, 300));
        assertTrue(line.pointInside(p(200, 200)));
        assertFalse(line.pointInside(p(300, 300)));
    }

    @Test
    public void rotateByHandleAndAboutAPoint() {
        GeometryInfo rect = square();
        GeometryPoints handle = rect.getOperationPoints();
        // the handle sits beyond vertex 0, 30 px further out from the centre
        assertEquals(Math.hypot(100, 100) + 30, Math.hypot(handle.x - 200, handle.y - 200), 0.5);
        // A touch 10 px from the handle still counts as grabbing it.
        assertTrue(rect.isRotate(p(handle.x + 10, handle.y)));
        // Trace: relative to the centre, vertex 0 at (-100,-100) turns to (100,-100), which is
        // (300,100); vertex 1 at (-100,100) turns to (-100,-100), which is (100,100).
        rect.rotateCenterOfGeometry(p(300, 100)); // a quarter turn clockwise
        near(300, 100, rect.getAllPoints()[0]);
        near(100, 100, rect.getAllPoints()[1]);

        // a negative turn keeps every vertex on its circle round the centre
        GeometryInfo other = square();
        // Trace of -90 degrees: an offset (x, y) from the centre becomes (y, -x), so vertex 0 at
        // (-100,-100) goes to (-100,100), which is (100,300), and vertex 2 at (100,100) goes to
        // (100,-100), which is (300,100).
        other.rotateCenterOfPoints(p(200, 200), -90);
        near(100, 300, other.getAllPoints()[0]);
        near(300, 100, other.getAllPoints()[2]);
        near(100, 100, other.getAllPoints()[3]);

        // types whose code exceeds their vertex count rotate and report only their vertices
        GeometryInfo trapezoid = shape(GeometryInfo.GEOMETRY_TRAPEZOID);
        trapezoid.rotateCenterOfPoints(p(200, 200), 180);
        assertEquals(4, trapezoid.getAllPoints().length);
    }

    @Test
    public void scaleGrowsByTheRootOfTheFactor() {
        GeometryInfo rect = square();
        // A factor of 4 multiplies distances from the centre by sqrt(4) = 2, so the 100 px
        // half-side becomes 200 and the corners reach (0,0) and (400,400).
        assertTrue(rect.setScale(4));
        near(0, 0, rect.getAllPoints()[0]);
        near(400, 400, rect.getAllPoints()[2]);
        // A line does not scale, and setScale reports that with false.
        assertFalse(shape(GeometryInfo.GEOMETRY_LINE).setScale(4));
    }

    @Test
    public void customPolygonClosesAtEightPointsAndUndoRestores() {
        // Starts open with one point, so nothing counts as inside until it closes.
        GeometryInfo poly = shape(GeometryInfo.GEOMETRY_CUSTOM);
        assertFalse(poly.isClosed());
        assertFalse(poly.pointInside(p(150, 150)));
        float[][] more = {{300, 100}, {350, 200}, {300, 300}, {200, 350}, {100, 300}, {60, 200}, {80, 150}};
        // The seven taps join the starting point for eight in all, and the eighth closes the
        // polygon, so a ninth point is refused.
        for (float[] m : more) assertTrue(poly.addCustomAllPoints(p(m[0], m[1])));
        assertTrue(poly.isClosed());
        assertFalse(poly.addCustomAllPoints(p(10, 10)));
        assertTrue(poly.pointInside(p(200, 200)));
        // the rotate handle exists once it closes: a tap far from it is no rotation
        assertFalse(poly.isRotate(p(395, 5)));
        assertTrue(poly.isRotate(poly.getOperationPoints()));

        GeometryInfo rect = square();
        // The snapshot taken here is what retreat restores: moving by (50, 20) shifts vertex 0 to
        // (150, 120), and one undo brings it back and empties the history, so a second undo
        // returns false.
        assertTrue(rect.addOperationPointsToHistory());
        rect.moveAllPoints(50, 20);
        near(150, 120, rect.getAllPoints()[0]);
        assertTrue(rect.retreatToPreviousOperationPoints());
        near(100, 100, rect.getAllPoints()[0]);
        assertFalse(rect.hasOperationHistoryPoints());
        assertFalse(rect.retreatToPreviousOperationPoints());
    }

    static void touch(DrawGeometry view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; dispatchTouchEvent sends the
        // event through the view's normal touch path, and recycle returns it to the pool
        // afterwards.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void editorDragsMovesUndoesAndClosesAPolygon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawGeometry view = new DrawGeometry(activity);
        activity.setContentView(view);
        view.layout(0, 0, 400, 400);
        final List<Boolean> revoke = new ArrayList<>();
        // The listener records whether undo is possible after each change; the first entry turns
        // true with the first edit and the last turns false once both undos have emptied the
        // history.
        view.setOnRevokeStateListener(revoke::add);
        view.setGeometryPoints(new GeometryPoints[]{p(100, 100), p(100, 300), p(300, 300), p(300, 100)});

        touch(view, MotionEvent.ACTION_DOWN, 102, 98); // grab vertex 0
        touch(view, MotionEvent.ACTION_MOVE, 150, 160);
        touch(view, MotionEvent.ACTION_UP, 150, 160);
        near(150, 160, view.getAllPoints()[0]);
        // Dragging from (220,220) to (230,200) moves the shape by (10, -20), so vertex 2 at
        // (300,300) ends at (310,280).
        touch(view, MotionEvent.ACTION_DOWN, 220, 220); // inside: move the whole shape
        touch(view, MotionEvent.ACTION_MOVE, 230, 200);
        touch(view, MotionEvent.ACTION_UP, 230, 200);
        near(310, 280, view.getAllPoints()[2]);
        // Undo runs newest first: the first call reverses the whole-shape move, and the second
        // reverses the vertex drag.
        view.retreatToPreviousOperationPoints();
        near(300, 300, view.getAllPoints()[2]);
        view.retreatToPreviousOperationPoints();
        near(100, 100, view.getAllPoints()[0]);
        assertEquals(true, revoke.get(0));
        assertEquals(false, revoke.get(revoke.size() - 1));

        view.setGeometryType(GeometryInfo.GEOMETRY_CUSTOM); // starts open with one point at (100, 100)
        // Each ACTION_DOWN on the open polygon adds a vertex, with no lift needed, giving three
        // points.
        touch(view, MotionEvent.ACTION_DOWN, 300, 100);
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        assertEquals(3, view.getVertex().size());
        touch(view, MotionEvent.ACTION_DOWN, 100, 100); // tap the first point: closes on lift
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        // (250,170) lies inside the triangle (100,100), (300,100), (300,300), so the drag shifts
        // it 10 px right instead of adding a fourth vertex, leaving vertex 0 at (110,100).
        touch(view, MotionEvent.ACTION_DOWN, 250, 170); // now inside, so a drag moves it
        touch(view, MotionEvent.ACTION_MOVE, 260, 170);
        touch(view, MotionEvent.ACTION_UP, 260, 170);
        assertEquals(3, view.getVertex().size());
        near(110, 100, view.getAllPoints()[0]);
    }

    /**
     * Subclassing gives the test direct access to isPointInGeometry; index 0 and a two-point array
     * describe a single line.
     */
    static class LineProbe extends LineDirectionPath {
        boolean hit(GeometryPoints a, GeometryPoints b, GeometryPoints touch) {
            return isPointInGeometry(0, new GeometryPoints[]{a, b}, touch);
        }
    }

    @Test
    public void lineHitAcrossNorthCountsTheSmallAngle() {
        // the line bears about 6 degrees, the touch about 358 degrees: 8 degrees apart
        GeometryPoints a = p(200, 300), b = p(220, 100), touch = p(198, 250);
        assertTrue(new LineProbe().hit(a, b, touch));
        // The direct hit test and the one through GeometryInfo must agree for a touch on the other
        // side of north.
        assertTrue(shape(GeometryInfo.GEOMETRY_LINE, a, b).pointInside(touch));
    }

    @Test
    public void circleRimDragResizes() {
        GeometryInfo circle = shape(GeometryInfo.GEOMETRY_CIRCULAR, new GeometryPoints(200, 200, 100));
        // A touch 10 px outside the rim grabs it, and dragging to (200,340) makes the radius the
        // distance from the centre, 140.
        assertTrue(circle.pointIsIntersection(p(200, 310)));
        circle.changeGeometry(p(200, 340));
        assertEquals(140, circle.getPoints(0).radius, 0.5f);
    }

    @Test
    public void repeatedScaleStopsAtTheMaximum() {
        GeometryInfo rect = square();
        // Half-sides grow 100 to 200 to 400; a third doubling to 800 is refused.
        assertTrue(rect.setScale(4));
        assertTrue(rect.setScale(4)); // radius now past the 400 px width
        assertFalse(rect.setScale(4));
    }

    /**
     * An open triangle (100,100), (300,100), (300,300), three points short of the eight that close
     * a polygon by taps.
     */
    static GeometryInfo openTriangle() {
        GeometryInfo poly = shape(GeometryInfo.GEOMETRY_CUSTOM); // starts open at (100, 100)
        poly.addCustomAllPoints(p(300, 100));
        poly.addCustomAllPoints(p(300, 300));
        return poly;
    }

    @Test
    public void closedBySetClosedHasNoHandleToGrab() {
        GeometryInfo poly = openTriangle();
        // Closed by setClosed instead of by adding points, the polygon offers no rotate handle, so
        // even its middle is not a rotation grab.
        poly.setClosed(true);
        assertFalse(poly.isRotate(p(200, 200)));
    }

    @Test
    public void openPolygonRotatesAboutAPoint() {
        GeometryInfo poly = openTriangle();
        // A half turn about (200,200) maps vertex 1 at (300,100) to (100,300), even while the
        // polygon is still open.
        poly.rotateCenterOfPoints(p(200, 200), 180);
        near(100, 300, poly.getAllPoints()[1]);
    }

    @Test
    public void undoKeepsAnOpenPolygonOpen() {
        GeometryInfo poly = openTriangle();
        // Undoing the fourth point must restore both the count of three and the open state, so
        // points can still be added afterwards.
        assertTrue(poly.addOperationPointsToHistory());
        poly.addCustomAllPoints(p(100, 300));
        assertTrue(poly.retreatToPreviousOperationPoints());
        assertEquals(3, poly.getPointsCount());
        assertFalse(poly.isClosed());
        assertTrue(poly.addCustomAllPoints(p(150, 350)));
    }

    static DrawGeometry editorWithOpenPolygon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawGeometry view = new DrawGeometry(activity);
        activity.setContentView(view);
        view.layout(0, 0, 400, 400);
        view.setGeometryType(GeometryInfo.GEOMETRY_CUSTOM); // open with one point at (100, 100)
        return view;
    }

    @Test
    public void undoRemovesATappedPolygonPoint() {
        DrawGeometry view = editorWithOpenPolygon();
        // Adding a point by tapping records history, so one undo removes it again.
        touch(view, MotionEvent.ACTION_DOWN, 300, 100);
        touch(view, MotionEvent.ACTION_UP, 300, 100);
        assertEquals(2, view.getVertex().size());
        view.retreatToPreviousOperationPoints();
        assertEquals(1, view.getVertex().size());
    }

    @Test
    public void fingerSlipAfterAddingAPointMovesNothing() {
        DrawGeometry view = editorWithOpenPolygon();
        // The ACTION_DOWN adds a point at (300,100); the 10 px slip that follows must not drag any
        // vertex, so vertex 0 stays at (100,100).
        touch(view, MotionEvent.ACTION_DOWN, 300, 100);
        touch(view, MotionEvent.ACTION_MOVE, 310, 100);
        touch(view, MotionEvent.ACTION_UP, 310, 100);
        near(100, 100, view.getAllPoints()[0]);
    }
}
