package rs.lib.mp.color

/**
 * A colour transform is 6 floats: the red, green and blue multipliers, then the red, green and blue
 * offsets (0 to 1).
 */
object ColorTransformUtil {
    @JvmStatic
    fun identity() = floatArrayOf(1f, 1f, 1f, 0f, 0f, 0f)

    /**
     * Multiplies by the colour.
     */
    fun tint(transform: FloatArray, color: Int) {
        for (i in 0..2) transform[i] *= channel(color, i)
    }

    /**
     * Paints in the colour.
     */
    fun colorize(transform: FloatArray, color: Int) {
        for (i in 0..2) {
            transform[i] = 0f
            transform[i + 3] = channel(color, i)
        }
    }

    @JvmStatic
    fun transform(transform: FloatArray, color: Int): Int {
        var result = 0
        for (i in 0..2) {
            val value = (channel(color, i) * transform[i] + transform[i + 3]).coerceIn(0f, 1f)
            result = (result shl 8) or Math.round(value * 255)
        }
        return result
    }

    private fun channel(color: Int, i: Int) = (color shr (16 - 8 * i) and 0xFF) / 255f
}
