// Stand-in for ViewPagerIndicator (com.shizhefei.view): ties an Indicator's tabs to a ViewPager of fragments.
package com.shizhefei.view.indicator

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class IndicatorViewPager(private val indicator: Indicator, private val viewPager: ViewPager) {
    private var itemClickListener: Indicator.OnIndicatorItemClickListener? = null

    var adapter: IndicatorFragmentPagerAdapter? = null
        set(value) {
            field = value
            viewPager.adapter = value?.pagerAdapter
            notifyDataSetChanged()
        }

    init {
        indicator.setOnIndicatorItemClickListener { view, position ->
            if (itemClickListener?.onItemClick(view, position) != true) viewPager.setCurrentItem(position, false)
            true
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = indicator.setCurrentItem(position)
        })
    }

    fun setOnIndicatorItemClickListener(listener: Indicator.OnIndicatorItemClickListener?) {
        itemClickListener = listener
    }

    /** Rebuilds the tab views and refreshes the pager. */
    fun notifyDataSetChanged() {
        val a = adapter ?: return
        val container = indicator as? ViewGroup
        indicator.setTabViews(List(a.getCount()) { a.getViewForTab(it, container?.getChildAt(it), container) })
        a.pagerAdapter.notifyDataSetChanged()
        indicator.setCurrentItem(viewPager.currentItem)
    }

    abstract class IndicatorFragmentPagerAdapter(fm: FragmentManager) {
        abstract fun getCount(): Int
        abstract fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View
        abstract fun getFragmentForPage(position: Int): Fragment

        internal val pagerAdapter: PagerAdapter =
            object : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = this@IndicatorFragmentPagerAdapter.getCount()
                override fun getItem(position: Int) = getFragmentForPage(position)
            }
    }
}
