// Stand-in for RollViewPager (com.jude.rollviewpager): only the members this app calls, over an androidx ViewPager.
package com.jude.rollviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Unlike the library's view, this one never auto-plays its pages and shows no hint dots.
 */
class RollPagerView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    val viewPager: ViewPager = ViewPager(context)

    var adapter: PagerAdapter?
        get() = viewPager.adapter
        set(value) {
            viewPager.adapter = value
        }

    init {
        addView(viewPager, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }
}
