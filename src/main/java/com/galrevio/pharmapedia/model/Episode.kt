package com.galrevio.pharmapedia.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One episode of a stored podcast, identified by the guid its feed gives it.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = Podcast::class, parentColumns = ["id"], childColumns = ["podcastId"],
        onDelete = ForeignKey.CASCADE)],
    indices = [Index("podcastId")])
/**
 * Deleting a podcast deletes its episodes. The podcastId index serves the per-podcast episode
 * query.
 */
data class Episode(
    @PrimaryKey var guid: String = "",
    var podcastId: Long? = null,
    var title: String = "",
    var description: String = "",
    var mediaUrl: String = "",
    var releaseDate: Date = Date(),
    var duration: String = "")
