/*
 * Writes each message to standard error, prefixed with "error: ".
 */
package rs.lib

object Log {
    fun error(message: String) {
        System.err.println("error: $message")
    }
}
