package apps.android.bonne.dontcross.utils;

public final class Geometry {

    private Geometry() {
    }

    /**
     * True when the two segments touch or cross. Segments on one line count only where they
     * overlap.
     */
    public static boolean doLinesIntersect(LineSegment a, LineSegment b) {
        Point[] boxA = a.getBoundingBox();
        Point[] boxB = b.getBoundingBox();
        // Boxes that don't meet rule out any shared point.
        if (boxA[0].x > boxB[1].x || boxB[0].x > boxA[1].x || boxA[0].y > boxB[1].y || boxB[0].y > boxA[1].y)
            return false;
        return touchesOrCrossesLine(a, b) && touchesOrCrossesLine(b, a);
    }

    /**
     * True when the ends of segment lie on both sides of line's infinite line, or one lies on it.
     */
    private static boolean touchesOrCrossesLine(LineSegment line, LineSegment segment) {
        return side(line, segment.first) * side(line, segment.second) <= 0;
    }

    /**
     * The sign tells on which side of the line the point lies; 0 means on the line.
     */
    private static double side(LineSegment line, Point p) {
        double cross = ((double) line.second.x - line.first.x) * ((double) p.y - line.first.y)
                - ((double) line.second.y - line.first.y) * ((double) p.x - line.first.x);
        return Math.signum(cross);
    }
}
