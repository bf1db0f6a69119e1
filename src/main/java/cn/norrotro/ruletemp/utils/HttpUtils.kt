package cn.norrotro.ruletemp.utils

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One GET through OkHttp, answered asynchronously to the callback.
 *
 * The system property "ruletemp.server" (for example http://127.0.0.1:8080) points the app at a
 * server on this machine: the scheme and host of each address are replaced by it, path and query
 * kept. Unset, each address is used as written.
 */
object HttpUtils {
    private val client = OkHttpClient()

    fun sendOkHttpRequest(address: String, callback: Callback) {
        client.newCall(Request.Builder().url(serverAddress(address)).build()).enqueue(callback)
    }

    fun serverAddress(address: String): String {
        val server = System.getProperty("ruletemp.server") ?: return address
        val path = address.indexOf('/', address.indexOf("://") + 3)
        return server.trimEnd('/') + if (path < 0) "" else address.substring(path)
    }
}
