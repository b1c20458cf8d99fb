package rs.lib.util

object Utils {
    /**
     * NaN when the value is missing or not a number.
     */
    fun parseFloat(value: String?): Float = value?.toFloatOrNull() ?: Float.NaN

    fun equal(a: Any?, b: Any?): Boolean = a == b
}
