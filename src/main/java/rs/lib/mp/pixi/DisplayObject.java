package rs.lib.mp.pixi;

import rs.lib.mp.color.ColorTransformUtil;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

/**
 * A node of the display list. The colour is the one it draws with, white until set; the colour
 * transform, once requested and filled, takes effect on applyColorTransform().
 */
public class DisplayObject {
    public final Signal<Event> onMotion = new Signal<>();
    private String name;
    private float x;
    private float y;
    private float pivotX;
    private float pivotY;
    private float rotation;
    private float alpha = 1;
    private boolean visible = true;
    private Object data;
    private int color = 0xFFFFFF;
    private float[] colorTransform;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getPivotX() { return pivotX; }
    public void setPivotX(float pivotX) { this.pivotX = pivotX; }
    public float getPivotY() { return pivotY; }
    public void setPivotY(float pivotY) { this.pivotY = pivotY; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    /**
     * The transform to fill before applyColorTransform(), identity when new.
     */
    public float[] requestColorTransform() {
        if (colorTransform == null) colorTransform = ColorTransformUtil.identity();
        return colorTransform;
    }

    /**
     * Applies the requested transform to the colour of this object and of what it draws, then
     * drops it, so the next request starts from identity.
     */
    public void applyColorTransform() {
        if (colorTransform == null) return;
        transformColor(colorTransform);
        colorTransform = null;
    }

    protected void transformColor(float[] transform) {
        color = ColorTransformUtil.transform(transform, color);
    }
}
