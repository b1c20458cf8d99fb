package rs.lib.pixi

/**
 * A stand-in for a texture of the renderer, which is not in this code: it holds no pixels and only
 * records that it was disposed.
 */
class Texture {
    var isDisposed = false
        private set

    fun dispose() {
        isDisposed = true
    }
}
