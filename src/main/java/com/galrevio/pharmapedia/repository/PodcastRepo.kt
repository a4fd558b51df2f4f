/*
 * Serves podcasts from the DAO when they are stored. Otherwise it fetches the feed through
 * FeedService, converts the RSS response into Podcast and Episode objects, and stores them. Every
 * DAO call goes through one shared single-thread executor, so calls run one at a time off the main
 * thread, and results are posted back through a main-looper Handler. updatePodcastEpisodes
 * refetches each stored feed and relies on insertEpisode ignoring guids already stored, so only
 * new episodes are added.
 */
package com.galrevio.pharmapedia.repository

import android.os.Handler
import android.os.Looper
import com.galrevio.pharmapedia.Service.FeedService
import com.galrevio.pharmapedia.Service.RSSFeedResponse
import com.galrevio.pharmapedia.db.PodcastDao
import com.galrevio.pharmapedia.model.Episode
import com.galrevio.pharmapedia.model.Podcast
import com.galrevio.pharmapedia.util.DateUtils
import java.util.concurrent.Executors

/**
 * Podcasts by feed URL, from the database when stored, else from the feed and then stored. Database
 * work runs on a background thread; callbacks run on the main thread.
 */
class PodcastRepo(private var feedService: FeedService, private var podcastDao: PodcastDao) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The podcast with its episodes, or null when it isn't stored and its feed can't be loaded. */
    fun getPodcast(feedUrl: String, callback: (Podcast?) -> Unit) {
        dbExecutor.execute {
            val stored = podcastDao.loadPodcast(feedUrl)
            if (stored != null) {
                // Episodes are an @Ignore field, so they are loaded separately by the stored row's
                // generated id.
                stored.episodes = podcastDao.loadEpisodes(stored.id!!)
                mainHandler.post { callback(stored) }
                return@execute
            }
            // Storing is queued onto dbExecutor again, which keeps every DAO call on its one
            // thread whatever thread this callback runs on.
            feedService.getFeed(feedUrl) { response ->
                val podcast = rssResponseToPodcast(feedUrl, response)
                if (podcast == null) {
                    mainHandler.post { callback(null) }
                } else {
                    dbExecutor.execute {
                        // The returned row id becomes both the podcast's id and the podcastId of
                        // each of its episodes.
                        val podcastId = podcastDao.insertPodcast(podcast)
                        podcast.id = podcastId
                        saveEpisodes(podcastId, podcast.episodes)
                        mainHandler.post { callback(podcast) }
                    }
                }
            }
        }
    }

    /** Reloads every stored podcast's feed and stores the episodes it doesn't have yet. */
    fun updatePodcastEpisodes(callback: () -> Unit) {
        dbExecutor.execute {
            val podcasts = podcastDao.loadPodcasts()
            // Counts feeds still pending. The callback fires when this reaches zero, or at once
            // when no podcast is stored.
            var remaining = podcasts.size
            if (remaining == 0) mainHandler.post { callback() }
            for (podcast in podcasts) {
                feedService.getFeed(podcast.feedUrl) { response ->
                    dbExecutor.execute {
                        // A feed with no items saves nothing but still counts down, so the
                        // callback is not held back.
                        saveEpisodes(podcast.id!!, rssItemsToEpisodes(response.episodes.orEmpty()))
                        // Only the executor thread changes remaining, so decrements don't race.
                        // Example: with 3 podcasts, the last save to finish takes it from 1 to 0
                        // and posts the callback once.
                        remaining--
                        if (remaining == 0) mainHandler.post { callback() }
                    }
                }
            }
        }
    }

    private fun saveEpisodes(podcastId: Long, episodes: List<Episode>) {
        for (episode in episodes) {
            episode.podcastId = podcastId
            podcastDao.insertEpisode(episode)
        }
    }

    private fun rssResponseToPodcast(feedUrl: String, rssResponse: RSSFeedResponse): Podcast? {
        // A feed without an episode list counts as unreadable, and the caller gets null.
        val items = rssResponse.episodes ?: return null
        // An empty description falls back to the feed's summary.
        val description = if (rssResponse.description == "") rssResponse.summary else rssResponse.description
        val episodes = rssItemsToEpisodes(items)
        return Podcast(null, feedUrl, rssResponse.title, description, rssResponse.imageUrl)
            .apply { this.episodes = episodes }
    }

    private fun rssItemsToEpisodes(episodeResponses: List<RSSFeedResponse.EpisodeResponse>): List<Episode> =
        episodeResponses.map {
            // The guid is the primary key. Without one the media url becomes the key, so the same
            // episode fetched again maps to the same row and is ignored.
            Episode(
                it.guid ?: it.url ?: "",
                null,
                it.title ?: "",
                it.description ?: "",
                it.url ?: "",
                DateUtils.xmlDateToDate(it.pubDate),
                it.duration ?: "")
        }

    companion object {
        /**
         * Shared by every PodcastRepo, so DAO work from all instances runs in order on one thread.
         */
        private val dbExecutor = Executors.newSingleThreadExecutor()
    }
}
