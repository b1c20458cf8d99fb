/*
 * Receiver that a Signal calls once per dispatch; the event may be null.
 */
package rs.lib.mp.event

abstract class Listener<T> {
    abstract fun onEvent(event: T?)
}
