/*
 * Launches SplashActivity while logged out and checks that it finishes into HomeActivity, whose
 * indicator gets exactly two tabs and whose center upload icon and text stay hidden.
 */
package com.norlelin

import android.view.View
import android.widget.TextView
import com.norlelin.base.SplashActivity
import com.norlelin.ui.HomeActivity
import com.shizhefei.view.indicator.FixedIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun `the launcher opens the home screen with its two tabs and no upload entry when logged out`() {
        val splash = start<SplashActivity>()
        assertTrue(splash.isFinishing)
        val home = next<HomeActivity>()
        val tabs = home.findViewById<FixedIndicatorView>(R.id.fiv_tab_indicator)
        waitFor("the tabs") { tabs.childCount == 2 }
        // The tab texts are read from each tab view's tv_tab_text, in indicator order.
        assertEquals(listOf("首页", "我的"), (0..1).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_tab_text).text.toString() })
        assertEquals(View.GONE, home.findViewById<View>(R.id.iv_center_icon).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_center_text).visibility)
    }
}
