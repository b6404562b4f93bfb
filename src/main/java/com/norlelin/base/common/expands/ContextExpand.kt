package com.norlelin.base.common.expands

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 *  填充布局文件
 */
fun Context.inflateLayout(layoutRes: Int, viewGroup: ViewGroup? = null, attachToRoot: Boolean = false): View =
        LayoutInflater.from(this).inflate(layoutRes, viewGroup, attachToRoot)
