package rs.lib.pixi

import rs.lib.mp.event.Event

/**
 * A pointer event from the stage's input. action: 0 start, 1 end, 2 move.
 */
class RsMotionEvent(private val action: Int, private val x: Float, private val y: Float) : Event() {
    var consumed = false

    fun getAction() = action
    fun getX() = x
    fun getY() = y
}
