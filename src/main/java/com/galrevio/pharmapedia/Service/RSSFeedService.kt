/*
 * getFeed builds the request and enqueues it on one shared OkHttp client. On OkHttp's worker
 * thread it parses the body with the DOM parser into an RSSFeedResponse. A bad URL, a network
 * error, a non-success status and a parse exception all reach the caller through the same callback
 * posted to the main looper. Callers therefore never see an exception and can tell a failure only
 * by episodes being null.
 */
package com.galrevio.pharmapedia.Service

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.w3c.dom.Element
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Fetches an RSS 2.0 feed with OkHttp and parses it; the callback runs on the main thread, with an
 * empty response (episodes null) when the fetch or the parse fails.
 */
class RSSFeedService : FeedService {

    override fun getFeed(xmlFileURL: String, callback: (RSSFeedResponse) -> Unit) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse. The empty
        // response is still posted rather than passed straight to the callback, so the callback
        // always runs later on the main thread.
        val request = try {
            Request.Builder().url(xmlFileURL).build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { callback(RSSFeedResponse()) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(RSSFeedResponse()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val feed = try {
                    // use closes the response and its body stream on every path, including when
                    // parseFeed throws.
                    response.use {
                        val body = it.body()
                        if (it.isSuccessful && body != null) parseFeed(body.byteStream()) else RSSFeedResponse()
                    }
                } catch (e: Exception) {
                    RSSFeedResponse()
                }
                mainHandler.post { callback(feed) }
            }
        })
    }

    /** Reads the channel and its items; fields a feed leaves out stay empty or null. */
    fun parseFeed(input: InputStream): RSSFeedResponse {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
        // Takes the first channel element. A document without one fails with IOException, which
        // the catch in onResponse turns into an empty response.
        val channel = document.getElementsByTagName("channel").item(0) as Element?
            ?: throw IOException("No RSS channel")
        val feed = RSSFeedResponse(episodes = mutableListOf())
        for (node in channel.childElements()) {
            // Children are read in document order. itunes:image fills the picture only while it is
            // still empty, but a standard image element that comes later overwrites it.
            when (node.nodeName) {
                "title" -> feed.title = node.textContent.trim()
                "description" -> feed.description = node.textContent.trim()
                "itunes:summary" -> feed.summary = node.textContent.trim()
                "image" -> node.childElements().firstOrNull { it.nodeName == "url" }?.let { feed.imageUrl = it.textContent.trim() }
                "itunes:image" -> if (feed.imageUrl.isEmpty()) feed.imageUrl = node.getAttribute("href")
                "item" -> feed.episodes?.add(parseItem(node))
            }
        }
        return feed
    }

    private fun parseItem(item: Element): RSSFeedResponse.EpisodeResponse {
        val episode = RSSFeedResponse.EpisodeResponse()
        for (node in item.childElements()) {
            // The enclosure's url attribute gives the media address. DOM getAttribute returns an
            // empty string, not null, when that attribute is missing.
            when (node.nodeName) {
                "guid" -> episode.guid = node.textContent.trim()
                "title" -> episode.title = node.textContent.trim()
                "description" -> episode.description = node.textContent.trim()
                "enclosure" -> episode.url = node.getAttribute("url")
                "pubDate" -> episode.pubDate = node.textContent.trim()
                "itunes:duration" -> episode.duration = node.textContent.trim()
            }
        }
        return episode
    }

    private fun Element.childElements(): List<Element> =
        (0 until childNodes.length).mapNotNull { childNodes.item(it) as? Element }

    companion object {
        /**
         * A single client in the companion object, so every instance shares its connection pool
         * and threads.
         */
        private val client = OkHttpClient()
    }
}
