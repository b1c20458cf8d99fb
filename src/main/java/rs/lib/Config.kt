package rs.lib

object Config {
    /**
     * How far, in pixels, a pointer may move on either axis and still make a tap.
     */
    var touchSlop = 10
}
