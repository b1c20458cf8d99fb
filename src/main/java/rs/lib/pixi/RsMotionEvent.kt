package rs.lib.pixi

import rs.lib.mp.event.Event

/**
 * A pointer event from the stage's input. action is MotionEvent.ACTION_DOWN (0), ACTION_UP (1) or ACTION_MOVE (2).
 */
class RsMotionEvent(private val action: Int, private val x: Float, private val y: Float) : Event() {
    var consumed = false

    fun getAction() = action
    fun getX() = x
    fun getY() = y
}
