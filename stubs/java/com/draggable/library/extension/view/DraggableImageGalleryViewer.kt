// Stand-in for DraggableImageViewer's gallery views (com.draggable.library.extension.view): a pager of Glide-loaded images.
package com.draggable.library.extension.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.draggable.library.extension.R

class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)

class DraggableImageGalleryViewer(context: Context) : FrameLayout(context) {
    private val pager = HackyViewPager(context).apply { id = R.id.mImageViewerViewPage }

    init {
        setBackgroundColor(Color.BLACK)
        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** One page per url, starting at [index]; tapping a page calls [onTap]. */
    fun showImages(urls: List<String>, index: Int, onTap: () -> Unit) {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).also {
                it.setOnClickListener { onTap() }
                container.addView(it)
                Glide.with(it).load(urls[position]).into(it)
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.currentItem = index
    }
}
