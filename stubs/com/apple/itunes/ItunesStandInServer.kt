// Stand-in for the iTunes search API (itunes.apple.com/search) and the podcasts' RSS feeds, which can't
// be reached here: a small local HTTP server (JDK com.sun.net.httpserver) answering from the data files
// in stubs/itunes (podcasts.json, feeds/*.xml, art/*.png). Point the app at it with the system property
// itunes.base.url = baseUrl before ItunesService is first used.
package com.apple.itunes

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class ItunesStandInServer private constructor(private val server: HttpServer, private val dataDir: File) {

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            if (path == "/search") {
                val query = it.requestURI.rawQuery.orEmpty().split("&").associate { pair ->
                    pair.substringBefore("=") to URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
                }
                send(it, 200, "application/json", search(query["term"].orEmpty()).toByteArray())
                return
            }
            val file = File(dataDir, path.removePrefix("/"))
            if (path.contains("..") || !file.isFile) {
                send(it, 404, "text/plain", "Not found".toByteArray())
            } else if (file.name.endsWith(".xml")) {
                send(it, 200, "application/rss+xml", file.readText().replace("{BASE}", baseUrl).toByteArray())
            } else {
                send(it, 200, "image/png", file.readBytes())
            }
        }
    }

    /** The iTunes answer: the podcasts whose name contains the term (ignoring case), with absolute URLs. */
    private fun search(term: String): String {
        val type = object : TypeToken<List<MutableMap<String, String>>>() {}.type
        val podcasts: List<MutableMap<String, String>> = Gson().fromJson(File(dataDir, "podcasts.json").readText(), type)
        // Only term is read, and it is matched against collectionName alone; the iTunes API also
        // honors media, entity and limit.
        val results = podcasts.filter { it["collectionName"].orEmpty().contains(term, ignoreCase = true) }
        results.forEach { podcast ->
            listOf("feedUrl", "artworkUrl100").forEach { key -> podcast[key] = baseUrl + podcast[key] }
        }
        return Gson().toJson(mapOf("results" to results))
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        /** Starts the server on a free port of 127.0.0.1, serving stubs/itunes (relative to the project dir). */
        fun start(): ItunesStandInServer {
            val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val standIn = ItunesStandInServer(httpServer, File("stubs/itunes"))
            httpServer.createContext("/") { standIn.handle(it) }
            httpServer.start()
            return standIn
        }
    }
}
