package rs.lib.mp.event

/**
 * Sends each dispatched event to the listeners added to it.
 */
class Signal<T> {
    private val listeners = ArrayList<Listener<T>>()

    fun add(listener: Listener<T>) {
        listeners.add(listener)
    }

    fun remove(listener: Listener<T>) {
        listeners.remove(listener)
    }

    fun dispatch(event: T?) {
        for (listener in listeners.toList()) listener.onEvent(event)
    }
}
