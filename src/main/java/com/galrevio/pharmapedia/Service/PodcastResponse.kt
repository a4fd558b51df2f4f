package com.galrevio.pharmapedia.Service

/**
 * The iTunes search answer as Gson reads it.
 */
data class PodcastResponse(
    val results: List<ItunesPodcast>) {

    /**
     * Field names must match the JSON keys, since Gson maps by name.
     */
    data class ItunesPodcast(
        val collectionCensoredName: String,
        val feedUrl: String,
        val artworkUrl100: String,
        val releaseDate: String)
}
