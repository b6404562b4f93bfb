/*
 * Fills the resource screen's photo pager from the comma-separated res.url, optionally with a
 * leading video page, and opens a full-screen image viewer when a photo is tapped. Pages are built
 * by the pager's adapter; the video player is initialised after the pager's next post, and each
 * image loads once the activity is resumed. After the viewer opens, a delayed lookup attaches a
 * stop observer that moves the pager to the viewer's last page.
 */
package com.norlelin.ui.video

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope

import com.draggable.library.extension.ImageViewerHelper
import com.draggable.library.extension.ImagesViewerActivity
import com.draggable.library.extension.view.DraggableImageGalleryViewer
import com.draggable.library.extension.view.HackyViewPager
import com.hss01248.dialog.ActivityStackManager
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.norlelin.R
import com.norlelin.base.common.expands.getSignedUrl
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

fun ResActivity.initPhotos() {
    findViewById<RollPagerView>(R.id.vp_photos).visibility = View.VISIBLE
    // A null url gives an empty list and so no pages.
    val imageUrls = res.url?.split(',')?.toMutableList() ?: mutableListOf()
    var videoUrl = ""
    // The first entry may be a video; it is shown as the first page
    if (imageUrls.isNotEmpty() && (imageUrls[0].startsWith("aoxs/videos") || imageUrls[0].endsWith("mp4"))) {
        videoUrl = imageUrls[0]
        // Removing the video leaves imageUrls holding images only, so its indices match the
        // viewer's list.
        imageUrls.removeAt(0)
    }
    findViewById<RollPagerView>(R.id.vp_photos).adapter = object : StaticPagerAdapter() {
        // For "v.mp4,a.jpg,b.jpg" this is 2 images plus 1 video page, so 3 pages.
        override fun getCount() = imageUrls.size + if (videoUrl.isEmpty()) 0 else 1

        override fun getView(container: ViewGroup, position: Int): View {
            if (videoUrl.isNotEmpty() && position == 0) {
                val player = StandardGSYVideoPlayer(mActivity)
                // Posting defers video setup until after the player has been returned to the
                // pager.
                findViewById<RollPagerView>(R.id.vp_photos).post {
                    this@initPhotos.initVideo(player, videoUrl)
                }
                return player
            }
            val imageView = ImageView(mActivity)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // With a video present, pager position 2 maps to imagePos 1, which is b.jpg in the
            // example above.
            val imagePos = position - if (videoUrl.isEmpty()) 0 else 1
            imageView.onClickAntiShake {
                lifecycleScope.launchWhenResumed {
                    // Every image is signed, so the viewer receives the full list and opens at
                    // imagePos.
                    val signedUrls = imageUrls.map {
                        getSignedUrl(it, -1, -1)
                    }
                    startBigPhotoView(imagePos, signedUrls)
                }
            }
            imageView.post {
                // launchWhenResumed suspends the load until the activity is resumed.
                mActivity.lifecycleScope.launchWhenResumed {
                    imageView.loadOssImage(imageUrls[imagePos])
                }
            }
            return imageView
        }
    }
}

private fun ResActivity.startBigPhotoView(position: Int, urlList: List<String?>) {
    ImageViewerHelper.showImages(this, urlList, position, false)
    // Wait for the viewer activity to start, then sync its page back to the pager on stop
    doAsync {
        // After a fixed one-second wait, the viewer is looked up; if it has not started yet, no
        // observer is attached.
        Thread.sleep(1000)
        uiThread {
            val activity =
                ActivityStackManager.getInstance().getActivity(ImagesViewerActivity::class.java)
            (activity as? ImagesViewerActivity)?.apply {
                lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_STOP) {
                        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as? DraggableImageGalleryViewer)?.let {
                            it.findViewById<HackyViewPager>(R.id.mImageViewerViewPage)?.apply {
                                // The viewer holds only the images, so a video page before them in
                                // the pager adds one to the viewer's index; the pager follows the
                                // image last shown each time the viewer stops.
                                val pager = this@startBigPhotoView.findViewById<RollPagerView>(R.id.vp_photos).viewPager
                                // With 3 pager pages and 2 image urls, viewer index 1 gives pager
                                // item 1 + 3 - 2 = 2. The adapter is set by initPhotos.
                                pager.setCurrentItem(
                                    this.currentItem + pager.adapter!!.count - urlList.size
                                )
                            }
                        }
                    }
                })
            }
        }
    }
}
