/*
 * Checks two podcast rules without the UI. RSSFeedService must parse RSS text into an
 * RSSFeedResponse. PodcastRepo must fetch a feed through a FeedService, store it through the Room
 * DAO and later serve it from the database. Asynchronous answers are awaited with waitFor, and DAO
 * reads run off the main thread through withDao.
 */
package com.galrevio.pharmapedia.ui

import com.galrevio.pharmapedia.Service.FeedService
import com.galrevio.pharmapedia.Service.RSSFeedResponse
import com.galrevio.pharmapedia.Service.RSSFeedService
import com.galrevio.pharmapedia.model.Podcast
import com.galrevio.pharmapedia.repository.PodcastRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PodcastRulesTest {

    @Test
    fun rssParsingReadsChannelAndItemsAndToleratesMissingFields() {
        val feed = RSSFeedService().parseFeed("""
            <rss version="2.0" xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel>
              <title>Dosage Forms</title><itunes:summary>Tablets to patches.</itunes:summary>
              <itunes:image href="http://art/dosage.png"/>
              <item><guid>d-1</guid><title>Tablets</title><description>Coatings.</description>
                <enclosure url="http://media/d-1.mp3" type="audio/mpeg"/><pubDate>Mon, 06 May 2024 08:00:00 GMT</pubDate>
                <itunes:duration>7:30</itunes:duration></item>
              <item><title>Patches</title></item>
            </channel></rss>""".byteInputStream())
        // The channel has no description element, so description is empty. The summary comes from
        // itunes:summary and imageUrl from the itunes:image href.
        assertEquals(listOf("Dosage Forms", "", "Tablets to patches.", "http://art/dosage.png"),
            listOf(feed.title, feed.description, feed.summary, feed.imageUrl))
        assertEquals(RSSFeedResponse.EpisodeResponse("d-1", "Tablets", "Coatings.", "http://media/d-1.mp3",
            "Mon, 06 May 2024 08:00:00 GMT", "7:30"), feed.episodes!![0])
        // An item with only a title still parses, and its other fields keep the constructor
        // defaults.
        assertEquals(RSSFeedResponse.EpisodeResponse(title = "Patches"), feed.episodes!![1])

        // A failed fetch, an unreadable answer and a bad URL all give a response with no episodes.
        val answers = mutableListOf<RSSFeedResponse>()
        listOf("${PodcastStandIn.baseUrl}/feeds/none.xml", "${PodcastStandIn.baseUrl}/search?term=x", "not a url")
            .forEach { RSSFeedService().getFeed(it) { response -> answers.add(response) } }
        // getFeed answers through a callback, so the test waits until all three requests have
        // called back.
        waitFor { answers.size == 3 }
        assertTrue(answers.all { it.episodes == null })
    }

    @Test
    fun repositoryStoresAFetchedFeedThenServesItFromTheDatabase() {
        var answer = RSSFeedResponse(title = "Rules Feed", summary = "Only a summary.", episodes = mutableListOf(
            RSSFeedResponse.EpisodeResponse(guid = "rules-1", title = "One", url = "http://media/rules-1.mp3")))
        val repo = PodcastRepo(object : FeedService {
            // The fake service answers at once with whatever answer holds at call time, so
            // reassigning answer changes the later fetches.
            override fun getFeed(xmlFileURL: String, callback: (RSSFeedResponse) -> Unit) = callback(answer)
        }, withDao { it })
        // This blocks until the repository's callback runs and returns whatever it passed, which
        // may be null.
        fun load(url: String): Podcast? {
            var result: Podcast? = null
            var done = false
            repo.getPodcast(url) { result = it; done = true }
            waitFor { done }
            return result
        }

        val fetched = load("http://rules/feed.xml")!!
        assertEquals(listOf("Rules Feed", "Only a summary."), listOf(fetched.feedTitle, fetched.feedDesc))
        // The feed's single episode is stored under the podcast's generated id.
        assertEquals(listOf("rules-1"), withDao { it.loadEpisodes(fetched.id!!) }.map { it.guid })

        // The fetch now returns an empty response. The known URL still yields the stored title, so
        // it is served from the database. A new URL gives null and stores nothing.
        answer = RSSFeedResponse()
        assertEquals("Rules Feed", load("http://rules/feed.xml")!!.feedTitle)
        assertNull(load("http://rules/other.xml"))
        assertNull(withDao { it.loadPodcast("http://rules/other.xml") })
    }
}
