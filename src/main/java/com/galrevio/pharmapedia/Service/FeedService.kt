/*
 * Provides callback-based feed loading, backed by one lazily created, shared RSSFeedService
 * instance.
 */
package com.galrevio.pharmapedia.Service

interface FeedService {

    fun getFeed(xmlFileURL: String, callback: (RSSFeedResponse) -> Unit)

    companion object {
        val instance: FeedService by lazy {
            RSSFeedService()
        }
    }
}
