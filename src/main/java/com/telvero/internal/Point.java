package com.telvero.internal;

/**
 * A grid cell (x = column, y = row) of a pattern, or a pixel position.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        // Matches equals, so Points can key sets and maps; on a 3x3 grid all nine cells hash to
        // different values.
        return 31 * x + y;
    }
}
