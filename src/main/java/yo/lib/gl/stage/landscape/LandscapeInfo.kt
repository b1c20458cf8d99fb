/*
 * App-side state of one landscape: the last server info and a local liked flag. like and disLike
 * change only the flag, and onChange listeners hear nothing until invalidateAll is called.
 */
package yo.lib.gl.stage.landscape

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import yo.lib.model.landscape.api.common.model.ServerLandscapeInfo

class LandscapeInfo(val landscapeId: String) {
    var serverLandscapeInfo: ServerLandscapeInfo? = null
    private var liked = false

    /**
     * Dispatched by invalidateAll(), when the info changed.
     */
    val onChange = Signal<Event>()

    fun isLiked() = liked

    fun like() {
        liked = true
    }

    fun disLike() {
        liked = false
    }

    fun invalidateAll() {
        onChange.dispatch(Event())
    }
}
