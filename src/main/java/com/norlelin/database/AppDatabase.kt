/*
 * Declares the Room database holding the images table and exposes one lazily built instance stored
 * as "data"; a version change drops and recreates the tables instead of migrating them.
 */
package com.norlelin.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.norlelin.App

@Database(
    entities = [
        ImageEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun imageDao(): ImageDao
}

val appDatabase by lazy {
    Room.databaseBuilder(
        App.instance,
        AppDatabase::class.java, "data"
    ).fallbackToDestructiveMigration().build()
}

val imageDao = appDatabase.imageDao()
