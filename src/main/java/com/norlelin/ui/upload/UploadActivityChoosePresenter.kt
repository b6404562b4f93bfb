/*
 * Lets the upload screen pick photos and a cover image. A button suspends on an album picker, and
 * the picked list is posted to chosenPhotos. Observing that list rebuilds a nine-grid preview with
 * one CheckBox per thumbnail, and that CheckBox is used to pick the cover. ivCbMapping links each
 * grid ImageView to its CheckBox and is shared by the click, layout and hierarchy listeners.
 * chosenPhotosCoverIndex is cleared whenever the list changes and is set only by the cover button.
 */
package com.norlelin.ui.upload

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView
import com.lzy.ninegrid.preview.NineGridViewClickAdapter
import com.norlelin.base.GlideEngine
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.database.imageDao
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.activity_upload.*
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onHierarchyChangeListener
import org.jetbrains.anko.sdk27.coroutines.onLayoutChange
import org.jetbrains.anko.wrapContent

fun UploadActivity.addChooseCallback() {
    btn_choose_photos.onClickAntiShake {
        // The current list is passed so the picker preselects it. The count of 9 caps how many
        // pictures can be picked. If the picker cancels, this coroutine is cancelled and
        // afterChoosePhotos is skipped.
        lifecycleScope.launchWhenCreated {
            afterChoosePhotos(
                this@addChooseCallback.mActivity.onChoosePhotos(
                    9,
                    *chosenPhotos.value.orEmpty().toTypedArray()
                )
            )
        }
    }
    btn_choose_photo_cover.onClickAntiShake {
        //check if any cb is checked
        if (ivCbMapping.values.all { !it.isChecked }) {
            Toast.makeText(this, "请选择一张作为封面!", Toast.LENGTH_SHORT).show()
            return@onClickAntiShake
        }
        // At most one box is checked, because checking one unchecks the rest. The tag holds the
        // grid index written during layout. If the tag is missing or not a number, the index falls
        // back to 0.
        ivCbMapping.values.first { it.isChecked }.run {
            val index = tag.toString().toIntOrNull() ?: 0
            //a video can't be the cover
            if (chosenPhotos.value?.get(index)?.type?.startsWith("video") == true) {
                Toast.makeText(this@addChooseCallback, "请选择一个图片作为封面!", Toast.LENGTH_SHORT).show()
                return@onClickAntiShake
            }
            // The index is stored only after both toast checks pass.
            chosenPhotosCoverIndex = index
            Toast.makeText(this@addChooseCallback, "设置成功!", Toast.LENGTH_SHORT).show()
        }
    }
    // Each new list resets the cover choice and rebuilds the grid adapter. It also resizes the
    // grid: for example, a single photo on a 1080 px display gets 270 px width.
    chosenPhotos.observe(this) { photos ->
        processNineGridCbChange(this, photos)
        //when only one photo, set the grid width to screen width / 4
        ngv_photos_preview.layoutParams.let {
            it as RelativeLayout.LayoutParams
            if (photos.size == 1) {
                it.width = windowManager.defaultDisplay.width / 4
            } else {
                it.width = windowManager.defaultDisplay.width
            }
            it.addRule(RelativeLayout.CENTER_HORIZONTAL)
            ngv_photos_preview.layoutParams = it
        }
    }
    //delete expired images when resumed
    lifecycleScope.launchWhenResumed {
        imageDao.deleteAllExpired()
    }
}

private fun processNineGridCbChange(activity: UploadActivity, photos: List<Photo>) = with(activity) {
    // Old cover indices would point into the previous list, so they are cleared before the grid is
    // rebuilt.
    chosenPhotosCoverIndex = null
    ivCbMapping.values.forEach {
        it.isChecked = false
    }
    // This listener is installed again on every list change and replaces the previous one.
    ngv_photos_preview.onHierarchyChangeListener {
        onChildViewRemoved { parent, child ->
            ivCbMapping[child]?.visibility = View.GONE
            // Boxes whose ImageView is no longer a grid child are hidden, not removed, so they
            // stay in ivCbMapping.
            ivCbMapping.keys.filter { it !in ngv_photos_preview.children }.forEach { iv ->
                ivCbMapping[iv]?.visibility = View.GONE
            }
        }
        onChildViewAdded { parent, child ->
            ngv_photos_preview.children.forEach { it.visibility = View.VISIBLE }
        }
    }
    ngv_photos_preview.adapter = object :
        NineGridViewClickAdapter(mActivity, photos.map { photo ->
            ImageInfo().apply {
                thumbnailUrl = photo.uri.toString()
                bigImageUrl = photo.uri.toString()
            }
        }) {
        override fun generateImageView(context: Context?): ImageView {
            // Each image view the adapter creates gets its own CheckBox, added to rl_photo_cover.
            return super.generateImageView(context).apply iv@{
                CheckBox(mActivity).apply cb@{
                    // Checking a box unchecks every other mapped box, so the cover choice stays
                    // single.
                    onCheckedChange { buttonView, isChecked ->
                        if (isChecked) ivCbMapping.values.filter { it != buttonView }
                            .forEach { it.isChecked = false }
                    }
                    // Tapping the image clicks its box, which toggles the box.
                    this@iv.onClickAntiShake {
                        ivCbMapping[it]?.callOnClick()
                    }
                    // If this view already had a box, that box is hidden before the mapping is
                    // overwritten.
                    ivCbMapping[this@iv]?.visibility = View.GONE
                    ivCbMapping[this@iv] = this@cb
                    rl_photo_cover.addView(this@cb)
                    this@iv.onLayoutChange { v, left, top, right, bottom, _, _, _, _ ->
                        ivCbMapping[v]?.let { cb ->
                            val w = right - left
                            val h = bottom - top
                            //grid index of the image: row * 3 + column
                            if (w != 0 && h != 0) {
                                // Integer division gives the cell. For example, with 300 px cells,
                                // bottom 600 and right 900 give row 1 and column 2, so the tag is
                                // 1*3+2 = 5. Zero-sized views are skipped to avoid dividing by
                                // zero.
                                val row = bottom / h - 1
                                val column = right / w - 1
                                cb.tag = row * 3 + column
                            }
                            // A box shows only while its image has a real size.
                            cb.visibility = if (w != 0 && h != 0) View.VISIBLE else View.GONE
                            cb.layoutParams = (cb.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = wrapContent
                                height = wrapContent
                                // The margins put the box at the image's top-right corner, 5 dp in
                                // from the right edge and 5 dp down from the top.
                                setMargins(
                                    right - this@cb.measuredWidth - activity.dip(5),
                                    top + activity.dip(5),
                                    0,
                                    0
                                )
                            }
                        }
                        ngv_photos_preview.children.forEach { it.visibility = View.VISIBLE }
                    }
                }
            }
        }

        // Left empty, so tapping a thumbnail does no more than the anti-shake click set above.
        override fun onImageItemClick(
            context: Context?,
            nineGridView: NineGridView?,
            index: Int,
            imageInfo: MutableList<ImageInfo>?
        ) {
        }
    }
}

suspend fun Activity.onChoosePhotos(
    count: Int,
    vararg origin: Photo?
): List<Photo> {
    // The coroutine stays suspended until the picker's SelectCallback resumes or cancels the
    // continuation.
    return suspendCancellableCoroutine { continuation ->
        EasyPhotos.createAlbum(this, false, GlideEngine)
            .setPictureCount(count)
            .setMinFileSize(1024 * 50)
            .setGif(true)
            .setSelectedPhotos(ArrayList(origin.filterNotNull().toList()))
            .setVideo(true)
            .setVideoCount(1)
            .start(continuation)
    }
}

private fun AlbumBuilder.start(continuation: CancellableContinuation<List<Photo>>) {
    setFileProviderAuthority("com.norlelin.fileprovider")
    start(object : SelectCallback() {
        override fun onResult(
            photos: java.util.ArrayList<Photo>?,
            isOriginal: Boolean
        ) {
            // A null result, or a result with only blank-named photos, cancels instead of resuming
            // with an empty list.
            if (photos == null) continuation.cancel(null)
            photos?.filter { it.name.isNotBlank() }?.let {
                if (it.isEmpty()) continuation.cancel(null)
                else continuation.resume(it)
            }
        }
    })
}

fun UploadActivity.afterChoosePhotos(photos: List<Photo>) {
    // postValue hands the list to the main thread, where the chosenPhotos observer rebuilds the
    // grid.
    chosenPhotos.postValue(photos)
}
