package com.galrevio.pharmapedia.Service

/**
 * A parsed RSS 2.0 feed. episodes stays null when the feed could not be fetched or read.
 */
data class RSSFeedResponse(
    var title: String = "",
    var description: String = "",
    var summary: String = "",
    var imageUrl: String = "",
    var episodes: MutableList<EpisodeResponse>? = null) {

    /**
     * Every field is nullable, because an item may lack any of these elements.
     */
    data class EpisodeResponse(
        var guid: String? = null,
        var title: String? = null,
        var description: String? = null,
        var url: String? = null,
        var pubDate: String? = null,
        var duration: String? = null)
}
