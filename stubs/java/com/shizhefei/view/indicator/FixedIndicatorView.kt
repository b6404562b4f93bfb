// Stand-in for ViewPagerIndicator (com.shizhefei.view): a row of tab views, only the members this app calls.
package com.shizhefei.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class FixedIndicatorView : LinearLayout, Indicator {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var splitEqually = true
    private var transition: ((view: View, position: Int, selectPercent: Float) -> Unit)? = null
    private var itemClick: Indicator.OnIndicatorItemClickListener? = null
    private var current = 0

    /** 0 splits the width equally between the tabs; any other value lets each tab wrap its content. */
    fun setSplitMethod(splitMethod: Int) {
        splitEqually = splitMethod == 0
        for (i in 0 until childCount) (getChildAt(i).layoutParams as LinearLayout.LayoutParams).split()
        requestLayout()
    }

    fun setOnTransitionListener(listener: (view: View, position: Int, selectPercent: Float) -> Unit) {
        transition = listener
        setCurrentItem(current)
    }

    override fun setTabViews(views: List<View>) {
        removeAllViews()
        views.forEachIndexed { i, view ->
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).split())
            view.setOnClickListener { itemClick?.onItemClick(it, i) }
        }
        setCurrentItem(current)
    }

    override fun setCurrentItem(position: Int) {
        current = position
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.isSelected = i == position
            // Only 0 or 1 is passed, so tabs snap on selection, whereas the library also reports
            // fractions while the pager is being dragged.
            transition?.invoke(tab, i, if (i == position) 1f else 0f)
        }
    }

    override fun setOnIndicatorItemClickListener(listener: Indicator.OnIndicatorItemClickListener?) {
        itemClick = listener
    }

    private fun LinearLayout.LayoutParams.split() = apply {
        width = if (splitEqually) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        weight = if (splitEqually) 1f else 0f
    }
}
