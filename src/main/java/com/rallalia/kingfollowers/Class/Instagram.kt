/*
 * Sends form-encoded parameters to a server URL and returns the whole response body as text, or
 * null when an I/O step fails.
 */
package com.rallalia.kingfollowers.Class

import java.io.IOException
import java.net.URL
import java.net.URLEncoder

object Instagram {
    @JvmField var MY_URL = "http://127.0.0.1:8765/"

    @JvmStatic fun getJSONFromUrl(url: String, params: Map<String, String>) = try {
        URL(url).openConnection().run {
            // Enabling output makes an HTTP connection send the body as a POST.
            doOutput = true
            outputStream.write(params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
            inputStream.reader().readText()
        }
    } catch (e: IOException) { null }
}
