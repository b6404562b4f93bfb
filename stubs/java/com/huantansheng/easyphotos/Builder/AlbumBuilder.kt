// Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng.easyphotos.Builder): only the members this app calls.
package com.huantansheng.easyphotos.Builder

import android.app.Activity
import android.content.Intent
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity

class AlbumBuilder internal constructor(
    private val activity: Activity,
    internal val camera: Boolean,
    internal val engine: ImageEngine?
) {
    internal var maxCount = 1
    internal var minSize = 0L
    internal var withGif = false
    internal var withVideo = false
    internal var maxVideos = Int.MAX_VALUE
    internal var preselected = ArrayList<Photo>()
    internal var providerAuthority: String? = null
    internal var callback: SelectCallback? = null

    fun setPictureCount(selectorMaxCount: Int): AlbumBuilder = apply { maxCount = selectorMaxCount }
    fun setMinFileSize(minFileSize: Long): AlbumBuilder = apply { minSize = minFileSize }
    fun setGif(shouldShow: Boolean): AlbumBuilder = apply { withGif = shouldShow }
    fun setSelectedPhotos(selectedPhotos: ArrayList<Photo>): AlbumBuilder = apply { preselected = selectedPhotos }
    fun setVideo(shouldShow: Boolean): AlbumBuilder = apply { withVideo = shouldShow }
    fun setVideoCount(videoCount: Int): AlbumBuilder = apply { maxVideos = videoCount }
    fun setFileProviderAuthority(authority: String): AlbumBuilder = apply { providerAuthority = authority }

    /** Opens the album (or camera); the callback is handed over through a static holder. */
    fun start(callback: SelectCallback) {
        this.callback = callback
        EasyPhotosActivity.builder = this
        activity.startActivity(Intent(activity, EasyPhotosActivity::class.java))
    }
}
