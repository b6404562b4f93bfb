/*
 * Base for RecyclerView adapters: subclasses name a layout for each view type and bind through the
 * item view, and holders cache no child views.
 */
package com.norlelin.base.baseui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class BaseRecyclerViewAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    abstract fun initItemLayout(viewType: Int): Int

    abstract fun onBindViewHolder(itemView: View, holder: BaseViewHolder, position: Int)

    /**
     * Inflated against parent for its layout params but not attached; RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(initItemLayout(viewType), parent, false))

    /**
     * Forwards to the subclass overload and passes itemView directly.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = onBindViewHolder(holder.itemView, holder, position)
}
