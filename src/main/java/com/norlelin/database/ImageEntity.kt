package com.norlelin.database

import androidx.room.Entity

/**
 * A signed image url, per object key and requested size, valid until expires (ms).
 */
@Entity(tableName = "images", primaryKeys = ["key", "width", "height"])
class ImageEntity(val key: String, val width: Int, val height: Int, val expires: Long, val pic: String)
