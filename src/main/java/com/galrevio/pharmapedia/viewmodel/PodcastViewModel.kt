package com.galrevio.pharmapedia.viewmodel

import androidx.lifecycle.ViewModel
import com.galrevio.pharmapedia.model.Episode
import com.galrevio.pharmapedia.model.Podcast
import com.galrevio.pharmapedia.repository.PodcastRepo
import java.util.Date

/**
 * Holds the podcast shown in the details screen and the episode chosen for the player.
 */
class PodcastViewModel : ViewModel() {
    var podcastRepo: PodcastRepo? = null
    var activePodcastViewData: PodcastViewData? = null
    /**
     * The episode EpisodePlayerFragment shows and plays.
     */
    var activeEpisodeViewData: EpisodeViewData? = null

    data class PodcastViewData(
        var feedTitle: String? = "",
        var feedDesc: String? = "",
        var imageUrl: String? = "",
        var episodes: List<EpisodeViewData>)

    data class EpisodeViewData(
        var title: String? = "",
        var description: String? = "",
        var mediaUrl: String? = "",
        var releaseDate: Date? = null,
        var duration: String? = "")

    /** Loads the podcast as the active one and calls back with it, or with null when it can't be loaded. */
    fun getPodcast(podcastSummaryViewData: SearchViewModel.PodcastSummaryViewData, callback: (PodcastViewData?) -> Unit) {
        /**
         * Without a repo or a feed URL the callback gets null at once.
         */
        val repo = podcastRepo ?: return callback(null)
        val url = podcastSummaryViewData.feedUrl ?: return callback(null)
        repo.getPodcast(url) { podcast ->
            activePodcastViewData = podcast?.let { podcastToPodcastView(it, podcastSummaryViewData.imageUrl) }
            callback(activePodcastViewData)
        }
    }

    /** The feed's own image, or the search result's artwork when the feed has none. */
    private fun podcastToPodcastView(podcast: Podcast, artworkUrl: String?) =
        PodcastViewData(
            podcast.feedTitle,
            podcast.feedDesc,
            podcast.imageUrl.ifEmpty { artworkUrl },
            podcast.episodes.map { episodeToEpisodeView(it) })

    private fun episodeToEpisodeView(episode: Episode) =
        EpisodeViewData(episode.title, episode.description, episode.mediaUrl, episode.releaseDate,
            episode.duration)
}
