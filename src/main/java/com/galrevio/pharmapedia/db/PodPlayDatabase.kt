/*
 * Declares the Room database over the Podcast and Episode tables. Converters stores Date columns
 * as epoch milliseconds, and a synchronized lazy getter hands out one shared instance.
 */
package com.galrevio.pharmapedia.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.galrevio.pharmapedia.model.Episode
import com.galrevio.pharmapedia.model.Podcast
import java.util.Date

/**
 * Null passes through in both directions, so a nullable Date column stays null.
 */
class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}

/**
 * The podcast database, one instance per process.
 */
@Database(entities = [Podcast::class, Episode::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class PodPlayDatabase : RoomDatabase() {

    abstract fun podcastDao(): PodcastDao

    companion object {
        private var instance: PodPlayDatabase? = null

        @Synchronized
        fun getInstance(context: Context): PodPlayDatabase {
            // Building on the application context keeps the cached instance from holding an
            // activity. @Synchronized stops two threads from building it twice.
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext, PodPlayDatabase::class.java, "PodPlayer")
                    .build()
            }
            return instance as PodPlayDatabase
        }
    }
}
