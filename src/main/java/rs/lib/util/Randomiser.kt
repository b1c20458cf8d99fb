package rs.lib.util

/**
 * Picks a random item of its list on each next().
 */
class Randomiser<T>(private vararg val items: T) {
    fun next(): T = RandomUtil.randomItem(items)
}
