/*
 * A Glide target that sets the loaded drawable and resizes the view's height to keep the image's
 * aspect ratio at its measured width.
 */
package com.norlelin.base.common.expands

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class AutoSizeTarget(val iv: ImageView): CustomViewTarget<ImageView, Drawable>(iv) {
    override fun onLoadFailed(errorDrawable: Drawable?) { }

    override fun onResourceCleared(placeholder: Drawable?) { }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        iv.setImageDrawable(resource)
        iv.layoutParams.apply {
            // Integer math: width 300 with a 400x200 image gives 300*200/400 = 150.
            height = iv.measuredWidth * resource.intrinsicHeight / resource.intrinsicWidth
        }.let {
            iv.layoutParams = it
        }
    }
}
