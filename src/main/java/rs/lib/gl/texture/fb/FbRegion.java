package rs.lib.gl.texture.fb;

/**
 * A region of the base texture, its values as the fb tree stores them (strings).
 */
public class FbRegion {
    private final String x;
    private final String y;
    private final String width;
    private final String height;

    public FbRegion(String x, String y, String width, String height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String x() { return x; }
    public String y() { return y; }
    public String width() { return width; }
    public String height() { return height; }
}
