// Stand-in for ViewPagerIndicator (com.shizhefei.view): what IndicatorViewPager needs of an indicator.
package com.shizhefei.view.indicator

import android.view.View

interface Indicator {
    fun setTabViews(views: List<View>)
    fun setCurrentItem(position: Int)
    fun setOnIndicatorItemClickListener(listener: OnIndicatorItemClickListener?)

    fun interface OnIndicatorItemClickListener {
        /** Returns true when the click was handled; otherwise the pager moves to [position]. */
        fun onItemClick(view: View?, position: Int): Boolean
    }
}
