@file:JvmName("AppDatabaseKt")

package com.norlelin.database

import androidx.room.Room

import com.norlelin.App

/**
 * Built on first access; the destructive fallback drops all tables when the version changes
 * without a migration.
 */
val appDatabase by lazy {
    Room.databaseBuilder(
        App.instance,
        AppDatabase::class.java, "data"
    ).fallbackToDestructiveMigration().build()
}

/**
 * Reading this top-level value forces the lazy database to be built.
 */
val imageDao = appDatabase.imageDao()
