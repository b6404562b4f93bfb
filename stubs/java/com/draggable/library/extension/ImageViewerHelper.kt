// Stand-in for DraggableImageViewer's extension (com.draggable.library.extension): a full-screen image pager;
// only the members this app calls.
package com.draggable.library.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.draggable.library.extension.view.DraggableImageGalleryViewer

object ImageViewerHelper {
    /** Opens the viewer on [images] at [index]; [withDownload] is accepted but no download is offered. */
    fun showImages(context: Context, images: List<String?>, index: Int, withDownload: Boolean) {
        val intent = Intent(context, ImagesViewerActivity::class.java)
            .putStringArrayListExtra(ImagesViewerActivity.EXTRA_URLS, ArrayList(images.map { it.orEmpty() }))
            .putExtra(ImagesViewerActivity.EXTRA_INDEX, index)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the viewer on the single [url]; [thumbUrl] and the origin [view] are not used. */
    fun showSimpleImage(context: Context, url: String, thumbUrl: String, view: View, withDownload: Boolean) =
        showImages(context, listOf(url), 0, withDownload)
}

class ImagesViewerActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_URLS = "urls"
        const val EXTRA_INDEX = "index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewer = DraggableImageGalleryViewer(this)
        setContentView(viewer)
        viewer.showImages(intent.getStringArrayListExtra(EXTRA_URLS).orEmpty(), intent.getIntExtra(EXTRA_INDEX, 0)) { finish() }
    }
}
