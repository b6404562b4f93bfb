package com.norlelin.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        ImageEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * At version 1, with no exported schema.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun imageDao(): ImageDao
}
