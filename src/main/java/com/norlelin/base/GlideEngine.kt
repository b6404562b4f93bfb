/*
 * Implements EasyPhotos' ImageEngine as a stateless singleton, so the album's image views are
 * filled through Glide's request pipeline.
 */
package com.norlelin.base

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/** Shows the album's thumbnails with Glide. */
object GlideEngine : ImageEngine {
    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        // Glide.with ties the request to the context's lifecycle.
        Glide.with(context).load(uri).into(imageView)
    }
}
