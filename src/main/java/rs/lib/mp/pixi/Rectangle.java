/*
 * Immutable float rectangle with public final fields; a TextureRegion uses one to mark the area it
 * covers on its texture.
 */
package rs.lib.mp.pixi;

public class Rectangle {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
