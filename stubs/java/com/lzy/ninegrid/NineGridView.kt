// Stand-in for NineGridView (com.lzy.ninegrid): up to 9 Glide-loaded images in a 3-column grid; only the members this app calls.
package com.lzy.ninegrid

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

class ImageInfo {
    var thumbnailUrl: String? = null
    var bigImageUrl: String? = null
}

abstract class NineGridViewAdapter(val context: Context, val imageInfo: List<ImageInfo>) {
    /** A cropped image view whose click reports its position in the grid to [onImageItemClick]. */
    open fun generateImageView(context: Context?): ImageView = ImageView(context ?: this.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setOnClickListener { v ->
            val grid = v.parent as? NineGridView
            onImageItemClick(v.context, grid, grid?.indexOfChild(v) ?: -1, imageInfo.toMutableList())
        }
    }

    open fun onImageItemClick(context: Context?, nineGridView: NineGridView?, index: Int, imageInfo: MutableList<ImageInfo>?) {}
}

class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val spacing = (3 * resources.displayMetrics.density).toInt()
    private var singleSize = 0
    private var cell = 0

    /** Setting it replaces the children with one generated image view per item (at most 9). */
    var adapter: NineGridViewAdapter? = null
        set(value) {
            field = value
            removeAllViews()
            if (value == null) return
            for (info in value.imageInfo.take(9)) {
                val iv = value.generateImageView(context)
                addView(iv)
                Glide.with(iv).load(info.thumbnailUrl ?: info.bigImageUrl).into(iv)
            }
        }

    /** The side of the image when there is only one. */
    fun setSingleImageSize(maxImageSize: Int) {
        singleSize = maxImageSize
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val inner = width - paddingLeft - paddingRight
        val n = childCount
        cell = maxOf(0, if (n == 1) (if (singleSize > 0) minOf(singleSize, inner) else inner) else (inner - 2 * spacing) / 3)
        val rows = (n + 2) / 3
        val height = if (n == 0) 0 else rows * cell + (rows - 1) * spacing
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until n) getChildAt(i).measure(spec, spec)
        setMeasuredDimension(width, resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val left = paddingLeft + i % 3 * (cell + spacing)
            val top = paddingTop + i / 3 * (cell + spacing)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }
}
