package com.galrevio.pharmapedia.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A podcast feed as stored; episodes are kept in their own table and filled in when loaded.
 */
@Entity(indices = [Index(value = ["feedUrl"], unique = true)])
data class Podcast(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    var feedUrl: String = "",
    var feedTitle: String = "",
    var feedDesc: String = "",
    var imageUrl: String = "") {

    /**
     * Not a column, so a podcast read from the database has no episodes until they are loaded
     * separately.
     */
    @Ignore var episodes: List<Episode> = listOf()
}
