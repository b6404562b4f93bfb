/*
 * Template for the app's screens: onCreate applies the subclass's title and then its layout, and
 * calls init last, so init can look up views.
 */
package com.norlelin.base.baseui

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.norlelin.base.common.expands.lDebug

abstract class BaseActivity : AppCompatActivity() {
    val mActivity: BaseActivity get() = this

    /** The layout to show, or 0 for none. */
    abstract fun initLayout(): Int

    /** Runs once the layout is set. */
    abstract fun init()

    open fun initTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty title keeps the default label.
        if (initTitle().isNotEmpty()) title = initTitle()
        // Zero skips setContentView, as SplashActivity does.
        if (initLayout() != 0) setContentView(initLayout())
        init()
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    fun setStatusBarColor(@ColorRes color: Int) {
        window.statusBarColor = ContextCompat.getColor(this, color)
    }

    fun log(msg: Any?) = lDebug(msg)
}
