package com.telvero.internal;

/**
 * A grid cell (a = column, b = row) of a pattern, or a pixel position.
 */
public class Point {
    public int a;
    public int b;

    public Point(int a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).a == a && ((Point) o).b == b;
    }

    @Override
    public int hashCode() {
        return 31 * a + b;
    }
}
