/*
 * Immutable pair of float coordinates, read through getters only; nothing here changes them after
 * construction.
 */
package rs.lib.mp.pixi;

public class Point {
    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
