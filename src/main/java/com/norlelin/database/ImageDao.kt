/*
 * Caches image URLs by key and size with an expiry in milliseconds. loadImageUrl returns pic only
 * while expires is at or after now, and insert replaces a conflicting row. deleteAllExpired
 * removes only rows whose expires is strictly earlier, so a row expiring exactly now is kept.
 */
package com.norlelin.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ImageDao {
    /**
     * 查询未过期图片.
     */
    @Query("select pic from images where key=:key and width=:width and height=:height and expires>=:currentTime")
    suspend fun loadImageUrl(key: String, width: Int, height: Int, currentTime: Long = System.currentTimeMillis()): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ImageEntity)

    /**
     * 删除所有过期图片.
     */
    @Query("delete from images where expires<:currentTime")
    suspend fun deleteAllExpired(currentTime: Long = System.currentTimeMillis())
}
