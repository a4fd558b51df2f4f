package com.galrevio.pharmapedia.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrevio.pharmapedia.model.Episode
import com.galrevio.pharmapedia.model.Podcast

/**
 * The stored podcasts and their episodes; every call blocks, so callers run it off the main thread.
 */
@Dao
interface PodcastDao {

    /**
     * At most one row matches, since feedUrl has a unique index; null when none does.
     */
    @Query("SELECT * FROM Podcast WHERE feedUrl = :url")
    fun loadPodcast(url: String): Podcast?

    @Query("SELECT * FROM Podcast ORDER BY feedTitle")
    fun loadPodcasts(): List<Podcast>

    /**
     * Newest episode first.
     */
    @Query("SELECT * FROM Episode WHERE podcastId = :podcastId ORDER BY releaseDate DESC")
    fun loadEpisodes(podcastId: Long): List<Episode>

    /**
     * A podcast with the same feedUrl is replaced. Returns the new row id, which the caller stores
     * as the podcast's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodcast(podcast: Podcast): Long

    /** Keeps an episode already stored under the same guid. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertEpisode(episode: Episode): Long
}
