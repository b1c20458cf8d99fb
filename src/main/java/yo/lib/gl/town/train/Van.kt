package yo.lib.gl.town.train

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.stage.landscape.LandscapeView

/**
 * One van of a train. content is its display object, container the same object as the display
 * container that receives the van's parts.
 */
open class Van(val train: Train, landscapeView: LandscapeView, val content: DisplayObject) {
    /**
     * Where the next van attaches, along x.
     */
    var attachX = 0f
    val landscapeVectorScale = landscapeView.vectorScale
    val container = content as DisplayObjectContainer
}
