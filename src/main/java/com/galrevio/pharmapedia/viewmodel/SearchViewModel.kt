package com.galrevio.pharmapedia.viewmodel

import androidx.lifecycle.ViewModel
import com.galrevio.pharmapedia.Service.PodcastResponse
import com.galrevio.pharmapedia.repository.ItunesRepo
import com.galrevio.pharmapedia.util.DateUtils

/**
 * Runs iTunes podcast searches and turns the results into list rows.
 */
class SearchViewModel : ViewModel() {
    var itunesRepo: ItunesRepo? = null

    data class PodcastSummaryViewData(
        var name: String? = "",
        var lastUpdated: String? = "",
        var imageUrl: String? = "",
        var feedUrl: String? = "")

    /** Calls back with the results, or an empty list when the search fails. */
    fun searchPodcast(term: String, callback: (List<PodcastSummaryViewData>) -> Unit) {
        /**
         * Without a repo the callback never runs.
         */
        itunesRepo?.searchByTerm(term) { results ->
            callback(results.orEmpty().map { itunesPodcastToPodcastSummaryView(it) })
        }
    }

    private fun itunesPodcastToPodcastSummaryView(itunesPodcast: PodcastResponse.ItunesPodcast) =
        PodcastSummaryViewData(
            itunesPodcast.collectionCensoredName,
            DateUtils.jsonDateToShortDate(itunesPodcast.releaseDate),
            itunesPodcast.artworkUrl100,
            itunesPodcast.feedUrl)
}
