/*
 * Turns the motion events of one display object into tap callbacks. After attach, every event
 * reaching the object goes to onMotion, which remembers where the pointer went down, marks the
 * gesture as moved once it strays past the touch slop, and calls the handler on a release without
 * movement. attach must come before removeListener, which throws when nothing is attached.
 */
package rs.lib.gl.input

import android.view.MotionEvent
import rs.lib.Config
import rs.lib.mp.event.Event
import rs.lib.mp.event.Listener
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Point
import rs.lib.pixi.RsMotionEvent

class TapListener() {
    interface Handler {
        fun handle(event: RsMotionEvent)
    }
    private lateinit var dob: DisplayObjectContainer
    private lateinit var handler: Handler
    private var startPoint: Point? = null
    private var moved = false
    private var added = false
    var allowTap = true
    /**
     * Kept as one instance so that removeListener removes the same listener object that attach
     * added.
     */
    private val motionListener = object : Listener<Event>() {
        override fun onEvent(event: Event?) {
            onMotion(event as RsMotionEvent)
        }
    }

    fun removeListener() {
        if (!added) throw RuntimeException("TapListener is not added yet")
        dob.onMotion.remove(motionListener)
        added = false
    }

    fun isAdded() : Boolean = added

    fun attach(dob: DisplayObjectContainer, handler: Handler) {
        this.dob = dob
        this.dob.onMotion.add(motionListener)
        this.handler = handler
        added = true
    }

    private fun onMotion(event: RsMotionEvent) {
        // Every event is consumed by default. Only a release that counts as a tap, with allowTap
        // set, is left unconsumed, and the handler still runs when allowTap is false.
        event.consumed = true
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                startPoint = Point(event.getX(), event.getY())
                moved = false
            }
            MotionEvent.ACTION_UP -> {
                startPoint = null
                if (moved) return
                if (allowTap) event.consumed = false
                invokeHandler(event)
            }
            // The tap is cancelled once the pointer leaves the touch slop.
            MotionEvent.ACTION_MOVE -> {
                // Copied to a local so the nullable field can be smart cast; a move with no
                // preceding down is ignored.
                val startPoint = this.startPoint
                if (startPoint != null) {
                    val touchSlop = Config.touchSlop.toFloat()
                    val dx = Math.abs(startPoint.getX() - event.getX())
                    val dy = Math.abs(startPoint.getY() - event.getY())
                    if (dx > touchSlop || dy > touchSlop) moved = true
                }
            }
        }
    }

    private fun invokeHandler(event: RsMotionEvent) {
        handler.handle(event)
    }

}
