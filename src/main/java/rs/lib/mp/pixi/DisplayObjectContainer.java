package rs.lib.mp.pixi;

import java.util.ArrayList;
import java.util.List;

/**
 * A display object that draws its children, in order. Colour set on it or applied to it reaches
 * every child.
 */
public class DisplayObjectContainer extends DisplayObject {
    private final ArrayList<DisplayObject> children = new ArrayList<>();

    public void addChild(DisplayObject child) {
        children.add(child);
    }

    /**
     * index -1 adds at the end.
     */
    public void addChildAt(DisplayObject child, int index) {
        children.add(index == -1 ? children.size() : index, child);
    }

    public DisplayObject getChildAt(int index) {
        return children.get(index);
    }

    public List<DisplayObject> getChildren() {
        return children;
    }

    public DisplayObject getChildByName(String name) {
        for (DisplayObject child : children) {
            if (name.equals(child.getName())) return child;
        }
        return null;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (DisplayObject child : children) child.setColor(color);
    }

    @Override
    protected void transformColor(float[] transform) {
        super.transformColor(transform);
        for (DisplayObject child : children) child.transformColor(transform);
    }
}
