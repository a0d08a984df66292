package apps.android.bonne.dontcross.utils;

/**
 * A mutable position on the screen, in pixels. Two points are equal when both coordinates are.
 */
public class Point {
    public float x;
    public float y;

    public Point(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Point))
            return false;
        Point other = (Point) obj;
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }
}
