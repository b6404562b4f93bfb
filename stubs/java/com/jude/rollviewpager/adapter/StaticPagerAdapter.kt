// Stand-in for RollViewPager (com.jude.rollviewpager): a PagerAdapter that makes each page's view once.
package com.jude.rollviewpager.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class StaticPagerAdapter : PagerAdapter() {
    private val views = SparseArray<View>()

    abstract fun getView(container: ViewGroup, position: Int): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position] ?: getView(container, position).also { views.put(position, it) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
