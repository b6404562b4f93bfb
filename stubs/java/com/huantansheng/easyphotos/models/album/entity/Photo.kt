// Stand-in for EasyPhotos' Photo (com.huantansheng.easyphotos.models.album.entity): only the members this app calls.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri

/** A media file; [type] is its mime type (e.g. "image/jpeg", "video/mp4"), [size] in bytes. */
class Photo(val name: String, val uri: Uri, val path: String, val type: String, val size: Long)
