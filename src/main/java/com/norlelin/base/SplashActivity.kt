/*
 * Entry screen with no layout: it opens HomeActivity and finishes, so back does not return here.
 */
package com.norlelin.base

import com.norlelin.base.baseui.BaseActivity
import com.norlelin.ui.HomeActivity
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    override fun initLayout() = 0

    override fun init() {
        startActivity<HomeActivity>()
        finish()
    }
}
