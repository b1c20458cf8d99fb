/*
 * Feeds hand-made events (0 down, 1 up, 2 move) through a bare container's onMotion signal and
 * records each event the TapListener hands to its handler.
 */
package rs.lib.gl.input

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import rs.lib.Config
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.pixi.RsMotionEvent

class TapListenerTest {
    private val dob = DisplayObjectContainer()
    private val taps = ArrayList<RsMotionEvent>()
    private val tapListener = TapListener()

    init {
        // Reset here because Config.touchSlop is process-wide; the offsets below are chosen
        // against 10.
        Config.touchSlop = 10
        tapListener.attach(dob, object : TapListener.Handler {
            override fun handle(event: RsMotionEvent) {
                taps.add(event)
            }
        })
    }

    private fun send(action: Int, x: Float, y: Float): RsMotionEvent {
        val event = RsMotionEvent(action, x, y)
        dob.onMotion.dispatch(event)
        return event
    }

    @Test
    fun pressAndReleaseWithinTheSlopTap() {
        send(0, 100f, 100f)
        // Exactly 10 px on each axis, which is expected still to count as within the slop.
        send(2, 110f, 90f)
        val end = send(1, 110f, 90f)
        assertEquals(listOf(end), taps)
        assertEquals(false, end.consumed)

        // With allowTap false the handler still gets the tap, but the release is expected to come
        // back consumed.
        tapListener.allowTap = false
        send(0, 100f, 100f)
        val consumedEnd = send(1, 100f, 100f)
        assertEquals(listOf(end, consumedEnd), taps)
        assertEquals(true, consumedEnd.consumed)
    }

    @Test
    fun aMovePastTheSlopOnEitherAxisCancels() {
        send(0, 100f, 100f)
        // 11 px on x alone cancels the gesture.
        send(2, 111f, 100f)
        send(1, 100f, 100f)
        send(0, 100f, 100f)
        // Only 8 px on x but 12 on y also cancels, so each axis is checked on its own.
        send(2, 108f, 112f)
        val end = send(1, 100f, 100f)
        assertEquals(listOf<RsMotionEvent>(), taps)
        assertEquals(true, end.consumed)
    }

    @Test
    fun removedListenerNoLongerTaps() {
        tapListener.removeListener()
        send(0, 100f, 100f)
        send(1, 100f, 100f)
        assertEquals(listOf<RsMotionEvent>(), taps)
        assertFalse(tapListener.isAdded())
        // A second removal is expected to throw.
        assertThrows(RuntimeException::class.java) { tapListener.removeListener() }
    }
}
