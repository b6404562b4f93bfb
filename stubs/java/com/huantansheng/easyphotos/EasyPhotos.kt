// Stand-in for EasyPhotos (com.huantansheng.easyphotos): only the members this app calls.
package com.huantansheng.easyphotos

import android.app.Activity
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

object EasyPhotos {
    /** The album; [isShowCamera] is accepted but the list offers no camera entry. */
    @JvmStatic
    fun createAlbum(activity: Activity, isShowCamera: Boolean, imageEngine: ImageEngine): AlbumBuilder =
        AlbumBuilder(activity, false, imageEngine)

    @JvmStatic
    fun createCamera(activity: Activity): AlbumBuilder = AlbumBuilder(activity, true, null)
}
