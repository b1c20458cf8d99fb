package rs.lib.gl.texture.fb;

/**
 * Attached to a display object as its data, so that its named parts can be built later.
 */
public class FbDisplayObjectHolder {
    private final FbDisplayObject fbDob;

    public FbDisplayObjectHolder(FbDisplayObject fbDob) {
        this.fbDob = fbDob;
    }

    public FbDisplayObject getFbDob() { return fbDob; }

    /**
     * The direct child of that name, or null.
     */
    public FbDisplayObject findChild(String name) {
        for (int i = 0; i < fbDob.childCount(); i++) {
            FbDisplayObject child = fbDob.child(i);
            if (name.equals(child.name())) return child;
        }
        return null;
    }
}
