// Stand-in for EasyPhotos' SelectCallback (com.huantansheng.easyphotos.callback): only the members this app calls.
package com.huantansheng.easyphotos.callback

import com.huantansheng.easyphotos.models.album.entity.Photo

abstract class SelectCallback {
    /** The chosen photos, or null when the user cancelled. */
    abstract fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean)
}
