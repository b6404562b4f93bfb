// Stand-in for EasyPhotos' ImageEngine (com.huantansheng.easyphotos.engine): the thumbnail loader the album uses.
package com.huantansheng.easyphotos.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadPhoto(context: Context, uri: Uri, imageView: ImageView)
}
