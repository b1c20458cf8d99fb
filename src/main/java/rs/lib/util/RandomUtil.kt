/*
 * Uniform random pick from an array; an empty array throws ArrayIndexOutOfBoundsException.
 */
package rs.lib.util

object RandomUtil {
    fun <T> randomItem(array: Array<out T>): T = array[(Math.random() * array.size).toInt()]

    fun randomString(array: Array<String>): String = randomItem(array)
}
