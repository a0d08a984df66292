/*
 * Holds an immutable pair of endpoints with value equality and a bounding-box helper for code in
 * the same package.
 */
package apps.android.bonne.dontcross.utils;

public class LineSegment {
    public final Point first;
    public final Point second;

    public LineSegment(final Point first, final Point second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the minimum corner first and the maximum corner second. For endpoints (3,5) and
     * (1,8), it returns (1,5) and (3,8).
     */
    Point[] getBoundingBox() {
        return new Point[]{new Point(Math.min(this.first.x, this.second.x), Math.min(this.first.y, this.second.y)),
                new Point(Math.max(this.first.x, this.second.x), Math.max(this.first.y, this.second.y))};
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        LineSegment other = (LineSegment) obj;
        if (this.first == null) {
            if (other.first != null)
                return false;
        } else if (!this.first.equals(other.first))
            return false;
        if (this.second == null) {
            if (other.second != null)
                return false;
        } else if (!this.second.equals(other.second))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same two fields in the same order keeps hashCode consistent with
        // the ordered equals.
        return java.util.Objects.hash(first, second);
    }
}
