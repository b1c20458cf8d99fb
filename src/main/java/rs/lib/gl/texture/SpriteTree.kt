/*
 * Turns a parsed tree of FbDisplayObject nodes into display objects whose pictures are regions of
 * one shared base texture. At construction, every descendant whose symbol attribute reads as true
 * is indexed by name, and the keyed builders look nodes up there; getRoot builds the whole tree
 * once and caches it. buildDob makes one Image, MovieClip or plain container from a single node,
 * and buildDobTree recurses over children without a symbol attribute. Objects made by createDob or
 * createChildDob keep their node in data, which createChildDob, addChildDob and addChildToParent
 * need to find child nodes and keep children in the tree's order.
 */
package rs.lib.gl.texture

import rs.lib.Log
import rs.lib.gl.texture.fb.FbDisplayObject
import rs.lib.gl.texture.fb.FbDisplayObjectHolder
import rs.lib.gl.texture.fb.FbRegion
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Rectangle
import rs.lib.pixi.Image
import rs.lib.pixi.MovieClip
import rs.lib.pixi.Texture
import rs.lib.pixi.TextureRegion
import rs.lib.util.Utils

class SpriteTree(
    private val baseTexture: Texture,
    private val dobTree: FbDisplayObject
    ) {
    /**
     * Cache for getRoot; dispose resets it, so a later getRoot builds the tree again.
     */
    private var root: DisplayObjectContainer? = null
    /**
     * Symbol nodes by name; a node registered later under the same name replaces an earlier one.
     */
    private val symbolNameToFbObject = HashMap<String, FbDisplayObject>()

    /**
     * Only descendants of dobTree are indexed; the root node's own symbol flag is never checked.
     */
    init {
        val count = dobTree.childCount()
        for (i in 0..count - 1) {
            val displayObject = dobTree.child(i)
            registerNamed(displayObject)
        }
    }

    /**
     * Registers the symbol nodes of the subtree by name
     */
    private fun registerNamed(fbDob: FbDisplayObject) {
        val count = fbDob.childCount()
        for (i in 0..count - 1) {
            val childObject = fbDob.child(i)
            registerNamed(childObject)
        }

        // Children are registered before their parent, so when a node and one of its descendants
        // share a name, the node wins. The symbol attribute counts only when it reads as true, and
        // a missing one counts as false.
        if (fbDob.symbol()?.toBoolean() ?: false) {
            val key = fbDob.name()
            symbolNameToFbObject.put(key, fbDob)
        }
    }

    /**
     * call only if this instance is not used anymore
     */
    fun dispose() {
        symbolNameToFbObject.clear()
        root = null
        // Every TextureRegion built here refers to this base texture, so display objects built
        // earlier still point at the disposed texture.
        baseTexture.dispose()
    }

    fun getBaseTexture(): Texture = baseTexture

    /**
     * create dob by symbol name
     */
    fun createDobForSymbol(key: String): DisplayObject? {
        // Builds only the symbol node itself, without children and without storing its node in
        // data, so the result can't serve as parent for createChildDob or addChildDob.
        val fbDob = symbolNameToFbObject[key]
        return fbDob?.let { buildDob(it) }
    }

    fun buildTexturesForKey(key: String): Array<TextureRegion>? {
        var metaTree = symbolNameToFbObject[key]
        if (metaTree == null) {
            Log.error("SpriteTree.buildTexturesForKey(), node not found, key=" + key)
            return null
        }
        return buildTextures(metaTree)?.toTypedArray()
    }

    fun findNode(key: String): FbDisplayObject? {
        return symbolNameToFbObject[key]
    }

    /**
     * A node with frames yields one region per frame, in frame order; a node with frameCount 0
     * yields a single region from its region attribute. For example, frameCount 3 gives a list of
     * three regions and frameCount 0 a list of one.
     */
    private fun buildTextures(metaTree: FbDisplayObject?): ArrayList<TextureRegion>? {
        if (metaTree == null) {
            Log.error("SpriteTree.buildTexturesForNode(), node missing")
            return null
        }
        var frameTextures = ArrayList<TextureRegion>()

        val frameCount = metaTree.frameCount()
        if (frameCount != 0) {
            for (i in 0..frameCount - 1) {
                val frame = metaTree.frame(i)
                val x = Utils.parseFloat(frame.x())
                val y = Utils.parseFloat(frame.y())
                val width = Utils.parseFloat(frame.width())
                val height = Utils.parseFloat(frame.height())
                val textureRegion = TextureRegion(baseTexture, Rectangle(x, y, width, height))
                frameTextures.add(textureRegion)
            }
        } else {
            val frame = metaTree.region()
            val x = Utils.parseFloat(frame.x())
            val y = Utils.parseFloat(frame.y())
            val width = Utils.parseFloat(frame.width())
            val height = Utils.parseFloat(frame.height())
            val textureRegion = TextureRegion(baseTexture, Rectangle(x, y, width, height))
            frameTextures.add(textureRegion)
        }
        return frameTextures
    }

    fun createDob(key: String): DisplayObject? {
        // Unlike createDobForSymbol, the node is stored in data, which makes the result usable as
        // a parent for createChildDob and addChildDob.
        val metaTree = findNode(key) ?: return null
        val dob = buildDob(metaTree)
        dob.data = FbDisplayObjectHolder(metaTree)
        return dob
    }

    private fun buildMovieClip(metaTree: FbDisplayObject): MovieClip {
        // buildTextures returns null only for a null node, and metaTree here is non-null.
        var frameTextures = requireNotNull(buildTextures(metaTree)).toTypedArray()
        val dob = MovieClip(frameTextures)
        dob.name = metaTree.name()
        // Position is always parsed; pivot and alpha keep the MovieClip defaults when the
        // attribute is absent or parses to NaN.
        dob.x = Utils.parseFloat(metaTree.x())
        dob.y = Utils.parseFloat(metaTree.y())
        if (metaTree.pivotX() != null) {
            val pivot = Utils.parseFloat(metaTree.pivotX())
            if (!pivot.isNaN()) {
                dob.pivotX = pivot
            }
        }
        if (metaTree.pivotY() != null) {
            val pivot = Utils.parseFloat(metaTree.pivotY())
            if (!pivot.isNaN()) {
                dob.pivotY = pivot
            }
        }
        if (metaTree.alpha() != null) {
            val alpha = Utils.parseFloat(metaTree.alpha())
            if (!alpha.isNaN()) {
                dob.alpha = alpha
            }
        }
        return dob
    }

    fun createChildDob(parent: DisplayObjectContainer, key: String): DisplayObject? {
        // The parent must carry its node in data, else IllegalArgumentException is thrown; a key
        // with no matching child returns null. Only the child node itself is built, and it gets
        // its own holder so it can act as a parent in turn.
        var fbDobHolder = parent.data as? FbDisplayObjectHolder ?: throw IllegalArgumentException("parent doesn't have fbDob")
        var fbDob = fbDobHolder.findChild(key) ?: return null
        var dob = buildDob(fbDob)
        dob.data = FbDisplayObjectHolder(fbDob)
        addChildToParent(parent, dob)
        return dob
    }

    private fun buildImage(metaTree: FbDisplayObject):Image {
        // An image node without a region is rejected with IllegalArgumentException rather than
        // skipped.
        if (metaTree.region() == null) {
            throw IllegalArgumentException("SpriteTreeLoadTask.buildImage(), \"region\" node missing, skipped")
        }
        val region = metaTree.region()
        val texture = buildTexture(region)
        val image = Image(texture)
        // Reset first, so a node without a name gives an unnamed image.
        image.name = null
        if (metaTree.name() != null) {
            image.name = metaTree.name()
        }
        image.x = Utils.parseFloat(metaTree.x())
        image.y = Utils.parseFloat(metaTree.y())
        if (metaTree.pivotX() != null) {
            val pivot = Utils.parseFloat(metaTree.pivotX())
            if (!pivot.isNaN()) {
                image.pivotX = pivot
            }
        }
        if (metaTree.pivotY() != null) {
            val pivot = Utils.parseFloat(metaTree.pivotY())
            if (!pivot.isNaN()) {
                image.pivotY = pivot
            }
        }
        if (metaTree.alpha() != null) {
            val alpha = Utils.parseFloat(metaTree.alpha())
            if (!alpha.isNaN()) {
                image.alpha = alpha
            }
        }
        return image
    }

    private fun buildTexture(region: FbRegion): TextureRegion {
        val x = Utils.parseFloat(region.x())
        val y = Utils.parseFloat(region.y())
        val width = Utils.parseFloat(region.width())
        val height = Utils.parseFloat(region.height())
        return TextureRegion(baseTexture, Rectangle(x, y, width, height))
    }

    fun addChildDob(parent: DisplayObjectContainer, key: String): DisplayObject? {
        var fbDobHolder = parent.data as? FbDisplayObjectHolder ?: throw IllegalArgumentException("parent doesn't have fbDob")
        var fbDob = fbDobHolder.findChild(key) ?: return null
        // Unlike createChildDob, this builds the whole subtree but sets no holder on the returned
        // child, so the child can't be passed as parent to createChildDob or addChildDob.
        var child = buildDobTree(fbDob)
        addChildToParent(parent, child)
        return child
    }

    fun buildDobForKey(key: String): DisplayObject? {
        var metaDob = symbolNameToFbObject[key]

        if (metaDob == null) {
            Log.error("SpriteTree.buildDobForKey(), node not found, key=" + key)
            return null
        }

        return buildDobTree(metaDob)
    }

    fun getRoot(): DisplayObjectContainer? {
        // Built on the first call and reused afterwards; the cast throws ClassCastException when
        // the root node is typed image or movieClip.
        if (root == null) {
            root = buildDobTree(dobTree) as DisplayObjectContainer
        }
        return root
    }

    fun buildDobTree(fbDob: FbDisplayObject): DisplayObject {
        var parentDob = buildDob(fbDob)

        // Image and MovieClip results get no children, even if their node has some.
        if (parentDob !is DisplayObjectContainer) return parentDob
        if (fbDob.childCount() > 0) {
            val count = fbDob.childCount()
            for (i in 0..count - 1) {
                val childDob = fbDob.child(i)
                // A child with any symbol attribute, including one that reads as false, is left
                // out.
                if (childDob.symbol() == null) {
                    val child = buildDobTree(childDob)
                    parentDob.addChild(child)
                }
            }
        }
        return parentDob
    }

    fun buildDob(fbDob: FbDisplayObject): DisplayObject {
        // Any type other than image or movieClip, or no type at all, falls through to a plain
        // container.
        if (fbDob.type() != null) {
            val type = fbDob.type()
            if ("image" == type) {
                return buildImage(fbDob)
            } else if ("movieClip" == type) {
                return buildMovieClip(fbDob)
            }
        }

        var dob = DisplayObjectContainer()
        dob.name = null
        if (fbDob.name() != null) {
            dob.name = fbDob.name()
        }
        // y is applied only together with x, so a node without x keeps the container's default
        // position.
        if (fbDob.x() != null) {
            dob.x = Utils.parseFloat(fbDob.x())
            dob.y = Utils.parseFloat(fbDob.y())
        }
        if (fbDob.pivotX() != null) {
            val pivot = Utils.parseFloat(fbDob.pivotX())
            if (!pivot.isNaN()) {
                dob.pivotX = pivot
            }
        }
        if (fbDob.pivotY() != null) {
            val pivot = Utils.parseFloat(fbDob.pivotY())
            if (!pivot.isNaN()) {
                dob.pivotY = pivot
            }
        }

        // Rotation is read only for containers; the Image and MovieClip builders ignore it.
        if (fbDob.rotation() != null) {
            val rotation = Utils.parseFloat(fbDob.rotation())
            if (!rotation.isNaN()) {
                dob.rotation = rotation
            }
        }

        if (fbDob.alpha() != null) {
            val alpha = Utils.parseFloat(fbDob.alpha())
            if (!alpha.isNaN()) {
                dob.alpha = alpha
            }
        }

        return dob
    }

    companion object {
        @JvmStatic
        fun addChildToParent(parent: DisplayObjectContainer, newChild: DisplayObject) {
            // Throws IllegalArgumentException when the parent carries no node in data.
            val fbParent = parent.data as? FbDisplayObjectHolder ?: throw IllegalArgumentException("parent doesn't have fbDob")
            insertChildInOrder(parent, fbParent.getFbDob(), newChild)
        }

        /**
         * Walks the siblings and the fb children in parallel and inserts newChild
         * at the index of the first sibling that follows it in the fb children order.
         */
        private fun insertChildInOrder(parent: DisplayObjectContainer, fbParent: FbDisplayObject, newChild: DisplayObject) {
            val count = fbParent.childCount()
            // index stays -1 when the walk never reaches newChild's name before the siblings run
            // out, and -1 is passed to addChildAt as is. Example: fb children a, b, c, d; siblings
            // a, d; newChild c. Sibling a matches fb child a at j 0, and j is kept there. Sibling
            // d then scans a and b, and c matches newChild, so index is 1 and the children become
            // a, c, d.
            var index = -1
            var exitLoops  = false
            var j = 0
            val siblingsCount = parent.getChildren().size
            for (i in 0..siblingsCount - 1) {
                var sibling = parent.getChildAt(i)
                while (j < count) {
                    val child = fbParent.child(j)
                    // j is not advanced on a sibling match, so the next sibling resumes its scan
                    // from this same fb child.
                    if (Utils.equal(child.name(), sibling.name)) {
                        break
                    }

                    if (Utils.equal(child.name(), newChild.name)) {
                        index = i
                        exitLoops = true
                        break
                    }
                    j++
                }
                if (exitLoops) {
                    break
                }
            }
            parent.addChildAt(newChild, index)

        }
    }

}
