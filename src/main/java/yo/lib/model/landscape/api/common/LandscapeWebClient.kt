/*
 * Sends one HTTP request per action and parses the JSON reply into a ServerLandscapeInfo; call
 * returns null on a non-200 status or on any exception, so callers get no error detail.
 */
package yo.lib.model.landscape.api.common

import org.json.JSONObject
import yo.lib.model.landscape.api.common.model.ServerLandscapeInfo
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking calls to the landscape server, whose address is the system property landscape.server.
 * Each returns null when the call fails.
 */
class LandscapeWebClient {
    /**
     * Read once when the client is built, so a changed property reaches only clients created after
     * the change.
     */
    private val server = System.getProperty("landscape.server", "http://localhost:8080")

    fun getInfo(id: String) = call("GET", "/landscape/$id")

    fun like(id: String) = call("POST", "/landscape/$id/like")

    fun dislike(id: String) = call("POST", "/landscape/$id/dislike")

    private fun call(method: String, path: String): ServerLandscapeInfo? {
        try {
            val connection = URL(server + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                if (connection.responseCode != 200) return null
                val json = JSONObject(connection.inputStream.bufferedReader().readText())
                val info = ServerLandscapeInfo()
                // likesCount is required, so a reply without it throws and the call yields null;
                // downloadsCount falls back to 0 when absent.
                info.likesCount = json.getLong("likesCount")
                info.downloadsCount = json.optLong("downloadsCount")
                return info
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            return null
        }
    }
}
