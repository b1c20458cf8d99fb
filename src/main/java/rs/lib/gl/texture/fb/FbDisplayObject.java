package rs.lib.gl.texture.fb;

import java.util.List;
import java.util.Map;

/**
 * A node of the fb display-object tree. Its values (name, type, symbol, x, y, pivotX, pivotY,
 * rotation, alpha) are strings as the tree stores them, null when missing.
 */
public class FbDisplayObject {
    private final Map<String, String> values;
    private final FbRegion region;
    private final List<FbRegion> frames;
    private final List<FbDisplayObject> children;

    public FbDisplayObject(Map<String, String> values, FbRegion region, List<FbRegion> frames, List<FbDisplayObject> children) {
        this.values = values;
        this.region = region;
        this.frames = frames;
        this.children = children;
    }

    public int childCount() { return children.size(); }
    public FbDisplayObject child(int i) { return children.get(i); }
    public String name() { return values.get("name"); }
    public String type() { return values.get("type"); }
    public String symbol() { return values.get("symbol"); }
    public String x() { return values.get("x"); }
    public String y() { return values.get("y"); }
    public String pivotX() { return values.get("pivotX"); }
    public String pivotY() { return values.get("pivotY"); }
    public String rotation() { return values.get("rotation"); }
    public String alpha() { return values.get("alpha"); }
    public FbRegion region() { return region; }
    public int frameCount() { return frames.size(); }
    public FbRegion frame(int i) { return frames.get(i); }
}
