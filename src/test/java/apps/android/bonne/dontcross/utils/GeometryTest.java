package apps.android.bonne.dontcross.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    private static LineSegment segment(float x1, float y1, float x2, float y2) {
        return new LineSegment(new Point(x1, y1), new Point(x2, y2));
    }

    private static boolean meet(LineSegment a, LineSegment b) {
        // The answer must not depend on the order of the two segments.
        boolean result = Geometry.doLinesIntersect(a, b);
        assertTrue(result == Geometry.doLinesIntersect(b, a));
        return result;
    }

    @Test
    public void crossingAndTouchingSegmentsMeet() {
        assertTrue(meet(segment(0, 0, 10, 10), segment(0, 10, 10, 0)));
        // One end lies on the other segment.
        assertTrue(meet(segment(0, 0, 10, 0), segment(5, 0, 5, 8)));
        // A shared end point.
        assertTrue(meet(segment(0, 0, 10, 0), segment(10, 0, 10, 10)));
    }

    @Test
    public void separateSegmentsDoNotMeet() {
        // Parallel.
        assertFalse(meet(segment(0, 0, 10, 0), segment(0, 5, 10, 5)));
        // Lines that would cross, but beyond the end of one segment.
        assertFalse(meet(segment(0, 0, 4, 4), segment(0, 10, 10, 0)));
        // Boxes overlap but the segments don't.
        assertFalse(meet(segment(0, 0, 10, 10), segment(6, 0, 10, 3)));
    }

    @Test
    public void collinearSegmentsMeetOnlyWhereTheyOverlap() {
        assertTrue(meet(segment(0, 0, 6, 6), segment(4, 4, 10, 10)));
        assertFalse(meet(segment(0, 0, 3, 3), segment(4, 4, 10, 10)));
        assertFalse(meet(segment(0, 0, 0, 3), segment(0, 4, 0, 10)));
    }

    @Test
    public void endsPulledBackByTheOffsetNoLongerMeet() {
        // Two lines out of the same node, each end moved 0.4 px toward its other end.
        assertFalse(meet(segment(0.4f, 0, 10, 0), segment(0.28f, 0.28f, 10, 10)));
    }
}
