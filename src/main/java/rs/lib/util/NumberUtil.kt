package rs.lib.util

object NumberUtil {
    /**
     * A short count for display: 999, 1.2K, 34K, 5.6M.
     */
    fun formatCount(count: Long): String {
        if (count < 1000) return count.toString()
        val (unit, suffix) = if (count < 1_000_000) 1000L to "K" else 1_000_000L to "M"
        val tenths = count * 10 / unit
        return if (tenths < 100) "${tenths / 10}.${tenths % 10}$suffix" else "${count / unit}$suffix"
    }
}
